/*
 * Shows a login form that checks that e-mail and password are both filled in, then sends them
 * through RetrofitClient's login call in a coroutine tied to this composition. On success the
 * returned token, user id and e-mail go to AuthManager.setSession, and the app moves to "gate".
 * Each failure instead sets a message that appears under the fields.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import br.com.quaviro.app.api.LoginRequest
import br.com.quaviro.app.api.RetrofitClient
import br.com.quaviro.app.data.AuthManager
import br.com.quaviro.app.ui.components.AuthField
import br.com.quaviro.app.ui.components.BrandText
import br.com.quaviro.app.ui.components.ErrorText
import br.com.quaviro.app.ui.components.LogoBadge
import br.com.quaviro.app.ui.components.PrimaryButton
import br.com.quaviro.app.ui.components.ScreenScaffold
import br.com.quaviro.app.ui.theme.textSecondary

import kotlinx.coroutines.launch

@Composable
fun LoginScreen(nav: NavHostController) {
    // The inputs use rememberSaveable, so they survive activity recreation. The loading and error
    // flags use plain remember and start over when the screen is recreated.
    var email by rememberSaveable { mutableStateOf("") }
    var pass by rememberSaveable { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    ScreenScaffold {
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 28.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(48.dp))
            LogoBadge(size = 84)
            Spacer(Modifier.height(20.dp))
            BrandText("Bingou Já", size = 30)
            Spacer(Modifier.height(6.dp))
            Text("Jogue grátis e ganhe prêmios reais", color = textSecondary, style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(40.dp))

            AuthField(email, { email = it }, "E-mail", Icons.Filled.Email, keyboard = KeyboardType.Email)
            Spacer(Modifier.height(14.dp))
            AuthField(pass, { pass = it }, "Senha", Icons.Filled.Lock, visualTransformation = PasswordVisualTransformation(), keyboard = KeyboardType.Password)
            // The spacer and message are added only while error is non-null, so the form reserves
            // no gap when there is nothing to show.
            error?.let { Spacer(Modifier.height(14.dp)); ErrorText(it) }
            Spacer(Modifier.height(28.dp))

            // While a request runs, the label is emptied and the loading flag is passed on.
            // Whitespace-only input counts as blank and returns before any coroutine starts.
            // Otherwise loading is set and any old error is cleared before launch.
            PrimaryButton(
                text = if (loading) "" else "Entrar",
                loading = loading,
                onClick = {
                    if (email.isBlank() || pass.isBlank()) { error = "Preencha e-mail e senha"; return@PrimaryButton }
                    loading = true; error = null
                    scope.launch {
                        try {
                            // Every outcome falls through to the loading reset below
                            run attempt@{
                                // Only the e-mail is trimmed. The password is sent exactly as
                                // typed.
                                val resp = RetrofitClient.api.login(LoginRequest(email.trim(), pass))
                                // A 403 is tested before isSuccessful so it gets its own message.
                                // An error body containing "BLOCKED" gives the blocked-account
                                // text, and any other 403 body gives the unavailable text.
                                if (resp.code() == 403) {
                                    val body = resp.errorBody()?.string().orEmpty()
                                    error = if (body.contains("BLOCKED")) "Conta bloqueada. Fale com o suporte." else "Conta indisponível no momento."
                                    return@attempt
                                }
                                // Every other non-2xx status, such as 401 or 500, is reported as
                                // wrong credentials.
                                if (!resp.isSuccessful) { error = "E-mail ou senha incorretos."; return@attempt }
                                // A successful status with a null body stops here, before any
                                // session is stored.
                                val body = resp.body() ?: run { error = "Resposta vazia."; return@attempt }
                                AuthManager.setSession(body.token, body.user.id, body.user.email)
                                // Popping "login" inclusively removes this screen from the back
                                // stack, so pressing back from "gate" does not return to the form.
                                nav.navigate("gate") { popUpTo("login") { inclusive = true } }
                            }
                        } catch (e: Exception) {
                            // Exceptions thrown by the call, such as network or conversion errors,
                            // end up here and show the connection message.
                            error = "Falha ao entrar. Verifique a conexão."
                        }
                        loading = false
                    }
                }
            )
            Spacer(Modifier.height(10.dp))
            // No popUpTo is used here, so this screen stays under "signup" on the back stack.
            TextButton(onClick = { nav.navigate("signup") }) { Text("Criar conta") }
            Spacer(Modifier.height(24.dp))
        }
    }
}
