/*
 * Navigation options for leaving onboarding, which pop the back stack through the onboarding route
 * and remove that entry too.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavOptionsBuilder

private object OnboardingLoginNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
                    options.popUpTo("onboarding") { inclusive = true }
                }
            }
