/*
 * Defines the app's colour constants: brand colours parsed from hex strings with literal
 * fallbacks, plus fixed dark surface, text, status and card-state colours and a few aliases.
 */
package br.com.quaviro.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * A six-digit hex gets opaque alpha ORed in, so "#0EA5E9" becomes 0xFF0EA5E9, the same as its
 * fallback; other lengths are parsed as given, and any parse exception yields the fallback.
 */
private fun parseHex(hex: String, fallback: Long): Color = try {
    val clean = hex.removePrefix("#")
    Color(if (clean.length == 6) (0xFF000000 or clean.toLong(16)) else clean.toLong(16))
} catch (_: Exception) {
    Color(fallback)
}

val BrandPrimary     = parseHex("#0EA5E9", 0xFF0EA5E9L)
val BrandPrimaryDark = parseHex("#0284C7", 0xFF0284C7L)
val BrandSecondary   = parseHex("#F59E0B", 0xFFF59E0BL)
val BrandAccent      = parseHex("#10B981", 0xFF10B981L)

val BgDark      = Color(0xFF070B14)
val SurfaceDark = Color(0xFF0F1420)
val CardDark    = Color(0xFF161C2E)
val DividerCol  = Color(0xFF1E293B)

val TextPrimary   = Color(0xFFF1F5F9)
val TextSecondary = Color(0xFF94A3B8)
val TextMuted     = Color(0xFF475569)
val Rose          = Color(0xFFEF4444)
val Amber         = Color(0xFFF59E0B)
val Emerald       = Color(0xFF10B981)

// ── Cartela status colours ─────────────────────────────────────────────────────
val BingoStateNormal = Color(0xFF1E40AF)   // azul
val BingoState3PB    = Color(0xFF22C55E)   // 3 P.B. → verde
val BingoState2PB    = Color(0xFFEAB308)   // 2 P.B. → amarelo
val BingoState1PB    = Color(0xFFEF4444)   // 1 P.B. → vermelho
val BingoStateWinner = Color(0xFFFFFFFF)   // Bingo completo

/** Aliases */
val Bg      = BgDark
val Surface = SurfaceDark
val OnSurface = TextPrimary
