/*
 * Navigation options that pop the back stack to destination ID 0; inclusive is not set here.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavOptionsBuilder

private object AfterAuthPopUpToStartSecond : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
            options.popUpTo(0)
        }
    }
