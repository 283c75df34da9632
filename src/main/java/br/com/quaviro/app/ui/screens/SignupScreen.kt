/*
 * Renders a scrollable account-creation form (name, e-mail, birth date, password) and submits it
 * to the signup endpoint. Field values are held in saveable state, so they survive configuration
 * changes. Loading, error and dialog visibility use plain remembered state. The button checks the
 * fields locally, then launches a coroutine that calls the API, stores the returned session
 * through AuthManager, and navigates to "gate". Birth date can only be set through a Material 3
 * date picker dialog, which writes it back as a yyyy-MM-dd string.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import br.com.quaviro.app.api.RetrofitClient
import br.com.quaviro.app.api.SignupRequest
import br.com.quaviro.app.data.AuthManager
import br.com.quaviro.app.ui.components.AuthField
import br.com.quaviro.app.ui.components.BrandText
import br.com.quaviro.app.ui.components.ErrorText
import br.com.quaviro.app.ui.components.LogoBadge
import br.com.quaviro.app.ui.components.PrimaryButton
import br.com.quaviro.app.ui.components.ScreenScaffold
import br.com.quaviro.app.ui.theme.textSecondary

import kotlinx.coroutines.launch

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** CRIAR CONTA — e-mail + nascimento + senha (18+). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SignupScreen(nav: NavHostController) {
    // Each value here is bound to one field below, and all four feed the SignupRequest when the
    // button is pressed.
    var email by rememberSaveable { mutableStateOf("") }
    var pass by rememberSaveable { mutableStateOf("") }
    var name by rememberSaveable { mutableStateOf("") }
    // Stays blank until the date dialog's OK button formats a picked date into it.
    var bday by rememberSaveable { mutableStateOf("") } // yyyy-MM-dd
    // Unlike the fields above, these three are lost on recreation, so a pending spinner or error
    // message does not come back after rotation.
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var showDatePicker by remember { mutableStateOf(false) }
    // Holds the dialog's selection across openings, so reopening the picker shows the last chosen
    // day.
    val dateState = rememberDatePickerState()
    val scope = rememberCoroutineScope()

    ScreenScaffold {
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())
                .padding(horizontal = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(56.dp))
            LogoBadge(size = 68)
            Spacer(Modifier.height(16.dp))
            BrandText("Criar conta", size = 26)
            Spacer(Modifier.height(8.dp))
            Text("+18 anos. Você concorda com os termos e a política de jogo responsável.", color = textSecondary,
                style = MaterialTheme.typography.bodySmall)

            Spacer(Modifier.height(28.dp))
            AuthField(name, { name = it }, "Nome", Icons.Filled.Person)
            Spacer(Modifier.height(14.dp))
            AuthField(email, { email = it }, "E-mail",
                Icons.Filled.Email, keyboard = KeyboardType.Email)
            Spacer(Modifier.height(14.dp))
            // Data de nascimento — campo readOnly que abre o DatePicker
            Box(Modifier.fillMaxWidth()) {
                // The no-op change callback plus readOnly means the text only changes via bday.
                AuthField(if (bday.isBlank()) "" else bday, {}, "Data de nascimento",
                    Icons.Filled.CalendarMonth, readOnly = true)
                // Transparent overlay the same size as the field takes the taps and opens the
                // dialog rendered at the end of this function.
                Box(Modifier.matchParentSize().clickable { showDatePicker = true })
            }
            Spacer(Modifier.height(14.dp))
            AuthField(pass, { pass = it }, "Senha (mín. 8)",
                Icons.Filled.Lock, visualTransformation = PasswordVisualTransformation(),
                keyboard = KeyboardType.Password)

            // The extra spacer and message appear only while error is non-null.
            error?.let { Spacer(Modifier.height(14.dp)); ErrorText(it) }
            Spacer(Modifier.height(28.dp))
            PrimaryButton(
                if (loading) "" else "Criar conta",
                loading = loading,
                onClick = {
                    if (email.isBlank() || pass.length < 8 || bday.isBlank()) {
                        // Name is not checked, so an empty name is still sent. A seven-character
                        // password such as "abc1234" fails the length test and stops here without
                        // a network call.
                        error = "Preencha e-mail, data de nascimento e senha (mín. 8)"; return@PrimaryButton
                    }
                    loading = true; error = null
                    scope.launch {
                        // Any exception in this block, network or thrown below, ends in the single
                        // generic message set in onFailure.
                        runCatching {
                            val r = RetrofitClient.api.signup(
                                SignupRequest(email.trim(), pass, name, bday))
                            // Inside this lambda, error(...) calls the standard library function
                            // that throws IllegalStateException, not the error state variable, so
                            // a non-2xx code jumps to onFailure.
                            if (!r.isSuccessful) error("HTTP ${r.code()}")
                            val body = r.body() ?: error("resposta vazia")
                            // The session is stored before navigating, so the destination can
                            // already read it.
                            AuthManager.setSession(body.token, body.user.id, body.user.email)
                            // Popping up to and including "signup" keeps Back from returning to
                            // this form after success.
                            nav.navigate("gate") { popUpTo("signup") { inclusive = true } }
                        }.onFailure { error = "Falha no cadastro. Verifique os dados." }
                        // Runs after both success and failure, re-enabling the button.
                        loading = false
                    }
                }
            )
            Spacer(Modifier.height(8.dp))
            // Returns to whatever screen opened this one, presumably the login screen.
            TextButton(onClick = { nav.popBackStack() }) {
                Text("Já tenho conta")
            }
            Spacer(Modifier.height(24.dp))
        }
    }

    if (showDatePicker) {
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(onClick = {
                    dateState.selectedDateMillis?.let {
                        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                        // The picker reports the chosen day as UTC midnight. Formatting in a zone
                        // like UTC−3 would show the previous day, e.g. 2000-01-01T00:00Z becomes
                        // 1999-12-31.
                        fmt.timeZone = TimeZone.getTimeZone("UTC")
                        bday = fmt.format(Date(it))
                    }
                    showDatePicker = false
                }) { Text("OK") }
            },
            dismissButton = { TextButton(onClick = { showDatePicker = false }) { Text("Cancelar") } }
        ) { DatePicker(state = dateState) }
    }
}
