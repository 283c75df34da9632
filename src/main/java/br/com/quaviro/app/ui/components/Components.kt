/*
 * Shared Compose building blocks that give the screens one dark look: a full-screen background,
 * text styles, buttons, cards, a back bar, an input field and the bottom tab bar. Each piece takes
 * its colors from the theme values, so changing the theme recolors all of them together. The
 * pieces keep no state of their own. Values and click handlers come from the caller, which owns
 * the state and decides what each tap does.
 */
package br.com.quaviro.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.quaviro.app.ui.theme.BgDark
import br.com.quaviro.app.ui.theme.brandPrimary
import br.com.quaviro.app.ui.theme.cardDark
import br.com.quaviro.app.ui.theme.dividerCol
import br.com.quaviro.app.ui.theme.rose
import br.com.quaviro.app.ui.theme.surfaceDark
import br.com.quaviro.app.ui.theme.textMuted
import br.com.quaviro.app.ui.theme.textPrimary
import br.com.quaviro.app.ui.theme.textSecondary

/** Fundo padrão de tela. */
@Composable
fun ScreenScaffold(content: @Composable BoxScope.() -> Unit) {
    // The caller's content runs in the Box's scope, so children can use align to place themselves
    // over the dark background that fills the screen.
    Box(Modifier.fillMaxSize().background(BgDark), content = content)
}

/**
 * Heading text in the brand style. The size is taken as sp, so BrandText("x", 28) draws 28 sp
 * extra-bold text.
 */
@Composable
fun BrandText(text: String, size: Int) {
    Text(text, style = TextStyle(color = textPrimary, fontSize = size.sp, fontWeight = FontWeight.ExtraBold))
}

/** Marca do app: um círculo na cor da marca com a bola "B" (arte provisória). */
@Composable
fun LogoBadge(size: Int) {
    // The letter is half the badge size, so a size of 64 gives a 64 dp circle with 32 sp text.
    // Integer division rounds down, so 65 also gives 32 sp.
    Box(
        Modifier.size(size.dp).clip(CircleShape).background(brandPrimary),
        contentAlignment = Alignment.Center,
    ) { Text("B", style = TextStyle(color = Color.White, fontSize = (size / 2).sp, fontWeight = FontWeight.Black)) }
}

/**
 * Small bold rose-colored text, used under fields and forms to show a request or validation
 * message.
 */
@Composable
fun ErrorText(text: String) {
    Text(text, style = TextStyle(color = rose, fontSize = 13.sp, fontWeight = FontWeight.SemiBold))
}

/**
 * Bold 15 sp title in the primary text color, placed above a block of content.
 */
@Composable
fun SectionTitle(text: String) {
    Text(text, style = TextStyle(color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold))
}

@Composable
fun StatusChip(text: String, color: Color) {
    // Pill-shaped label. The text color is reused at 15% opacity for the background, so one color
    // argument tints both the text and its pill.
    Text(
        text,
        style = TextStyle(color = color, fontSize = 11.sp, fontWeight = FontWeight.Bold),
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(color.copy(alpha = 0.15f))
            .padding(horizontal = 10.dp, vertical = 4.dp),
    )
}

/**
 * The default modifier fills the width. A caller that passes its own modifier loses that width
 * unless it adds fillMaxWidth, but the 50 dp height is always added.
 */
@Composable
fun PrimaryButton(
    text: String,
    modifier: Modifier = Modifier.fillMaxWidth(),
    enabled: Boolean = true,
    loading: Boolean = false,
    onClick: () -> Unit,
) {
    // While loading is true the button is disabled and shows the disabled colors, so repeat taps
    // are blocked during a request.
    Button(
        onClick = onClick,
        modifier = modifier.height(50.dp),
        enabled = enabled && !loading,
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = brandPrimary, contentColor = Color.White,
            disabledContainerColor = dividerCol, disabledContentColor = textMuted,
        ),
    ) {
        // The spinner takes the place of the label, so the button keeps its height but shows no
        // text while loading.
        if (loading) CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
        else Text(text, fontWeight = FontWeight.Bold)
    }
}

