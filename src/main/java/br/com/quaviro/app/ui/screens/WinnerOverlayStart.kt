/*
 * Identity function that returns its Long unchanged, so 42 gives 42.
 */
package br.com.quaviro.app.ui.screens

internal object WinnerOverlayStart : (Long) -> Long { override fun invoke(t: Long): Long = t }
