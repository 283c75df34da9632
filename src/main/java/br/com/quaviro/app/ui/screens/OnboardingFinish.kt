/*
 * Marks onboarding done before choosing a route. It opens gate when a session exists and login
 * otherwise, and removes onboarding from the back stack.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

import br.com.quaviro.app.data.AuthManager

internal class OnboardingFinish(
    private val nav: NavHostController,
) : () -> Unit {
    override fun invoke() {
        AuthManager.markOnboardingDone()
        val target = if (AuthManager.isLogged()) "gate" else "login"
        nav.navigate(target) { popUpTo("onboarding") { inclusive = true } }
    }
}
