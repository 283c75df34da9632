/*
 * Starts the app and defines its screen graph. onCreate runs one-time setup (auth, voice and
 * notification-channel init, the notification permission request, push registration) before
 * setContent, so the composables built afterwards come after it. AppNav maps string routes to
 * screens, starting at splash, and hands the same NavHostController to each screen so screens
 * navigate on their own. MainShell, the target of the main route, switches its tabs with local
 * saved state instead of routes, so changing tabs adds no back-stack entry.
 */
package br.com.quaviro.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import br.com.quaviro.app.data.AuthManager
import br.com.quaviro.app.fcm.FcmRegistrar
import br.com.quaviro.app.fcm.NotificationHelper
import br.com.quaviro.app.ui.BingoVoice
import br.com.quaviro.app.ui.components.AppBottomBar
import br.com.quaviro.app.ui.screens.AfterAuthScreen
import br.com.quaviro.app.ui.screens.BlockedScreen
import br.com.quaviro.app.ui.screens.BuyPointsScreen
import br.com.quaviro.app.ui.screens.CarteiraScreen
import br.com.quaviro.app.ui.screens.DepositoScreen
import br.com.quaviro.app.ui.screens.DevSoundsScreen
import br.com.quaviro.app.ui.screens.DevTestBallScreen
import br.com.quaviro.app.ui.screens.HomeScreen
import br.com.quaviro.app.ui.screens.LobbyScreen
import br.com.quaviro.app.ui.screens.LoginScreen
import br.com.quaviro.app.ui.screens.OnboardingScreen
import br.com.quaviro.app.ui.screens.ProfileScreen
import br.com.quaviro.app.ui.screens.RafflesScreen
import br.com.quaviro.app.ui.screens.RegulamentoScreen
import br.com.quaviro.app.ui.screens.RoomScreen
import br.com.quaviro.app.ui.screens.SaqueScreen
import br.com.quaviro.app.ui.screens.SignupScreen
import br.com.quaviro.app.ui.screens.SplashScreen
import br.com.quaviro.app.ui.screens.StoreOrdersScreen
import br.com.quaviro.app.ui.screens.StoreScreen
import br.com.quaviro.app.ui.screens.SupportScreen
import br.com.quaviro.app.ui.screens.TermsScreen
import br.com.quaviro.app.ui.screens.WinningsScreen
import br.com.quaviro.app.ui.theme.AppTheme
import br.com.quaviro.app.ui.theme.BgDark
import br.com.quaviro.app.update.UpdateGate

class MainActivity : ComponentActivity() {

    /**
     * This is a field initializer because registerForActivityResult must be called before the
     * activity reaches STARTED. The callback ignores the result, so granting or denying changes
     * nothing in this class.
     */
    private val notifPermission: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { /* noop */ }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bootstrap: auth + voices + notification channel + permissão de notificação
        AuthManager.init(applicationContext)
        BingoVoice.init(applicationContext)
        // The channel is created before anything can post. On Android 8 and later, a notification
        // sent to a channel that does not exist is not shown.
        NotificationHelper.ensureChannel(applicationContext)
        // POST_NOTIFICATIONS is a runtime permission only from API 33. On older versions, and when
        // the permission is already granted, no prompt is launched.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU &&
            androidx.core.content.ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.POST_NOTIFICATIONS
            ) != android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            notifPermission.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        }
        // MainShell calls this again when it enters composition, so registration is attempted once
        // more on each arrival at the main route.
        FcmRegistrar.ensureRegistered()
        setContent {
            AppTheme {
                AppNav()
                // Checagem de update só fora do build PLAY_SAFE.
                if (!BuildConfig.PLAY_SAFE) {
                    // UpdateGate is composed after AppNav in the same themed content, not as a
                    // route. PLAY_SAFE builds never compose it.
                    UpdateGate()
                }
            }
        }
    }
}

