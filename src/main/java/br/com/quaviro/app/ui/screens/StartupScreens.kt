/*
 * Startup screens for the app in Jetpack Compose, moving the user from launch to the main screen.
 * The splash animates, then picks a route from the onboarding and login flags saved in
 * AuthManager. Onboarding pages through three fixed slides and records completion before opening
 * login. The gate screen fetches the profile and the current terms from the API and routes to
 * blocked, terms or main. The terms screen either records acceptance or clears the session on
 * refusal. Each navigate call pops its own route inclusively with launchSingleTop, so Back never
 * lands on a finished startup screen.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import br.com.quaviro.app.api.RetrofitClient
import br.com.quaviro.app.api.TermsDto
import br.com.quaviro.app.data.AuthManager
import br.com.quaviro.app.ui.components.BrandText
import br.com.quaviro.app.ui.components.ErrorText
import br.com.quaviro.app.ui.components.LogoBadge
import br.com.quaviro.app.ui.components.PrimaryButton
import br.com.quaviro.app.ui.components.ScreenScaffold
import br.com.quaviro.app.ui.components.SecondaryButton
import br.com.quaviro.app.ui.theme.BgDark
import br.com.quaviro.app.ui.theme.BrandPrimary
import br.com.quaviro.app.ui.theme.BrandPrimaryDark
import br.com.quaviro.app.ui.theme.DividerCol
import br.com.quaviro.app.ui.theme.Emerald
import br.com.quaviro.app.ui.theme.Rose
import br.com.quaviro.app.ui.theme.SurfaceDark
import br.com.quaviro.app.ui.theme.TextMuted
import br.com.quaviro.app.ui.theme.TextPrimary
import br.com.quaviro.app.ui.theme.TextSecondary
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/*
 * TELAS DE INÍCIO DO APP:
 *
 *   Splash
 *     └─ primeira vez?  → Onboarding (3 passos com "Pular") → Login
 *     └─ não → se logado → AfterAuth (decide Bloqueado / Termos / Principal)
 *                          se não → Login
 *
 * A lógica de decisão:
 *   - sem sessão             → Login
 *   - conta bloqueada        → tela de Bloqueado (conta bloqueada + Sair)
 *   - termos desatualizados  → tela de Termos (obrigatória; se recusar, faz logout)
 *   - senão                  → Principal
 */

// ---------------------------------------------------------------------------
// Splash
// ---------------------------------------------------------------------------

@Composable
fun SplashScreen(nav: NavHostController) {
    // Scale starts at 0.72 and springs to 1. Both Animatables are remembered so that the
    // recompositions each frame triggers do not reset them mid-animation.
    val scale = remember { Animatable(0.72f) }
    val fade = remember { Animatable(0f) }

    // Keyed on Unit, so this runs once while the splash stays composed. The fade runs in a child
    // coroutine, concurrently with the scale. The spring call suspends until it settles, so the
    // total wait is the spring's duration plus 1150 ms.
    LaunchedEffect(Unit) {
        launch { fade.animateTo(1f) }
        scale.animateTo(1f, spring(dampingRatio = 0.5f, stiffness = 240f))
        delay(1150)
        // Decide o próximo passo conforme o estado salvo.
        val next = when {
            // This branch is checked first, so even a logged-in user who has not finished
            // onboarding is sent to onboarding.
            !AuthManager.isOnboardingDone() -> "onboarding"
            // A saved login is not acted on directly. It goes to the gate route, where
            // AfterAuthScreen re-checks the account with the server.
            AuthManager.isLogged() -> "gate"
            else -> "login"
        }
        // popUpTo("splash") inclusive removes the splash from the back stack, so pressing Back
        // from the next screen does not replay it.
        nav.navigate(next) { popUpTo("splash") { inclusive = true }; launchSingleTop = true }
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(BrandPrimaryDark.copy(alpha = 0.55f), BgDark, BgDark))),
        contentAlignment = Alignment.Center,
    ) {
        // Reading fade.value here makes this column recompose on every animation frame as the
        // alpha rises from 0 to 1.
        Column(
            Modifier.alpha(fade.value),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The scale applies to the halo and the logo together, so both grow as one unit.
            Box(Modifier.scale(scale.value), contentAlignment = Alignment.Center) {
                Box(
                    Modifier
                        .size(150.dp)
                        .clip(CircleShape)
                        .background(BrandPrimary.copy(alpha = 0.18f)),
                )
                LogoBadge(size = 110)
            }
            Spacer(Modifier.height(22.dp))
            BrandText("Bingou Já", 32)
            Spacer(Modifier.height(8.dp))
            Text(
                "Bingo ao vivo • prêmios de verdade",
                style = TextStyle(color = TextSecondary, fontSize = 13.sp),
            )
        }

        // Spinner fixo perto da base da tela.
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 48.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The spinner has no progress value and just spins for the whole wait.
            CircularProgressIndicator(
                Modifier.size(26.dp),
                color = BrandPrimary, strokeWidth = 2.5.dp,
            )
        }
    }
}

