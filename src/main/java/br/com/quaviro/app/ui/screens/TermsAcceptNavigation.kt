package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

import br.com.quaviro.app.api.RetrofitClient

internal class TermsAcceptNavigation(
    private val nav: NavHostController,
) {
    suspend operator fun invoke() {
        // Any Throwable, cancellation included, is caught here, and the result is ignored.
        runCatching { RetrofitClient.api.acceptTerms() }
                // Vai para main mesmo se a aceitação falhar
                nav.navigate("main") { popUpTo(0) }
    }
}
