/*
 * Pop-up-to settings that set inclusive, so the target entry is removed as well.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.PopUpToBuilder

private object SplashPopUpToInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
            builder.inclusive = true
        }
    }
