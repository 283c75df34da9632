package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import br.com.quaviro.app.api.RetrofitClient
import br.com.quaviro.app.api.UserDto
import br.com.quaviro.app.ui.components.AppCard
import br.com.quaviro.app.ui.components.BrandText
import br.com.quaviro.app.ui.components.PrimaryButton
import br.com.quaviro.app.ui.components.ScreenScaffold
import br.com.quaviro.app.ui.components.SectionTitle
import br.com.quaviro.app.ui.theme.amber
import br.com.quaviro.app.ui.theme.brandPrimary
import br.com.quaviro.app.ui.theme.brandSecondary
import br.com.quaviro.app.ui.theme.cardDark
import br.com.quaviro.app.ui.theme.emerald
import br.com.quaviro.app.ui.theme.textMuted
import br.com.quaviro.app.ui.theme.textPrimary
import br.com.quaviro.app.ui.theme.textSecondary

@Composable
fun HomeScreen(nav: NavHostController, onOpenLobby: () -> Unit) {
    val me = remember { mutableStateOf<UserDto?>(null) }
    val loadingBonus = remember { mutableStateOf(false) }
    val bonusMsg = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Carrega o usuário ao entrar na aba; uma falha deixa os saldos em "—".
    LaunchedEffect(Unit) { me.value = runCatching { RetrofitClient.api.me().body() }.getOrNull() }

    ScreenScaffold {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp)) {
            BrandText("Olá, ${me.value?.display_name ?: "jogador"} 👋", size = 24)
            Spacer(Modifier.height(4.dp))
            Text("Bora jogar um bingo?", style = TextStyle(color = textSecondary, fontSize = 13.sp))
            Spacer(Modifier.height(18.dp))

            // Saldos: pontos e dinheiro (o dinheiro abre a carteira)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                BalanceBox("PONTOS", me.value?.let { "${it.points_balance} pts" } ?: "—", brandPrimary, Modifier.weight(1f), null)
                BalanceBox("SALDO", me.value?.let { moneyBRL(it.balance_cents) } ?: "—", emerald, Modifier.weight(1f), WalletTapAction(nav))
            }

            Spacer(Modifier.height(16.dp))
            AppCard(color = amber.copy(alpha = 0.4f)) {
                SectionTitle("🎁 Bônus diário")
                Spacer(Modifier.height(4.dp))
                Text("Resgate pontos grátis uma vez por dia.", style = TextStyle(color = textSecondary, fontSize = 12.sp))
                Spacer(Modifier.height(12.dp))
                PrimaryButton("Resgatar bônus diário", loading = loadingBonus.value, onClick = BonusClickAction(scope, loadingBonus, bonusMsg, me))
                bonusMsg.value?.let {
                    Spacer(Modifier.height(8.dp))
                    Text(it, style = TextStyle(color = amber, fontSize = 13.sp, fontWeight = FontWeight.SemiBold))
                }
            }

            Spacer(Modifier.height(22.dp))
            SectionTitle("Jogar")
            Spacer(Modifier.height(10.dp))
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                HomeTile("🎱", "Ver salas", "Salas ao vivo e vendas abertas", onOpenLobby)
                HomeTile("🎟️", "Sorteios", "Concorra a prêmios com bilhetes", { nav.navigate("raffles") })
                HomeTile("⭐", "Comprar pontos", "Pacotes de pontos pela loja do Google Play", BuyPointsNavAction(nav))
                HomeTile("🛍️", "Loja", "Troque pontos por recompensas", StoreNavAction(nav))
                HomeTile("🏆", "Meus ganhos", "Prêmios e comprovantes", WinningsNavAction(nav))
            }
        }
    }
}

@Composable
internal fun BalanceBox(label: String, value: String, tint: Color, modifier: Modifier, onClick: (() -> Unit)?) {
    Column(
        modifier
            .clip(RoundedCornerShape(18.dp))
            .background(Brush.verticalGradient(listOf(tint.copy(alpha = 0.2f), cardDark)))
            .border(1.dp, tint.copy(alpha = 0.4f), RoundedCornerShape(18.dp))
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(16.dp)
    ) {
        Text(label, style = TextStyle(color = textSecondary, fontSize = 10.sp, letterSpacing = 1.5.sp))
        Spacer(Modifier.height(6.dp))
        Text(value, style = TextStyle(color = tint, fontSize = 20.sp, fontWeight = FontWeight.Black))
    }
}

@Composable
private fun HomeTile(icon: String, title: String, subtitle: String, onClick: () -> Unit) {
    AppCard(onClick = onClick) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(icon, fontSize = 22.sp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(title, style = TextStyle(color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold))
                Text(subtitle, style = TextStyle(color = textMuted, fontSize = 12.sp))
            }
            Text("›", style = TextStyle(color = brandSecondary, fontSize = 22.sp))
        }
    }
}
