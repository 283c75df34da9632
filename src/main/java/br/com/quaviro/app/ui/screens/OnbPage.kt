/*
 * An immutable value holding an emoji, a title and a description.
 */
package br.com.quaviro.app.ui.screens

internal data class OnbPage(val emoji: String, val title: String, val desc: String)
