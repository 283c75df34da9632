package br.com.quaviro.app.ui.screens

/**
 * No-op click handler, so taps on waiting-panel thumbnails do nothing.
 */
private object WaitingCardAction : () -> Unit { override fun invoke() {} }
