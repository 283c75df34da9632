/*
 * Login credentials where deviceId and fcmToken are optional and default to null.
 */
package br.com.quaviro.app.api

data class LoginRequest(val email: String, val password: String, val deviceId: String? = null, val fcmToken: String? = null)
