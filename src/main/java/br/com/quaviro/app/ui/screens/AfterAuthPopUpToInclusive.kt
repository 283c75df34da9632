/*
 * Pop-up-to settings that mark the target destination inclusive, so it is removed from the back
 * stack too.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.PopUpToBuilder

private object AfterAuthPopUpToInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
                            builder.inclusive = true
            }
        }
