package br.com.quaviro.app.billing

/** Estado de uma compra de pontos, do toque no pacote ao crédito confirmado pelo servidor. */
sealed class BillingUiState {
    data object Idle : BillingUiState()
    data object Verifying : BillingUiState()
    data class Success(val credited: Long) : BillingUiState()
    data class Error(val message: String) : BillingUiState()
}
