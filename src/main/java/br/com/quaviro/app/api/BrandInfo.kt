/*
 * Holds a brand's name, optional tagline, domain, API URL and support email.
 */
package br.com.quaviro.app.api

data class BrandInfo(
    val name: String,
    val tagline: String?,
    val domain: String,
    val apiUrl: String,
    val supportEmail: String,
)