@Composable
fun AppNav() {
    // The controller is remembered across recompositions. Navigating to a route string not
    // declared in this graph throws.
    val nav = rememberNavController()
    NavHost(
        navController = nav,
        startDestination = "splash",
    ) {
        // The app always opens on splash, which gets nav to move on from there.
        composable("splash") { SplashScreen(nav) }

        composable("onboarding") {
            OnboardingScreen(nav)
        }
        composable("gate") {
            AfterAuthScreen(nav)
        }
        composable("terms") {
            // Both terms routes show the same screen. Only the terms route passes true;
            // terms_view, which the deposit screen opens, passes false.
            TermsScreen(nav, true)
        }
        composable("terms_view") {
            TermsScreen(nav, false)
        }
        composable("blocked") {
            BlockedScreen(nav)
        }
        composable("regulamento") {
            RegulamentoScreen(nav)
        }
        composable("login") {
            LoginScreen(nav)
        }
        composable("signup") {
            SignupScreen(nav)
        }
        composable("main") { MainShell(nav) }
        // Both ids are path segments read as strings. For example, room/r1/g7 gives roomId r1 and
        // gameId g7. If either argument is absent, the entry draws nothing. Back pops this entry.
        composable("room/{roomId}/{gameId}") { backStack ->
            val roomId = backStack.arguments?.getString("roomId") ?: return@composable
            val gameId = backStack.arguments?.getString("gameId") ?: return@composable
            RoomScreen(
                roomId = roomId,
                gameId = gameId,
                onBack = { nav.popBackStack() },
            )
        }
        composable("buy_points") {
            BuyPointsScreen(nav)
        }
        composable("raffles") {
            RafflesScreen(nav)
        }
        composable("winnings") {
            WinningsScreen(nav)
        }
        composable("store") {
            StoreScreen(nav)
        }
        composable("store_orders") {
            StoreOrdersScreen(nav)
        }
        composable("support") {
            SupportScreen(nav)
        }
        composable("carteira") {
            CarteiraScreen(nav)
        }
        composable("sacar") {
            SaqueScreen(onBack = { nav.popBackStack() })
        }
        // chargeId is an optional query argument typed as Long. Plain deposito yields the default
        // 0, and deposito?chargeId=17 yields 17.
        composable(
            route = "deposito?chargeId={chargeId}",
            arguments = listOf(
                navArgument("chargeId") {
                    type = NavType.LongType
                    defaultValue = 0L
                },
            ),
        ) { entry ->
            val raw = entry.arguments?.getLong("chargeId") ?: 0L
            // The default 0 is mapped to null, so no charge is preselected unless an id was
            // passed. Going to the wallet pops deposito inclusively, so Back from carteira skips
            // the deposit screen.
            DepositoScreen(
                preSelectedChargeId = raw.takeIf { it != 0L },
                onBack     = { nav.popBackStack() },
                onOpenTerms = { nav.navigate("terms_view") },
                onGoToWallet = { nav.navigate("carteira") { popUpTo("deposito") { inclusive = true } } },
            )
        }
        // Development screens: sound-palette preview and test ball.
        composable("dev_sounds") {
            DevSoundsScreen(nav)
        }
        composable("dev_test_ball") {
            DevTestBallScreen(nav)
        }
    }
}

/**
 * MainShell — chrome padrão das 3 abas (Home / Lobby / Profile).
 *
 * Cada aba preenche o conteúdo livre dentro do Scaffold.
 */
@Composable
fun MainShell(nav: NavHostController) {
    // LaunchedEffect(Unit) runs once each time MainShell enters composition. It does not run again
    // on tab switches or recompositions.
    LaunchedEffect(Unit) { FcmRegistrar.ensureRegistered() }
    // rememberSaveable keeps the tab across configuration changes and process recreation. The tab
    // starts at home and is changed by the bottom bar and by HomeScreen's lobby callback.
    var tab by rememberSaveable { mutableStateOf("home") }
    Scaffold(
        containerColor = BgDark,
        bottomBar = {
            AppBottomBar(activeTab = tab, onTabSelected = { tab = it })
        },
    ) { inner ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner),
        ) {
            // Any tab value other than home or salas falls through to the profile screen. For
            // example, a third id from AppBottomBar shows ProfileScreen whatever its exact string
            // is.
            when (tab) {
                "home" -> HomeScreen(
                    nav = nav,
                    onOpenLobby = { tab = "salas" },
                )
                "salas"     -> LobbyScreen(nav)
                else        -> ProfileScreen(nav)
            }
        }
    }
}
