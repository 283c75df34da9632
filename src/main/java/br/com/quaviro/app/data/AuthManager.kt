package br.com.quaviro.app.data

import android.content.Context
import android.content.SharedPreferences

/**
 * Sessão do usuário e flag de onboarding, guardadas em SharedPreferences para sobreviver a um
 * reinício do app.
 */
object AuthManager {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("auth", Context.MODE_PRIVATE)
    }

    val token: String?
        get() = prefs.getString("token", null)

    val userId: String?
        get() = prefs.getString("user_id", null)

    fun setSession(token: String, userId: String, email: String) {
        prefs.edit().putString("token", token).putString("user_id", userId).putString("email", email).apply()
    }

    /** Limpa a sessão; o onboarding continua marcado como visto. */
    fun clear() {
        prefs.edit().remove("token").remove("user_id").remove("email").apply()
    }

    fun isLogged(): Boolean = token != null

    fun isOnboardingDone(): Boolean = prefs.getBoolean("onboarding_done", false)

    fun markOnboardingDone() {
        prefs.edit().putBoolean("onboarding_done", true).apply()
    }
}
