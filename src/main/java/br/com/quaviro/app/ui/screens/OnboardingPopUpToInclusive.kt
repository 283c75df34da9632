/*
 * Pop-up-to settings that set inclusive, so the target entry leaves the back stack as well.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.PopUpToBuilder

private object OnboardingPopUpToInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
                builder.inclusive = true
            }
        }
