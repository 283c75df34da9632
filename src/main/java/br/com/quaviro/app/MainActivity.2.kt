package br.com.quaviro.app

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

import br.com.quaviro.app.fcm.FcmRegistrar
import br.com.quaviro.app.ui.components.AppBottomBar
import br.com.quaviro.app.ui.screens.HomeScreen
import br.com.quaviro.app.ui.screens.LobbyScreen
import br.com.quaviro.app.ui.screens.ProfileScreen
import br.com.quaviro.app.ui.screens.SplashScreen
import br.com.quaviro.app.ui.theme.BgDark

@Composable
fun AppNav() {
    val nav = rememberNavController()
    NavHost(
        navController = nav,
        startDestination = "splash",
    ) {
        composable("splash") { SplashScreen(nav) }

        composable("onboarding") {
            OnboardingScreen(onCheckSession = {
                nav.navigate("gate") { popUpTo(0) }
            })
        }
        composable("gate") {
            GateScreen(
                onAuthenticated = { nav.navigate("main") { popUpTo(0) } },
                onSkipAuth      = { nav.navigate("login") },
                onGoToTerms     = { nav.navigate("terms") { popUpTo(0) } },
            )
        }
        composable("terms") {
            TermsScreen(onProceed = { nav.navigate("main") { popUpTo(0) } })
        }
        composable("terms_view") {
            TermsViewScreen(
                onBack  = { nav.popBackStack() },
                onAccept = { nav.popBackStack() },
            )
        }
        composable("blocked") {
            RemovedScreen()
        }
        composable("regulamento") {
            RegulamentoScreen(onAccept = { nav.popBackStack() })
        }
        composable("login") {
            AuthLoginScreen(
                onSuccess = { nav.navigate("main") { popUpTo(0) } },
                onSignup  = { nav.navigate("signup") },
            )
        }
        composable("signup") {
            AuthSignupScreen(
                onSuccess = { nav.navigate("main") { popUpTo(0) } },
                onLogin   = { nav.popBackStack() },
            )
        }
        composable("main") { MainShell(nav) }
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
            BuyPointsScreen(onBack = { nav.popBackStack() })
        }
        composable("raffles") {
            RafflesScreen(onBack = { nav.popBackStack() })
        }
        composable("winnings") {
            WinningsScreen(onBack = { nav.popBackStack() })
        }
        composable("store") {
            StoreScreen(
                onBack = { nav.popBackStack() },
                onOpenOrders = { nav.navigate("store_orders") },
            )
        }
        composable("store_orders") {
            StoreOrdersScreen(onBack = { nav.popBackStack() })
        }
        composable("support") {
            PlayersScreen(onBack = { nav.popBackStack() })
        }
        composable("carteira") {
            WalletScreen(
                onBack = { nav.popBackStack() },
                onSacar = { nav.navigate("sacar") },
                onAddSaldo = { r -> nav.navigate("deposito?chargeId=${r.childId}") },
            )
        }
        composable("sacar") {
            SaqueScreen(onBack = { nav.popBackStack() })
        }
        composable(
            route = "deposito?chargeId={chargeId}",
            arguments = listOf(
                navArgument("chargeId") {
                    type = NavType.LongType
                    // 0 is the "no charge" marker, so opening "deposito" without the query still
                    // resolves to a valid Long.
                    defaultValue = 0L
                },
            ),
        ) { entry ->
            val raw = entry.arguments?.getLong("chargeId") ?: 0L
            // Maps the 0 default to null. Example: "deposito" gives null (nothing preselected),
            // and "deposito?chargeId=42" gives 42.
            DepositoScreen(
                preSelectedChargeId = raw.takeIf { it != 0L },
                onBack     = { nav.popBackStack() },
                onOpenTerms = { nav.navigate("terms_view") },
                onGoToWallet = { nav.navigate("carteira") { popUpTo("deposito") { inclusive = true } } },
            )
        }
        // Development screens: sound-palette preview and test ball.
        composable("dev_sounds") {
            DevSoundsScreen(onBack = { nav.popBackStack() })
        }
        composable("dev_test_ball") {
            DevTestBallScreen(onBack = { nav.popBackStack() })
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
    // This runs once each time MainShell enters composition, such as when "main" is opened.
    // Switching tabs does not repeat it.
    LaunchedEffect(Unit) { FcmRegistrar.ensureRegistered() }
    // Saveable, so the chosen tab survives configuration changes and state restoration.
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
            // Any value other than "home" or "salas" falls through to Profile.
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