// ---------------------------------------------------------------------------
// Onboarding (primeira abertura — 3 passos + "Pular")
// ---------------------------------------------------------------------------

@Composable
fun OnboardingScreen(nav: NavHostController) {
    // The list is rebuilt on each recomposition but never changes, so the saved index always
    // points into it.
    val pages = listOf(
        OnbPage("🎱", "Bem-vindo ao Bingou Já",
            "Bingo online ao vivo, do jeito clássico de 90 bolas. Entre numa sala e jogue em tempo real com outras pessoas."),
        OnbPage("🎟️", "Compre cartelas e jogue",
            "Escolha suas cartelas, acompanhe as bolas sorteadas na hora e veja seus números completarem 1ª linha, 2 linhas e Bingo."),
        OnbPage("🏆", "Prêmios, sorteios e bônus",
            "Ganhe pontos nas partidas, concorra nos sorteios mensais e resgate seu bônus diário. Tudo com resultado automático e auditável."),
    )
    // rememberSaveable keeps the current page index across configuration changes. Its range is 0
    // to pages.lastIndex, which is 0 to 2.
    var page by rememberSaveable { mutableStateOf(0) }
    val current = pages[page]

    ScreenScaffold {
        Column(
            Modifier
                .fillMaxSize()
                .padding(28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // "Pular" no canto superior direito.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                // "Pular" is hidden on the last page, where the main button already finishes
                // onboarding.
                if (page < pages.lastIndex) {
                    Text(
                        "Pular",
                        style = TextStyle(color = TextSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold),
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .clickable {
                                // Encerra o onboarding e segue para o login.
                                AuthManager.markOnboardingDone()
                                // The flag is set before navigating, so the splash will not route
                                // back here on later launches.
                                nav.navigate("login") { popUpTo("onboarding") { inclusive = true }; launchSingleTop = true }
                            }
                            .padding(8.dp),
                    )
                }
            }

            // This spacer and the weighted one below split the leftover height equally, which
            // centers the slide content between the top row and the indicators.
            Spacer(Modifier.weight(1f))

            Box(
                Modifier
                    .size(140.dp)
                    .clip(CircleShape)
                    .background(
                        Brush.linearGradient(
                            listOf(
                                BrandPrimary.copy(alpha = 0.22f),
                                BrandPrimaryDark.copy(alpha = 0.10f),
                            ),
                        ),
                    ),
                contentAlignment = Alignment.Center,
            ) { Text(current.emoji, fontSize = 64.sp) }

            Spacer(Modifier.height(36.dp))
            Text(
                current.title,
                textAlign = TextAlign.Center,
                style = TextStyle(color = TextPrimary, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold),
            )
            Spacer(Modifier.height(14.dp))
            Text(
                current.desc,
                textAlign = TextAlign.Center,
                style = TextStyle(color = TextSecondary, fontSize = 15.sp, lineHeight = 22.sp),
            )
            Spacer(Modifier.weight(1f))

            // Indicadores de página.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The current page's dot is 24dp wide and the others are 8dp. For example, on page
                // 1 the widths are 8, 24, 8.
                for (i in pages.indices) {
                    Box(
                        Modifier
                            .height(8.dp)
                            .width(if (i == page) 24.dp else 8.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(if (i == page) BrandPrimary else DividerCol),
                    )
                }
            }
            Spacer(Modifier.height(24.dp))
            // The label reads "Começar" only when page equals lastIndex (2). Otherwise it reads
            // "Próximo".
            PrimaryButton(
                text = if (page == pages.lastIndex) "Começar" else "Próximo",
                onClick = {
                    if (page < pages.lastIndex) {
                        // This runs only while page is below lastIndex, so the index never goes
                        // past 2.
                        page++
                    } else {
                        // Finishing here has the same effect as "Pular": the flag is marked and
                        // login replaces onboarding.
                        AuthManager.markOnboardingDone()
                        nav.navigate("login") { popUpTo("onboarding") { inclusive = true }; launchSingleTop = true }
                    }
                },
            )
        }
    }
}

