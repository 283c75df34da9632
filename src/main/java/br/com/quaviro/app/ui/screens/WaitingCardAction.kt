/*
 * No-op action passed to the waiting panel's card thumbnails.
 */
package br.com.quaviro.app.ui.screens

internal object WaitingCardAction : () -> Unit { override fun invoke() {} }
