package br.com.quaviro.app.api

/**
 * Resposta de GET /api/app/version:
 *   { version_code, version_name, changelog, apk_url, mandatory, available }
 */
data class AppVersionDto(
    val version_code: Int = 0,
    val version_name: String = "",
    val changelog: String? = null,
    val apk_url: String = "",
    val mandatory: Boolean = false,
    val available: Boolean = false,
)
