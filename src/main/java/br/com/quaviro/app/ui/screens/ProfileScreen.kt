package br.com.quaviro.app.ui.screens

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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import br.com.quaviro.app.BuildConfig
import br.com.quaviro.app.api.RetrofitClient
import br.com.quaviro.app.api.UserDto
import br.com.quaviro.app.ui.components.AppCard
import br.com.quaviro.app.ui.components.BrandText
import br.com.quaviro.app.ui.components.ScreenScaffold
import br.com.quaviro.app.ui.components.SecondaryButton
import br.com.quaviro.app.ui.theme.brandPrimary
import br.com.quaviro.app.ui.theme.dangerRed
import br.com.quaviro.app.ui.theme.emerald
import br.com.quaviro.app.ui.theme.textMuted
import br.com.quaviro.app.ui.theme.textPrimary
import br.com.quaviro.app.ui.theme.textSecondary

@Composable
fun ProfileScreen(nav: NavHostController) {
    val me = remember { mutableStateOf<UserDto?>(null) }
    // Toques na linha da versão; o sétimo abre a tela escondida de sons.
    val devTaps = remember { mutableStateOf(0) }

    LaunchedEffect(Unit) { me.value = runCatching { RetrofitClient.api.me().body() }.getOrNull() }

    ScreenScaffold {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp)) {
            BrandText(me.value?.display_name ?: "Meu perfil", size = 24)
            Spacer(Modifier.height(4.dp))
            Text(me.value?.email ?: "", style = TextStyle(color = textSecondary, fontSize = 13.sp))
            Spacer(Modifier.height(18.dp))

            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                BalanceBox("PONTOS", me.value?.let { "${it.points_balance} pts" } ?: "—", brandPrimary, Modifier.weight(1f), null)
                BalanceBox("SALDO", me.value?.let { moneyBRL(it.balance_cents) } ?: "—", emerald, Modifier.weight(1f), null)
            }

            Spacer(Modifier.height(22.dp))
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                ProfileLink("💵", "Carteira", WalletNavAction(nav))
                ProfileLink("🏆", "Meus ganhos", WinningsNavAction(nav))
                ProfileLink("🛍️", "Loja", StoreNavAction(nav))
                ProfileLink("💬", "Suporte", SupportNavAction(nav))
                ProfileLink("📄", "Termos de uso", TermsNavAction(nav))
            }

            Spacer(Modifier.height(22.dp))
            SecondaryButton("Sair", Modifier.fillMaxWidth(), color = dangerRed, onClick = LogoutAction(nav))
            Spacer(Modifier.height(18.dp))
            Text(
                "Versão ${BuildConfig.VERSION_NAME}",
                modifier = Modifier.fillMaxWidth().clickable(onClick = DevTapAction(nav, devTaps)),
                style = TextStyle(color = textMuted, fontSize = 12.sp),
                textAlign = TextAlign.Center,
            )
        }
    }
}

@Composable
private fun ProfileLink(icon: String, label: String, onClick: () -> Unit) {
    AppCard(onClick = onClick) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(icon, fontSize = 18.sp)
            Spacer(Modifier.width(12.dp))
            Text(label, Modifier.weight(1f), style = TextStyle(color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold))
            Text("›", style = TextStyle(color = textSecondary, fontSize = 20.sp))
        }
    }
}
