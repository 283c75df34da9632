/*
 * Sorts cards by the rank stateRank assigns to each card's visual state, computed from its
 * numbers, the drawn balls and the prize read at comparison time.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import br.com.quaviro.app.api.CardDto

/** Ordena cartelas pelo estado visual em relação ao prêmio atual. */
internal class PrizeVisualComparator(
    private val ballsSet: Set<Int>,
    private val currentPrize: MutableState<String?>,
) : Comparator<CardDto> {
    override fun compare(o1: CardDto, o2: CardDto): Int {
        val r1 = stateRank(computeVisualState(o1.numbers, ballsSet, currentPrize.value))
        val r2 = stateRank(computeVisualState(o2.numbers, ballsSet, currentPrize.value))
        // The order is ascending, so a lower rank comes first, and equal ranks compare as zero.
        return compareValues(r1, r2)
    }
}
