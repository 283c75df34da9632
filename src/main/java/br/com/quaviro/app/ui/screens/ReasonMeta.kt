package br.com.quaviro.app.ui.screens

import androidx.compose.ui.graphics.Color

/**
 * As a data class, equality compares label, emoji and color together.
 */
internal data class ReasonMeta(val label: String, val emoji: String, val color: Color)
