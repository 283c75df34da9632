/*
 * Describes a versioned terms document built from TermsSection entries, with every field
 * defaulted.
 */
package br.com.quaviro.app.api

data class TermsDto(
    val version: Int = 1,
    val updated_at: String = "",
    val title: String = "Termos de Uso",
    val sections: List<TermsSection> = emptyList(),
)
