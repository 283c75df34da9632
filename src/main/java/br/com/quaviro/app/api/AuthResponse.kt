/*
 * Login and signup reply, holding the session token and the user.
 */
package br.com.quaviro.app.api

data class AuthResponse(
    val token: String,
    val user: UserDto,
)
