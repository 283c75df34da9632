// TEMPORARY: screens of later issues, each deleted when its issue writes the real one.
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

@Composable fun RegulamentoScreen(nav: NavHostController) {}
@Composable fun RoomScreen(roomId: String, gameId: String, onBack: () -> Unit) {}
@Composable fun SupportScreen(nav: NavHostController) {}
@Composable fun SaqueScreen(onBack: () -> Unit) {}
@Composable fun DepositoScreen(preSelectedChargeId: Long?, onBack: () -> Unit, onOpenTerms: () -> Unit, onGoToWallet: () -> Unit) {}
@Composable fun DevSoundsScreen(nav: NavHostController) {}
@Composable fun BuyPointsScreen(nav: NavHostController) {}
@Composable fun RafflesScreen(nav: NavHostController) {}
@Composable fun WinningsScreen(nav: NavHostController) {}
