/*
 * Covers the path from launch to the main shell: onboarding, sign-up, login, the terms gate,
 * blocked accounts and push-token registration. Tests that skip onboarding set AuthManager's flag
 * directly before launch. Tests that need a session the server knows use signedInUser, and newer
 * terms are forced through the stub publish endpoint. Several tests launch twice to check what
 * persists across a restart. assertBackLeavesTheApp checks that no passed screen remains under the
 * current one.
 */
package br.com.quaviro.app

import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import br.com.quaviro.app.data.AuthManager
import com.google.firebase.messaging.FirebaseMessaging
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Start, onboarding, sign up, log in, gate, blocked account, terms, push token. */
@RunWith(RobolectricTestRunner::class)
class StartupTest {
    @get:Rule
    val rule = appComposeRule()

    /** Back leaves the app: no screen the user has moved past lies under this one. */
    private fun assertBackLeavesTheApp(app: ActivityScenario<MainActivity>) {
        // Lets pending navigation settle before Back is pressed.
        rule.waitForIdle()
        // isFinishing is read on the main thread right after Back, so it reflects that press.
        app.onActivity { it.onBackPressedDispatcher.onBackPressed(); assertTrue(it.isFinishing) }
    }

    @Test
    fun firstRunOnboardingSkipsOrFinishesToLoginAndIsRemembered() {
        StandIn.launchApp().use {
            // A fresh install starts on the first onboarding page.
            rule.waitForText("Bem-vindo ao Bingou Já")
            rule.onNodeWithText("Próximo").performClick()
            // Two Próximo taps reach the last page, whose button reads Começar.
            rule.onNodeWithText("Próximo").performClick()
            rule.onNodeWithText("Começar").performClick()
            rule.waitForText("Entrar")
        }
        // A second launch goes straight to login, so finishing onboarding was stored.
        StandIn.launchApp().use { rule.waitForText("Entrar") }
    }

    @Test
    fun skipGoesToLogin() {
        StandIn.launchApp().use {
            rule.waitForText("Pular")
            rule.onNodeWithText("Pular").performClick()
            rule.waitForText("Entrar")
        }
    }

    @Test
    fun signUpThenAcceptTermsReachesMain() {
        // Marks onboarding done before launch, so the app opens on login.
        AuthManager.init(ApplicationProvider.getApplicationContext<Context>())
        AuthManager.markOnboardingDone()
        StandIn.launchApp().use {
            rule.waitForText("Criar conta")
            rule.onNodeWithText("Criar conta").performClick()
            rule.waitForText("Nome")
            // On the form the text appears twice, and only the button has a click action.
            rule.onNode(hasText("Criar conta") and hasClickAction()).performClick()
            // An empty submit shows the validation message instead of calling the server.
            rule.waitForText("Preencha e-mail, data de nascimento e senha (mín. 8)")
            rule.onNodeWithText("Nome").performTextInput("Ana")
            // nanoTime keeps the e-mail unique across runs against the same server.
            rule.onNodeWithText("E-mail").performTextInput("ana" + System.nanoTime() + "@teste.com")
            rule.onNodeWithText("Senha (mín. 8)").performTextInput("segredo123")
            rule.onNodeWithText("Data de nascimento").performClick()
            // Picks the clickable date picker entry whose text contains " 15, ".
            rule.onNode(hasText(" 15, ", substring = true) and hasClickAction()).performClick()
            rule.onNodeWithText("OK").performClick()
            rule.onNode(hasText("Criar conta") and hasClickAction()).performClick()
            // A new account must still pass the terms screen before reaching the shell.
            rule.waitForText("Li e aceito os Termos")
            rule.onNodeWithText("1. Quem pode jogar").assertExists()
            rule.onNodeWithText("Li e aceito os Termos").performClick()
            rule.waitForText("Salas")
        }
    }

