package br.com.quaviro.app.ui.theme

/** Lowercase names used by the screens */
val brandPrimary   = BrandPrimary
val brandSecondary = BrandSecondary
val brandAccent    = BrandAccent
val surfaceDark    = SurfaceDark
val cardDark       = CardDark
val dividerCol     = DividerCol
val textPrimary    = TextPrimary
val textSecondary  = TextSecondary
val textMuted      = TextMuted
val rose           = Rose
val dangerRed      = Rose
val amber          = Amber
val emerald        = Emerald