// ---------------------------------------------------------------------------
// AfterAuth — decide Bloqueado / Termos / Principal
// ---------------------------------------------------------------------------

@Composable
fun AfterAuthScreen(nav: NavHostController) {
    // Runs once when the gate is shown. The spinner below stays on screen until one of the
    // navigate calls leaves it.
    LaunchedEffect(Unit) {
        // Any thrown exception or null body becomes null. Retrofit returns a null body for non-2xx
        // responses, so a network failure or a rejected session both lead to the logout below.
        val me = runCatching { RetrofitClient.api.me().body() }.getOrNull()
        if (me == null) {
            // The session is cleared before going to login, so the next splash sends the user to
            // "login" instead of back to "gate".
            AuthManager.clear()
            nav.navigate("login") { popUpTo("gate") { inclusive = true }; launchSingleTop = true }
            return@LaunchedEffect
        }
        when {
            // A blocked account is handled first. The terms are not even fetched in that case.
            me.blocked -> nav.navigate("blocked") { popUpTo("gate") { inclusive = true }; launchSingleTop = true }
            else -> {
                // If fetching the terms fails, terms is null and the user goes straight to main
                // instead of being held here.
                val terms = runCatching { RetrofitClient.api.terms().body() }.getOrNull()
                // This uses a strict less-than. For example, accepted version 3 against current
                // version 4 gives "terms", while 4 against 4 gives "main".
                val target = if (terms != null && me.terms_accepted_version < terms.version) "terms" else "main"
                nav.navigate(target) { popUpTo("gate") { inclusive = true }; launchSingleTop = true }
            }
        }
    }
    // A bare spinner is shown while the profile and terms requests run.
    Box(Modifier.fillMaxSize().background(BgDark), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = BrandPrimary, strokeWidth = 2.5.dp)
    }
}

// ---------------------------------------------------------------------------
// Bloqueado (conta bloqueada)
// ---------------------------------------------------------------------------

