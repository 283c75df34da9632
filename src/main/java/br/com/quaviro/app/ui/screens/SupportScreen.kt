package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import br.com.quaviro.app.api.ChatMessage
import br.com.quaviro.app.api.RetrofitClient
import br.com.quaviro.app.api.SendMessageRequest
import br.com.quaviro.app.socket.SupportChat
import br.com.quaviro.app.ui.components.BackTopBar
import br.com.quaviro.app.ui.components.ScreenScaffold
import br.com.quaviro.app.ui.components.StatusChip
import br.com.quaviro.app.ui.theme.amber
import br.com.quaviro.app.ui.theme.brandPrimary
import br.com.quaviro.app.ui.theme.cardDark
import br.com.quaviro.app.ui.theme.dividerCol
import br.com.quaviro.app.ui.theme.emerald
import br.com.quaviro.app.ui.theme.rose
import br.com.quaviro.app.ui.theme.surfaceDark
import br.com.quaviro.app.ui.theme.textMuted
import br.com.quaviro.app.ui.theme.textPrimary
import br.com.quaviro.app.ui.theme.textSecondary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Intervalo mínimo entre dois avisos de "digitando" ao servidor. */
private const val TYPING_INTERVAL_MS = 3_000L

@Composable
fun SupportScreen(nav: NavHostController) {
    val scope = rememberCoroutineScope()
    val input = remember { mutableStateOf("") }
    val roomId = remember { mutableStateOf("") }
    val lastTyping = remember { mutableStateOf(0L) }
    val messages = SupportChat.messages.collectAsState()
    val adminTyping = SupportChat.adminTyping.collectAsState()
    val connected by SupportChat.connected.collectAsState()
    val roomClosed by SupportChat.roomClosed.collectAsState()
    val listState = rememberLazyListState()

    // The room comes once; its stream then fills messages, typing and the closed flag.
    LaunchedEffect(Unit) {
        try {
            RetrofitClient.api.getChatRoom().body()?.room?.let {
                roomId.value = it.id
                SupportChat.connect(it.id)
            }
        } catch (_: Throwable) {}
    }
    DisposableEffect(Unit, effect = SupportScreenDisposeEffect)
    LaunchedEffect(messages.value.size) { supportScrollToLatest(listState, messages) }

    ScreenScaffold {
        Column(Modifier.fillMaxSize().padding(20.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f)) { BackTopBar(title = "Suporte", onBack = SupportPopBack(nav)) }
                if (connected) StatusChip("Online", emerald) else StatusChip("Conectando…", amber)
            }
            Spacer(Modifier.height(12.dp))
            LazyColumn(
                Modifier.weight(1f).fillMaxWidth(),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = SupportMessageList(messages, adminTyping),
            )
            Spacer(Modifier.height(12.dp))
            // A closed room takes the input's place, so nothing more can be sent.
            if (roomClosed) roomClosedNotice()
            else Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = input.value,
                    onValueChange = SupportTypeAction(scope, input, roomId, lastTyping),
                    modifier = Modifier.weight(1f),
                    placeholder = { inputPlaceholder() },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                    keyboardActions = KeyboardActions(onSend = SupportKeyboardSend(scope, input, roomId)),
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = textPrimary, unfocusedTextColor = textPrimary,
                        focusedBorderColor = brandPrimary, unfocusedBorderColor = dividerCol,
                        focusedContainerColor = surfaceDark, unfocusedContainerColor = surfaceDark,
                    ),
                )
                IconButton(onClick = SupportSendClick(scope, input, roomId)) { SupportSendIcon(input) }
            }
        }
    }
}

/** Envia o texto digitado (se não estiver em branco) e limpa o campo; a mensagem volta pelo stream. */
fun sendSupportMessage(scope: CoroutineScope, input: MutableState<String>, roomId: MutableState<String>) {
    val text = input.value.trim()
    if (text.isBlank()) return
    input.value = ""
    scope.launch {
        try {
            RetrofitClient.api.sendChatMessage(SendMessageRequest(roomId.value, text))
        } catch (_: Throwable) {}
    }
}

/** Atualiza o campo e avisa o servidor que o usuário digita, no máximo a cada TYPING_INTERVAL_MS. */
fun onSupportType(
    scope: CoroutineScope,
    input: MutableState<String>,
    roomId: MutableState<String>,
    lastTyping: MutableState<Long>,
    text: String,
) {
    input.value = text
    val now = System.currentTimeMillis()
    if (now - lastTyping.value < TYPING_INTERVAL_MS) return
    lastTyping.value = now
    scope.launch {
        try {
            RetrofitClient.api.setChatTyping(mapOf("roomId" to roomId.value, "typing" to true))
        } catch (_: Throwable) {}
    }
}

@Composable
fun emptyChatPlaceholder() {
    Text(
        "Envie uma mensagem e nossa equipe responde por aqui.",
        style = TextStyle(color = textSecondary, fontSize = 14.sp),
        modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
    )
}

@Composable
fun adminTypingIndicator() {
    Text("Suporte está digitando…", style = TextStyle(color = textMuted, fontSize = 12.sp))
}

@Composable
fun roomClosedNotice() {
    Text(
        "Atendimento encerrado.",
        style = TextStyle(color = rose, fontSize = 14.sp, fontWeight = FontWeight.SemiBold),
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
    )
}

@Composable
fun inputPlaceholder() {
    Text("Digite sua mensagem", color = textMuted)
}

/** Balão de uma mensagem: as do usuário à direita, as do suporte à esquerda. */
@Composable
fun MessageBubble(message: ChatMessage) {
    val mine = message.sender_type == "user"
    val uriHandler = LocalUriHandler.current
    Box(Modifier.fillMaxWidth(), contentAlignment = if (mine) Alignment.CenterEnd else Alignment.CenterStart) {
        Column(
            Modifier.widthIn(max = 280.dp).clip(RoundedCornerShape(14.dp))
                .background(if (mine) brandPrimary else cardDark).padding(horizontal = 12.dp, vertical = 8.dp)
        ) {
            if (!mine) Text(message.sender_name, style = TextStyle(color = textSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold))
            message.message?.let { Text(it, style = TextStyle(color = textPrimary, fontSize = 14.sp)) }
            message.image_url?.let { url ->
                Text(
                    "Ver imagem",
                    style = TextStyle(color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold),
                    modifier = Modifier.clickable { uriHandler.openUri(url) },
                )
            }
            // created_at is ISO; its "HH:mm" sits at positions 11..15.
            Text(message.created_at.drop(11).take(5), style = TextStyle(color = textPrimary.copy(alpha = 0.6f), fontSize = 10.sp))
        }
    }
}
