/*
 * Pix deposit screen: the user types or picks an amount, generates a charge, copies its code, then
 * waits until it is paid, canceled or expired. All state lives in values remembered inside
 * DepositoScreen. brCode decides whether the form or a charge card is shown. Setting activeId
 * starts two loops: one checks the charge status every 3 s, the other counts secondsLeft down once
 * a second. Both loops end once paid or canceled is set. A charge can also be resumed from
 * preSelectedChargeId. Click handlers are action objects that receive the state holders they work
 * on.
 */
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import br.com.quaviro.app.api.RetrofitClient
import br.com.quaviro.app.ui.components.AppCard
import br.com.quaviro.app.ui.components.AuthField
import br.com.quaviro.app.ui.components.BackTopBar
import br.com.quaviro.app.ui.components.ErrorText
import br.com.quaviro.app.ui.components.PrimaryButton
import br.com.quaviro.app.ui.components.ScreenScaffold
import br.com.quaviro.app.ui.components.SecondaryButton
import br.com.quaviro.app.ui.theme.amber
import br.com.quaviro.app.ui.theme.brandPrimary
import br.com.quaviro.app.ui.theme.emerald
import br.com.quaviro.app.ui.theme.rose
import br.com.quaviro.app.ui.theme.surfaceDark
import br.com.quaviro.app.ui.theme.textMuted
import br.com.quaviro.app.ui.theme.textPrimary
import br.com.quaviro.app.ui.theme.textSecondary

import kotlinx.coroutines.delay

/**
 * Reais as typed ("25" or "25,50") in cents. Anything unreadable gives 0, which the minimum
 * refuses.
 */
internal fun centsOf(text: String): Long =
    ((text.trim().replace(',', '.').toBigDecimalOrNull() ?: 0.toBigDecimal()) * 100.toBigDecimal()).toLong()

/**
 * A null preSelectedChargeId opens the form with 25 already filled in. A non-null id loads that
 * charge and shows its card instead.
 */
