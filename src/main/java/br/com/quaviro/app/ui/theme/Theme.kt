/*
 * Supplies the app's Material 3 theme, wrapping the given content in one dark colour scheme built
 * from the palette constants, with default typography.
 */
package br.com.quaviro.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Brand colours fill the primary, secondary and tertiary roles with white content on them, both
 * outline roles share the divider colour, and error uses Rose.
 */
private val DarkColors = darkColorScheme(
    primary             = BrandPrimary,
    onPrimary           = Color.White,
    primaryContainer    = BrandPrimaryDark,
    onPrimaryContainer  = Color.White,
    secondary           = BrandSecondary,
    onSecondary         = Color.White,
    tertiary            = BrandAccent,
    onTertiary          = Color.White,
    background          = BgDark,
    onBackground        = TextPrimary,
    surface             = SurfaceDark,
    onSurface           = TextPrimary,
    surfaceVariant      = CardDark,
    onSurfaceVariant    = TextSecondary,
    outline             = DividerCol,
    outlineVariant      = DividerCol,
    error               = Rose,
    onError             = Color.White,
)

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // The dark scheme is applied unconditionally; no other scheme is selected here.
    MaterialTheme(
        colorScheme = DarkColors,
        typography  = Typography(),
        content     = content,
    )
}
