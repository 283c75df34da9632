/*
 * Navigation options that pop the back stack through the splash route, removing the splash entry
 * too.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavOptionsBuilder

private object SplashNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
            options.popUpTo("splash") { inclusive = true }
        }
    }
