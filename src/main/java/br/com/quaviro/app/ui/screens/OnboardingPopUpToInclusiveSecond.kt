/*
 * Pop-up-to settings that set inclusive, so the target destination is also removed from the back
 * stack.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.PopUpToBuilder

private object OnboardingPopUpToInclusiveSecond : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
                    builder.inclusive = true
                }
            }
