/*
 * Shows a screen that fetches point packages from the API, lists them as cards, and hands a tapped
 * package to a billing manager that reports progress through one shared state value. Packages are
 * fetched once. The manager is started with their ids only after a non-empty list arrives, and it
 * is disposed when it is replaced or the screen leaves composition. The state drives a dimmed
 * overlay while verifying and a dialog on success or error. Dismissing the dialog resets the state
 * to Idle, which hides it.
 */
package br.com.quaviro.app.ui.screens

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import br.com.quaviro.app.api.BillingPackage
import br.com.quaviro.app.api.RetrofitClient
import br.com.quaviro.app.billing.BillingManager
import br.com.quaviro.app.billing.BillingUiState
import br.com.quaviro.app.ui.components.AppCard
import br.com.quaviro.app.ui.components.BackTopBar
import br.com.quaviro.app.ui.components.ScreenScaffold
import br.com.quaviro.app.ui.components.StatusChip
import br.com.quaviro.app.ui.theme.brandPrimary
import br.com.quaviro.app.ui.theme.cardDark
import br.com.quaviro.app.ui.theme.dividerCol
import br.com.quaviro.app.ui.theme.emerald
import br.com.quaviro.app.ui.theme.surfaceDark
import br.com.quaviro.app.ui.theme.textMuted
import br.com.quaviro.app.ui.theme.textPrimary
import br.com.quaviro.app.ui.theme.textSecondary
import kotlin.math.roundToLong

@Composable
fun BuyPointsScreen(nav: NavHostController) {
    val ctx = LocalContext.current
    // The context may not be an Activity, and then activity is null: no manager is built and
    // tapping a package does nothing.
    val activity = ctx as? Activity
    var packages by remember { mutableStateOf<List<BillingPackage>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var state by remember { mutableStateOf<BillingUiState>(BillingUiState.Idle) }

    // Keyed on activity, so a different activity gets a new manager. The first callback writes
    // billing state into Compose state, which recomposes the overlay and dialogs. The second
    // callback takes two arguments and ignores both.
    val manager = remember(activity) {
        activity?.let { act ->
            BillingManager(
                act,
                { state = it },
                { _, _ -> },
            )
        }
    }

    LaunchedEffect(Unit) {
        // runCatching swallows a failed call and a null body falls back to an empty list, so
        // either case shows an empty list instead of an error.
        runCatching { packages = RetrofitClient.api.packages().body() ?: emptyList() }
        // Runs whether or not the call succeeded, so the progress bar always gives way to the
        // list.
        loading = false
    }

    // Re-runs each time packages changes. The initial empty list skips start, so start only
    // receives ids after a non-empty load.
    LaunchedEffect(packages) {
        if (packages.isNotEmpty()) manager?.start(packages.map { it.id })
    }

    // onDispose closes over the manager of its own run, so a replaced manager is disposed when the
    // key changes, and the current one is disposed when the screen leaves composition.
    DisposableEffect(manager) { onDispose { manager?.dispose() } }

    ScreenScaffold {
        Box(Modifier.fillMaxSize()) {
            Column(modifier = Modifier.fillMaxSize().padding(20.dp)) {
                BackTopBar("Pontos da Sorte", onBack = { nav.popBackStack() })
                Spacer(Modifier.height(16.dp))

                if (loading) {
                    LinearProgressIndicator(Modifier.fillMaxWidth(), color = brandPrimary, trackColor = cardDark)
                } else {
                    LazyColumn(
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        items(packages) { pkg ->
                            PackageCard(pkg) {
                                // With no manager the handler returns before buying. Otherwise the
                                // id the manager builds for this package is passed to buy along
                                // with the package id.
                                val externalId = manager?.buildExternalId(pkg.id) ?: return@PackageCard
                                // manager is a local val, so after the null return above it is
                                // smart-cast to non-null here.
                                manager.buy(pkg.id, externalId)
                            }
                        }
                    }
                }

                Spacer(Modifier.height(16.dp))
                Text(
                    "Pontos são apenas créditos de jogo. Sem reembolso. " +
                        "Para ganhar prêmios em dinheiro, participe dos sorteios mensais.",
                    style = TextStyle(color = textMuted, fontSize = 12.sp),
                )
            }

            // Declared after the Column inside the same Box, so the overlay is drawn on top of the
            // list while the purchase is being confirmed.
            if (state is BillingUiState.Verifying) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0xCC000000)),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        CircularProgressIndicator(color = brandPrimary)
                        Spacer(Modifier.height(16.dp))
                        Text(
                            "Confirmando sua compra…",
                            style = TextStyle(color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold),
                        )
                    }
                }
            }
        }
    }

    // Copying the delegated state into a local val lets the checks below smart-cast it and read
    // credited and message.
    val s = state
    if (s is BillingUiState.Success) {
        ResultDialog(
            title = "Pontos creditados! 🎉",
            message = "${s.credited} pontos foram adicionados à sua conta.",
            confirmText = "Boa!",
            onDismiss = { state = BillingUiState.Idle },
        )
    }
    if (s is BillingUiState.Error) {
        ResultDialog(
            title = "Ops",
            message = s.message,
            confirmText = "Entendi",
            onDismiss = { state = BillingUiState.Idle },
        )
    }
}

@Composable
private fun ResultDialog(title: String, message: String, confirmText: String, onDismiss: () -> Unit) {
    // Both the button and a dismiss request, such as tapping outside, call the same handler, so
    // either one resets the state.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(confirmText) } },
        title = { Text(title, style = TextStyle(color = textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)) },
        text = { Text(message, style = TextStyle(color = textSecondary, fontSize = 14.sp)) },
        containerColor = surfaceDark,
    )
}

/** Um pacote de pontos; o destacado ganha a borda e o selo na cor da marca. */
@Composable
private fun PackageCard(pkg: BillingPackage, onClick: () -> Unit) {
    // The highlight flag picks the colour passed to AppCard and decides whether the chip is shown.
    AppCard(color = if (pkg.highlight) brandPrimary else dividerCol, onClick = onClick) {
        if (pkg.highlight) {
            StatusChip("Mais vendido", brandPrimary)
            Spacer(Modifier.height(8.dp))
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives this column the leftover width, pushing the price to the row's end.
            Column(Modifier.weight(1f)) {
                Text(pkg.label, style = TextStyle(color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold))
                Text("${pkg.points} pontos", style = TextStyle(color = textSecondary, fontSize = 13.sp))
                // bonus is nullable: null or any value up to zero hides the bonus line.
                if ((pkg.bonus ?: 0) > 0) {
                    Text("+ ${pkg.bonus} de bônus", style = TextStyle(color = emerald, fontSize = 12.sp, fontWeight = FontWeight.SemiBold))
                }
            }
            // priceBRL vem em reais; brl recebe centavos.
            Text(brl((pkg.priceBRL * 100).roundToLong()), style = TextStyle(color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold))
        }
    }
}
