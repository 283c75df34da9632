package br.com.quaviro.app

import android.content.Context
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import br.com.quaviro.app.data.AuthManager
import java.io.File
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.test.StandardTestDispatcher
import org.json.JSONObject
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf

/**
 * The stand-in server (stubs/server) for the tests: started once per run on the port that
 * BuildConfig.API_BASE_URL names, plus the server-side controls under /stub/.
 */
object StandIn {
    private val base = URL(BuildConfig.API_BASE_URL)
    private var process: Process? = null

    @Synchronized
    fun ensureStarted() {
        if (process?.isAlive == true || portOpen()) return
        process = ProcessBuilder("node", "server.js")
            .directory(File("stubs/server"))
            .redirectErrorStream(true)
            .redirectOutput(File("target/standin.log"))
            .apply { environment()["PORT"] = base.port.toString(); environment()["HOST"] = base.host }
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process?.destroy() })
        val deadline = System.currentTimeMillis() + 15_000
        while (!portOpen()) {
            check(System.currentTimeMillis() < deadline) { "stand-in server did not start (target/standin.log)" }
            Thread.sleep(100)
        }
    }

    private fun portOpen() = runCatching { Socket(base.host, base.port).close() }.isSuccess

    /** Calls the stand-in; returns the status and the parsed body (an empty object if none). */
    fun call(method: String, path: String, body: JSONObject? = null, token: String? = null): Pair<Int, JSONObject> {
        ensureStarted()
        val c = URL(base, path).openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val code = c.responseCode
        val text = (if (code < 400) c.inputStream else c.errorStream)?.bufferedReader()?.readText().orEmpty()
        return code to (if (text.startsWith("{")) JSONObject(text) else JSONObject())
    }

    /** A new account at the stand-in; returns its e-mail and token. */
    fun newUser(password: String = "segredo123"): Pair<String, String> {
        val email = "u" + UUID.randomUUID().toString().take(8) + "@teste.com"
        val (code, body) = call("POST", "api/auth/signup", JSONObject().put("email", email).put("password", password).put("displayName", "Teste"))
        check(code == 200) { "signup: $code $body" }
        return email to body.getString("token")
    }

    /** A user who has accepted the current terms, with the session saved in the app. */
    fun signedInUser(): Pair<String, String> {
        val (email, token) = newUser()
        call("POST", "api/terms/accept", token = token)
        saveSession(email, token)
        return email to token
    }

    fun saveSession(email: String, token: String) {
        val me = call("GET", "api/auth/me", token = token).second
        AuthManager.init(ApplicationProvider.getApplicationContext<Context>())
        AuthManager.markOnboardingDone()
        AuthManager.setSession(token, me.getString("id"), email)
    }

    /** Starts the app as its launcher does. */
    fun launchApp(): ActivityScenario<MainActivity> {
        ensureStarted()
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        return ActivityScenario.launch(ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!)
    }
}

/**
 * The Compose rule for the app's tests. Its effects run on a standard test dispatcher on the main
 * thread, as on a device (the default unconfined one resumes them on OkHttp's threads).
 * After each test it idles the main looper once, since Robolectric drops the message through which
 * Compose applies pending snapshot changes, and every later test in that JVM then never gets idle.
 */
@OptIn(ExperimentalTestApi::class)
fun appComposeRule(): ComposeTestRule {
    val rule = createEmptyComposeRule(StandardTestDispatcher())
    return object : ComposeTestRule by rule {
        override fun apply(base: Statement, description: Description): Statement = object : Statement() {
            override fun evaluate() =
                try { rule.apply(base, description).evaluate() } finally { shadowOf(Looper.getMainLooper()).idle() }
        }
    }
}

/** Waits for the node with this text and taps it (through its click action, wherever it is scrolled). */
fun ComposeTestRule.tapText(text: String, substring: Boolean = false) {
    waitForText(text, substring)
    onNode(hasText(text, substring = substring)).performSemanticsAction(SemanticsActions.OnClick)
}

/** Waits (the server is asynchronous to Compose's idling) until a node with this text shows. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 15_000) {
    waitUntil(timeoutMillis) { onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty() }
}
