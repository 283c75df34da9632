package br.com.quaviro.app.ui.screens

/** Rotas da carteira, como registradas no AppNav. */
sealed class Screen(val route: String) {
    object Deposito : Screen("deposito")
    object Saque : Screen("sacar")
}
