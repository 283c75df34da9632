/*
 * Plain pair of a terms section's title and its body text.
 */
package br.com.quaviro.app.api

data class TermsSection(val title: String, val body: String)
