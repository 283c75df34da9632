/*
 * Carries a deposit amount as a whole number of cents in a Long.
 */
package br.com.quaviro.app.api

data class DepositRequest(val amount_cents: Long)
