package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.Key
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import br.com.quaviro.app.api.RetrofitClient
import br.com.quaviro.app.api.WithdrawInfoDto
import br.com.quaviro.app.api.WithdrawRequest
import br.com.quaviro.app.ui.components.AppCard
import br.com.quaviro.app.ui.components.AuthField
import br.com.quaviro.app.ui.components.BackTopBar
import br.com.quaviro.app.ui.components.ErrorText
import br.com.quaviro.app.ui.components.PrimaryButton
import br.com.quaviro.app.ui.components.ScreenScaffold
import br.com.quaviro.app.ui.theme.amber
import br.com.quaviro.app.ui.theme.emerald
import br.com.quaviro.app.ui.theme.textMuted
import br.com.quaviro.app.ui.theme.textSecondary

import kotlinx.coroutines.launch

import org.json.JSONObject

@Composable
fun SaqueScreen(onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    var info by remember { mutableStateOf<WithdrawInfoDto?>(null) }
    var balance by remember { mutableStateOf(0L) }
    var amount by remember { mutableStateOf("") }
    var pixKey by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var done by remember { mutableStateOf<String?>(null) }

    LaunchedEffect(Unit) {
        info = runCatching { RetrofitClient.api.withdrawInfo().body() }.getOrNull()
        balance = info?.balance_cents ?: 0L
    }

    ScreenScaffold {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp)) {
            BackTopBar(title = "Sacar via Pix", onBack = onBack)
            Spacer(Modifier.height(18.dp))
            AppCard(color = emerald.copy(alpha = 0.4f)) {
                Text("SALDO DISPONÍVEL", style = TextStyle(color = textSecondary, fontSize = 11.sp, letterSpacing = 1.2.sp))
                Spacer(Modifier.height(6.dp))
                // Shows a dash until withdraw-info answers.
                Text(if (info == null) "—" else moneyBRL(balance), color = emerald, fontSize = 30.sp, fontWeight = FontWeight.Black)
                info?.let { i ->
                    Spacer(Modifier.height(8.dp))
                    Text("Saque mínimo ${moneyBRL(i.min_cents)} • taxa ${moneyBRL(i.fee_cents)}", color = textMuted, fontSize = 12.sp)
                    // Saque só liberado depois de apostar o valor depositado.
                    if (i.playthrough_missing_cents > 0) {
                        Spacer(Modifier.height(6.dp))
                        Text("Aposte mais ${moneyBRL(i.playthrough_missing_cents)} para liberar o saque", color = amber, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
            Spacer(Modifier.height(18.dp))
            AuthField(amount, { amount = it; error = null }, "Valor do saque (R$)", Icons.Filled.AttachMoney, keyboard = KeyboardType.Decimal)
            Spacer(Modifier.height(12.dp))
            AuthField(pixKey, { pixKey = it; error = null }, "Chave Pix", Icons.Filled.Key)
            error?.let { Spacer(Modifier.height(12.dp)); ErrorText(it) }
            done?.let { Spacer(Modifier.height(12.dp)); Text(it, color = emerald, fontSize = 14.sp, fontWeight = FontWeight.SemiBold) }
            Spacer(Modifier.height(20.dp))
            PrimaryButton(
                "Solicitar saque",
                enabled = info?.can_withdraw == true,
                loading = loading,
                onClick = {
                    val cents = centsOf(amount)
                    loading = true; error = null; done = null
                    scope.launch {
                        val r = runCatching { RetrofitClient.api.requestWithdraw(WithdrawRequest(cents, pixKey.trim())) }.getOrNull()
                        loading = false
                        val body = r?.body()
                        if (r != null && r.isSuccessful && body != null && body.ok) {
                            balance = body.balance_cents
                            done = "Saque de ${moneyBRL(cents)} solicitado. O Pix chega na sua chave em breve."
                        } else {
                            // A recusa mostra o motivo do servidor ({"error": "..."}).
                            error = runCatching { JSONObject(r?.errorBody()?.string().orEmpty()).optString("error") }.getOrNull()
                                ?.ifBlank { null } ?: "Não foi possível solicitar o saque agora."
                        }
                    }
                },
            )
        }
    }
}