@Composable
fun BlockedScreen(nav: NavHostController) {
    // No navigate call here leads anywhere except login. "Sair" is the only way out of this
    // screen.
    ScreenScaffold {
        Column(
            Modifier
                .fillMaxSize()
                .padding(28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Box(
                Modifier
                    .size(96.dp)
                    .clip(CircleShape)
                    .background(Rose.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center,
            ) { Text("🔒", fontSize = 46.sp) }

            Spacer(Modifier.height(20.dp))
            Text(
                "Conta bloqueada",
                style = TextStyle(color = TextPrimary, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold),
            )
            Spacer(Modifier.height(12.dp))
            Text(
                "Sua conta foi temporariamente bloqueada pela nossa equipe. " +
                    "Por isso, o acesso ao app está suspenso no momento.",
                textAlign = TextAlign.Center,
                style = TextStyle(color = TextSecondary, fontSize = 14.sp, lineHeight = 21.sp),
            )
            Spacer(Modifier.height(10.dp))
            Text(
                "Se você acredita que isso é um engano, entre em contato com o suporte " +
                    "para entender o motivo e solicitar a revisão.",
                textAlign = TextAlign.Center,
                style = TextStyle(color = TextMuted, fontSize = 13.sp, lineHeight = 20.sp),
            )
            Spacer(Modifier.height(28.dp))
            // Clears the session first, so a later launch starts from login rather than
            // re-entering the gate.
            SecondaryButton(
                text = "Sair",
                color = Rose,
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    AuthManager.clear()
                    nav.navigate("login") { popUpTo("blocked") { inclusive = true }; launchSingleTop = true }
                },
            )
        }
    }
}

// ---------------------------------------------------------------------------
// Termos de Uso — obrigatória quando revisada; se recusar, faz logout.
// ---------------------------------------------------------------------------

@Composable
fun TermsScreen(nav: NavHostController, mustAccept: Boolean) {
    // Stays null until the request below completes. If that request fails, it stays null and the
    // spinner remains.
    var terms by remember { mutableStateOf<TermsDto?>(null) }
    // Set to true before the accept request and back to false after it. It drives the button's
    // loading state and blanks the label meanwhile.
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // The terms are loaded once per entry into this screen, independently of the gate's earlier
    // fetch.
    LaunchedEffect(Unit) { terms = runCatching { RetrofitClient.api.terms().body() }.getOrNull() }

    ScreenScaffold {
        Column(Modifier.fillMaxSize().padding(20.dp)) {
            BrandText("Termos de Uso", 22)
            // The version and date line appears only once the terms have loaded.
            terms?.let {
                Spacer(Modifier.height(2.dp))
                Text(
                    "Versão ${it.version} • ${it.updated_at}",
                    style = TextStyle(color = TextMuted, fontSize = 12.sp),
                )
            }
            Spacer(Modifier.height(14.dp))

            // terms is a delegated var, so it is copied into a local val to allow the null check
            // to smart-cast.
            val t = terms
            if (t == null) {
                Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = BrandPrimary, strokeWidth = 2.dp)
                }
            } else {
                // weight(1f) gives the sections all remaining height and makes them scroll, which
                // keeps the buttons at the bottom visible however long the text is.
                Column(
                    Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState()),
                ) {
                    t.sections.forEach { s ->
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .padding(bottom = 12.dp)
                                .clip(RoundedCornerShape(14.dp))
                                .background(SurfaceDark)
                                .border(1.dp, DividerCol, RoundedCornerShape(14.dp))
                                .padding(14.dp),
                        ) {
                            Text(
                                s.title,
                                style = TextStyle(color = Emerald, fontSize = 14.sp, fontWeight = FontWeight.Bold),
                            )
                            Spacer(Modifier.height(6.dp))
                            Text(
                                s.body,
                                style = TextStyle(color = TextSecondary, fontSize = 13.sp, lineHeight = 20.sp),
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.height(12.dp))

            // mustAccept switches between mandatory mode (accept or refuse) and a read-only view
            // that only offers "Fechar".
            if (mustAccept) {
                error?.let { ErrorText(it); Spacer(Modifier.height(8.dp)) }
                PrimaryButton(
                    text = if (busy) "" else "Li e aceito os Termos",
                    loading = busy,
                    onClick = {
                        busy = true
                        scope.launch {
                            // isSuccessful is true only for a 2xx response. A thrown exception
                            // becomes false through getOrDefault.
                            val accepted = runCatching { RetrofitClient.api.acceptTerms().isSuccessful }.getOrDefault(false)
                            // busy is reset before checking the result, so the button becomes
                            // usable again on both the success and failure paths.
                            busy = false
                            // Only a recorded acceptance leads on; otherwise the user stays here to retry.
                            if (!accepted) { error = "Não foi possível registrar o aceite. Tente novamente."; return@launch }
                            // popUpTo("terms") inclusive keeps Back from main from reopening the
                            // mandatory terms.
                            nav.navigate("main") { popUpTo("terms") { inclusive = true }; launchSingleTop = true }
                        }
                    },
                )
                Spacer(Modifier.height(8.dp))
                // Refusing clears the session and returns to login. The gate will show these terms
                // again after the next login.
                SecondaryButton(
                    text = "Não aceito (sair)",
                    color = Rose,
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        AuthManager.clear()
                        nav.navigate("login") { popUpTo("terms") { inclusive = true }; launchSingleTop = true }
                    },
                )
            } else {
                // In read-only mode nothing is recorded. The screen just pops back to whatever
                // opened it.
                SecondaryButton(
                    text = "Fechar",
                    color = TextSecondary,
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { nav.popBackStack() },
                )
            }
        }
    }
}
