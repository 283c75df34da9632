/*
 * Holds a winner's name and a points amount that defaults to zero.
 */
package br.com.quaviro.app.api

data class WinnerDto(
    val name: String,
    val points: Long = 0,
)
