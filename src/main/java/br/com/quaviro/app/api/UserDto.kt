/*
 * Carries a user's account state; id, email, display_name and points_balance must be given, and
 * display_name is the only nullable field without a default.
 */
package br.com.quaviro.app.api

data class UserDto(
    val id: String,
    val email: String,
    val display_name: String?,
    val points_balance: Long,
    val points_locked: Long? = null,
    val balance_cents: Long = 0,
    val kyc_status: String? = null,
    val total_xp: Long? = null,
    val daily_streak: Int? = null,
    val created_at: String? = null,
    val has_cpf: Boolean = false,
    val terms_accepted_version: Int = 0,
    val blocked: Boolean = false,
)
