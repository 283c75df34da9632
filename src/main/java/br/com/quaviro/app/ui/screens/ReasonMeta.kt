package br.com.quaviro.app.ui.screens

import androidx.compose.ui.graphics.Color

/**
 * As a data class, equality compares label, icon and tint together.
 */
internal data class ReasonMeta(val label: String, val icon: String, val tint: Color)
