/*
 * Navigation options that pop the back stack to destination ID 0, with inclusive left at its
 * default.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavOptionsBuilder

private object TermsPopUpToStart : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
            options.popUpTo(0)
        }
    }
