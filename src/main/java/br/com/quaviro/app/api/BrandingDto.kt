/*
 * Pairs brand details with a raffle configuration that may be null.
 */
package br.com.quaviro.app.api

data class BrandingDto(
    val brand: BrandInfo,
    val raffle: RaffleConfigDto?,
)