@Composable
fun DepositoScreen(preSelectedChargeId: Long?, onBack: () -> Unit, onOpenTerms: () -> Unit, onGoToWallet: () -> Unit) {
    val scope = rememberCoroutineScope()
    val clip = LocalClipboardManager.current
    // The starting "25" equals the minimum stated under the field.
    val amount = remember { mutableStateOf("25") }
    val error = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(false) }
    // null means no charge yet, so the form shows. Any code switches the screen to one of the
    // charge cards.
    val brCode = remember { mutableStateOf<String?>(null) }
    // Amount of the current charge in cents, taken from the server's charge. The cards show it, or
    // 0 while it is null.
    val amountCents = remember { mutableStateOf<Long?>(null) }
    // Key of both loops below. Going from null to an id starts them, and any change makes Compose
    // cancel the running loops and start them again.
    val activeId = remember { mutableStateOf<String?>(null) }
    val secondsLeft = remember { mutableStateOf(0) }
    // paid and canceled are end states. Both loops check them, and the card shown depends on them.
    val paid = remember { mutableStateOf(false) }
    val canceled = remember { mutableStateOf(false) }
    // Keyed by the code, so a new charge starts without the "copiado" note.
    val copied = remember(brCode.value) { mutableStateOf(false) }

    // Retoma a cobrança pedida (ex.: o cartão de pagamento pendente da carteira).
    LaunchedEffect(preSelectedChargeId) {
        val id = preSelectedChargeId ?: return@LaunchedEffect
        // A failed request or an empty body leaves the screen as it was, showing the form.
        val c = runCatching { RetrofitClient.api.chargeStatus(id.toString()).body() }.getOrNull() ?: return@LaunchedEffect
        // secondsLeft is set before activeId, so the countdown below starts from the server's value.
        brCode.value = c.br_code; amountCents.value = c.amount_cents; secondsLeft.value = c.seconds_left
        // "expired" is handled the same way as "canceled".
        paid.value = c.status == "paid"; canceled.value = c.status == "canceled" || c.status == "expired"
        activeId.value = c.id
    }
    // Consulta a cobrança a cada 3 s até ser paga ou cancelada/expirada.
    LaunchedEffect(activeId.value) {
        // While activeId is null this effect does nothing.
        val id = activeId.value ?: return@LaunchedEffect
        while (!paid.value && !canceled.value) {
            // The delay comes before the request, so the first status check happens 3 s after the
            // charge becomes active.
            delay(3_000)
            // A failed request just waits for the next round.
            val c = runCatching { RetrofitClient.api.chargeStatus(id).body() }.getOrNull() ?: continue
            // Either flag stops this loop and the countdown at their next check.
            if (c.status == "paid") paid.value = true
            if (c.status == "canceled" || c.status == "expired") canceled.value = true
        }
    }
    // Contador regressivo: ao chegar a zero a cobrança acaba.
    LaunchedEffect(activeId.value) {
        if (activeId.value == null) return@LaunchedEffect
        // One tick per second: 1080 seconds lasts about 18 minutes. If secondsLeft is already 0
        // when the loop starts, the loop is skipped.
        while (secondsLeft.value > 0 && !paid.value && !canceled.value) { delay(1000); secondsLeft.value -= 1 }
        // Reaching zero without payment marks the charge canceled on this screen only, and the
        // polling loop then stops at its next round.
        if (!paid.value) canceled.value = true
    }

    // One reset action, built on each composition, is shared by the "Novo depósito" buttons on the
    // paid and canceled cards.
    val reset = ResetDepositAction(brCode, activeId, canceled, paid, amount, error)
    ScreenScaffold {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp)) {
            BackTopBar(title = "Depositar via Pix", onBack = onBack)
            Spacer(Modifier.height(18.dp))
            // Read into a local so that, once the first branch has ruled out null, the else branch
            // can use it as a non-null code to show and copy.
            val code = brCode.value
            // Order matters: no code shows the form, then paid, then canceled, and anything else
            // is the charge still waiting for payment.
            when {
                code == null -> {
                    // The amount goes through AuthField with a decimal keyboard; edits go to
                    // AmountChangeAction along with amount and error.
                    AuthField(amount.value, AmountChangeAction(amount, error), "Valor (R$)", Icons.Filled.AttachMoney, keyboard = KeyboardType.Decimal)
                    Spacer(Modifier.height(12.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Quick amounts in whole reais; each chip passes its value v to
                        // QuickAmountAction together with amount and error.
                        listOf(25, 50, 100, 200).forEach { v ->
                            Text(
                                "R$ $v",
                                style = TextStyle(color = brandPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold),
                                modifier = Modifier.clip(RoundedCornerShape(50)).background(brandPrimary.copy(alpha = 0.15f))
                                    .clickable(onClick = QuickAmountAction(v, amount, error)).padding(horizontal = 14.dp, vertical = 8.dp),
                            )
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    Text("Depósito mínimo de R$ 25,00", color = textMuted, fontSize = 12.sp)
                    // Errors appear only on the form, not on the charge cards.
                    error.value?.let { Spacer(Modifier.height(12.dp)); ErrorText(it) }
                    Spacer(Modifier.height(20.dp))
                    // loading disables the button and shows a spinner while the request is in
                    // flight.
                    PrimaryButton("Gerar Pix", loading = loading.value, onClick = SubmitDepositAction(scope, amount, error, loading, brCode, amountCents, activeId, secondsLeft))
                    Spacer(Modifier.height(14.dp))
                    Text(
                        "Ao depositar você concorda com os Termos de Uso",
                        color = textSecondary, fontSize = 12.sp,
                        modifier = Modifier.clickable(onClick = onOpenTerms).padding(vertical = 6.dp),
                    )
                }
                paid.value -> AppCard(color = emerald.copy(alpha = 0.5f)) {
                    Text("✅ Pagamento confirmado!", color = emerald, fontWeight = FontWeight.Black, fontSize = 18.sp)
                    Spacer(Modifier.height(6.dp))
                    // Falls back to 0 when amountCents is null.
                    Text("${moneyBRL(amountCents.value ?: 0L)} creditados na sua carteira", color = textPrimary, fontSize = 14.sp)
                    Spacer(Modifier.height(16.dp))
                    PrimaryButton("Ir para a carteira", onClick = onGoToWallet)
                    Spacer(Modifier.height(8.dp))
                    SecondaryButton("Novo depósito", Modifier.fillMaxWidth(), onClick = reset)
                }
                canceled.value -> AppCard(color = rose.copy(alpha = 0.5f)) {
                    Text("Cobrança cancelada ou expirada", color = rose, fontWeight = FontWeight.Black, fontSize = 17.sp)
                    Spacer(Modifier.height(6.dp))
                    Text("Nenhum valor foi cobrado. Gere um novo Pix para depositar.", color = textSecondary, fontSize = 13.sp)
                    Spacer(Modifier.height(16.dp))
                    PrimaryButton("Novo depósito", onClick = reset)
                }
                else -> AppCard(color = amber.copy(alpha = 0.5f)) {
                    Text("Pague ${moneyBRL(amountCents.value ?: 0L)} via Pix", color = textPrimary, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                    Spacer(Modifier.height(4.dp))
                    // For example, 1080 seconds shows as "18:00".
                    val mm = (secondsLeft.value / 60).toString().padStart(2, '0')
                    // padStart keeps two digits, so 65 seconds shows as "01:05".
                    val ss = (secondsLeft.value % 60).toString().padStart(2, '0')
                    Text("🕐 Expira em $mm:$ss", color = amber, fontWeight = FontWeight.Black, fontSize = 15.sp)
                    Spacer(Modifier.height(12.dp))
                    Text("PIX COPIA E COLA", style = TextStyle(color = textMuted, fontSize = 10.sp, letterSpacing = 1.sp))
                    Spacer(Modifier.height(4.dp))
                    Text(
                        code,
                        style = TextStyle(color = textPrimary, fontSize = 12.sp, fontFamily = FontFamily.Monospace),
                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(surfaceDark)
                            .border(1.dp, amber.copy(alpha = 0.35f), RoundedCornerShape(10.dp)).padding(12.dp),
                    )
                    Spacer(Modifier.height(12.dp))
                    // CopyDepositAction receives the clipboard, this code and the copied flag.
                    PrimaryButton("Copiar código Pix", onClick = CopyDepositAction(clip, code, copied))
                    // The note appears only after a copy, and it clears when brCode changes.
                    if (copied.value) {
                        Spacer(Modifier.height(6.dp))
                        Text("Código copiado!", color = emerald, fontSize = 13.sp, modifier = Modifier.align(Alignment.CenterHorizontally))
                    }
                    Spacer(Modifier.height(8.dp))
                    Text("Aguardando o pagamento… o saldo entra assim que o Pix for confirmado.", color = textMuted, fontSize = 12.sp)
                }
            }
        }
    }
}