/**
 * Outlined counterpart of PrimaryButton. Its default modifier does not fill the width, and it has
 * no enabled or loading state.
 */
@Composable
fun SecondaryButton(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = brandPrimary,
    onClick: () -> Unit,
) {
    // The border uses the text color at 60% opacity, so a single color argument sets both.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.height(48.dp),
        shape = RoundedCornerShape(14.dp),
        border = BorderStroke(1.dp, color.copy(alpha = 0.6f)),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = color),
    ) { Text(text, fontWeight = FontWeight.SemiBold) }
}

/** Cartão com borda na cor dada; clicável quando há onClick. */
@Composable
fun AppCard(
    modifier: Modifier = Modifier,
    color: Color = dividerCol,
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Modifier order matters here. clip comes before background and clickable, so the fill and the
    // click ripple stay inside the rounded corners. Without onClick an empty Modifier is chained
    // in, so the card takes no clicks. padding comes last, so the content is inset while the whole
    // card, padding included, still takes clicks.
    Column(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(cardDark)
            .border(1.dp, color, RoundedCornerShape(16.dp))
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(16.dp),
        content = content,
    )
}

/**
 * Row with a back icon and a large title. The auto-mirrored arrow flips to point the other way in
 * right-to-left layouts.
 */
@Composable
fun BackTopBar(title: String, onBack: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) {
            // "Voltar" is the text screen readers announce for the icon button.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar", tint = textPrimary)
        }
        Spacer(Modifier.width(4.dp))
        Text(title, style = TextStyle(color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold))
    }
}

/**
 * Single-line outlined field with a leading icon. The caller holds the text and gets each edit
 * through onValueChange. visualTransformation only changes what is displayed, for example masking
 * a password, and not the value passed back. keyboard picks the soft keyboard type.
 */
@Composable
fun AuthField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    icon: ImageVector,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboard: KeyboardType = KeyboardType.Text,
    readOnly: Boolean = false,
) {
    // With readOnly the field still shows its value, but typing does not change it.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        leadingIcon = { Icon(icon, contentDescription = null) },
        singleLine = true,
        readOnly = readOnly,
        visualTransformation = visualTransformation,
        keyboardOptions = KeyboardOptions(keyboardType = keyboard),
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = textPrimary, unfocusedTextColor = textPrimary,
            focusedBorderColor = brandPrimary, unfocusedBorderColor = dividerCol,
            focusedLabelColor = brandPrimary, unfocusedLabelColor = textSecondary,
            focusedContainerColor = surfaceDark, unfocusedContainerColor = surfaceDark,
        ),
    )
}

/** Barra inferior das três abas do MainShell: "home", "salas" e "perfil". */
@Composable
fun AppBottomBar(activeTab: String, onTabSelected: (String) -> Unit) {
    // The keys are passed unchanged to onTabSelected and compared with activeTab. An activeTab
    // that matches none of them leaves every item unselected.
    NavigationBar(containerColor = surfaceDark) {
        // Each Triple is (key, label, icon). A new entry here shows up as a tab with no other
        // change to this function.
        listOf(
            Triple("home", "Home", Icons.Filled.Home),
            Triple("salas", "Salas", Icons.Filled.SportsEsports),
            Triple("perfil", "Perfil", Icons.Filled.Person),
        ).forEach { (key, label, icon) ->
            NavigationBarItem(
                selected = activeTab == key,
                onClick = { onTabSelected(key) },
                icon = { Icon(icon, contentDescription = null) },
                label = { Text(label) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = brandPrimary, selectedTextColor = brandPrimary,
                    unselectedIconColor = textSecondary, unselectedTextColor = textSecondary,
                    indicatorColor = brandPrimary.copy(alpha = 0.15f),
                ),
            )
        }
    }
}
