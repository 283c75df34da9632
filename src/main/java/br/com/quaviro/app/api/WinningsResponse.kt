/*
 * Groups winning entries with a total and a count, which default to zero and an empty list.
 */
package br.com.quaviro.app.api

data class WinningsResponse(
    val total: Long = 0,
    val count: Int = 0,
    val items: List<WinningDto> = emptyList(),
)
