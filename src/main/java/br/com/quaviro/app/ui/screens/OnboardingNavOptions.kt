/*
 * Navigation options that pop the back stack through the onboarding route, removing the onboarding
 * entry itself.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavOptionsBuilder

private object OnboardingNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
                options.popUpTo("onboarding") { inclusive = true }
            }
        }