    @Test
    fun logInWrongPasswordThenRightRegistersPushToken() {
        val (email, _) = StandIn.newUser()
        // Terms are accepted with a login token, but no session is saved, so the app opens on
        // login.
        StandIn.call("POST", "api/terms/accept", token = StandIn.call("POST", "api/auth/login", JSONObject().put("email", email).put("password", "segredo123")).second.getString("token"))
        AuthManager.init(ApplicationProvider.getApplicationContext<Context>())
        AuthManager.markOnboardingDone()
        StandIn.launchApp().use {
            rule.waitForText("Entrar")
            rule.onNodeWithText("E-mail").performTextInput(email)
            rule.onNodeWithText("Senha").performTextInput("errada123")
            rule.onNodeWithText("Entrar").performClick()
            rule.waitForText("E-mail ou senha incorretos.")
            // Editing the password again does not clear the error.
            rule.onNodeWithText("Senha").performTextInput("x")
            rule.onNodeWithText("E-mail ou senha incorretos.").assertExists()
        }
        // A relaunch starts a fresh login form.
        StandIn.launchApp().use {
            rule.waitForText("Entrar")
            rule.onNodeWithText("E-mail").performTextInput(email)
            rule.onNodeWithText("Senha").performTextInput("segredo123")
            rule.onNodeWithText("Entrar").performClick()
            rule.waitForText("Salas")
            // The push token as Firebase Messaging reports it in this environment.
            val token = FirebaseMessaging.getInstance().token.result
            // Registration is asynchronous after login, so this polls until the server stores the
            // token.
            rule.waitUntil(10_000) { StandIn.call("GET", "stub/users?email=$email").second.optString("fcm_token") == token }
        }
    }

    @Test
    fun blockedAccountCannotLogInAndItsSessionLandsOnBlocked() {
        val (email, token) = StandIn.signedInUser()
        // Blocks the account after its session has already been saved in the app.
        StandIn.call("POST", "stub/users/block", JSONObject().put("email", email))
        StandIn.launchApp().use {
            // The saved session lands on the blocked screen instead of the shell.
            rule.waitForText("Conta bloqueada")
            rule.onNodeWithText("Sair").performClick()
            rule.waitForText("Entrar")
            assertFalse(AuthManager.isLogged())
            rule.onNodeWithText("E-mail").performTextInput(email)
            rule.onNodeWithText("Senha").performTextInput("segredo123")
            rule.onNodeWithText("Entrar").performClick()
            // A new login is refused with the blocked message.
            rule.waitForText("Conta bloqueada. Fale com o suporte.")
        }
        // An altered token gets 401 from /api/auth/me.
        assertEquals(401, StandIn.call("GET", "api/auth/me", token = "x$token").first)
    }

    @Test
    fun acceptThatFailsStaysOnNewerTermsAndARetryReachesMain() {
        val (email, token) = StandIn.signedInUser()
        // Publishing newer terms makes the user's earlier acceptance outdated, so launch stops at
        // the terms screen.
        StandIn.call("POST", "stub/terms/publish", JSONObject())
        StandIn.launchApp().use { app ->
            rule.waitForText("Li e aceito os Termos")
            // The server no longer knows this session, so it refuses the acceptance.
            val userId = AuthManager.userId!!
            // Swaps in a session the server does not know, so the acceptance request fails.
            AuthManager.setSession("expirada", userId, email)
            rule.onNodeWithText("Li e aceito os Termos").performClick()
            rule.waitForText("Não foi possível registrar o aceite. Tente novamente.")
            // The failure must keep the user on the terms screen.
            rule.onNodeWithText("Salas").assertDoesNotExist()
            // Restores the real token, so the retry succeeds.
            AuthManager.setSession(token, userId, email)
            rule.onNodeWithText("Li e aceito os Termos").performClick()
            rule.waitForText("Salas")
            // Neither the terms screen nor the failed attempt stays on the back stack.
            assertBackLeavesTheApp(app)
        }
    }

    @Test
    fun refusingNewerTermsLogsOut() {
        StandIn.signedInUser()
        StandIn.call("POST", "stub/terms/publish", JSONObject())
        StandIn.launchApp().use { app ->
            rule.waitForText("Não aceito (sair)")
            // Refusing the terms logs the user out.
            rule.onNodeWithText("Não aceito (sair)").performClick()
            rule.waitForText("Entrar")
            assertFalse(AuthManager.isLogged())
            assertBackLeavesTheApp(app)
        }
    }

    @Test
    fun savedSessionPassesTheGateAfterARestart() {
        StandIn.signedInUser()
        // The second launch reaches the shell without a login, so the session and accepted terms
        // persist across restarts.
        StandIn.launchApp().use { rule.waitForText("Salas") }
        StandIn.launchApp().use { rule.waitForText("Salas") }
    }
}
