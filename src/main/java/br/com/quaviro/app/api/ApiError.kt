package br.com.quaviro.app.api

import kotlinx.serialization.Serializable

/** Corpo de erro do servidor, ex.: {"message": "Saldo insuficiente"}. */
@Serializable
data class ApiError(val message: String? = null)
