/*
 * Single-field payload that carries one product id string to the server.
 */
package br.com.quaviro.app.api

data class RedeemRequest(val productId: String)
