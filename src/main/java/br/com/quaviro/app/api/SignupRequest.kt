/*
 * Signup body: email and password are required, and the other fields may be null.
 */
package br.com.quaviro.app.api

data class SignupRequest(
    val email: String,
    val password: String,
    val displayName: String?,
    val birthDate: String?,
    val deviceId: String? = null,
)
