/*
 * Applies incoming bingo socket events to shared Compose state. A drawn ball updates the current
 * ball, ball list, prize and phase, and announces numbers not drawn before. A finish event sets
 * both the raw state and the phase to finished. A prize event is parsed from JSON into a single
 * WinDto and passed to ingestWins. Any other event type is ignored.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import br.com.quaviro.app.api.WinDto
import br.com.quaviro.app.api.WinnerDto
import br.com.quaviro.app.socket.BingoEvent
import br.com.quaviro.app.ui.BingoVoice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class BingoEventCollector(
    private val ballsDrawn: MutableState<List<Int>>,
    private val currentBall: MutableState<Int?>,
    private val currentPrize: MutableState<String?>,
    private val phase: MutableState<String?>,
    private val firstLoad: MutableState<Boolean>,
    private val celebrated: SnapshotStateList<String>,
    private val scope: CoroutineScope,
    private val wins: MutableState<List<WinDto>>,
    private val activeWin: MutableState<WinDto?>,
    private val rawState: MutableState<String>,
) : FlowCollector<BingoEvent> {
    override suspend fun emit(value: BingoEvent) {
        when (value.type) {
            "ball.drawn" -> {
                // A payload without a ball key reads as 0 under org.json's optInt.
                val ball = value.payload.optInt("ball")
                // Checked before any write, so a repeated ball still becomes currentBall but is
                // not appended or voiced again. For example, 12 when [5, 12] are already drawn.
                val added = !ballsDrawn.value.contains(ball)
                currentBall.value = ball
                if (added) ballsDrawn.value = ballsDrawn.value + ball
                // Keeps the existing prize when the event carries none.
                currentPrize.value = value.payload.optString("prize", currentPrize.value)
                phase.value = "drawing"
                if (added) BingoVoice.playNumber(ball)
            }
            "game.finished" -> {
                rawState.value = "finished"
                phase.value = "finished"
            }
            "prize.won" -> {
                val prize = value.payload.optString("prize", currentPrize.value)
                val label = value.payload.optString("prize_label", prize)
                // Without ball_count, the number of balls drawn so far is used.
                val ballCount = value.payload.optInt("ball_count", ballsDrawn.value.size)
                val winnersJson = value.payload.optJSONArray("winners")
                val winners = buildList<WinnerDto> {
                    if (winnersJson != null) {
                        for (i in 0 until winnersJson.length()) {
                            // Entries that are not JSON objects are skipped. A missing name falls
                            // back to Jogador and missing points to 0.
                            val o = winnersJson.optJSONObject(i) ?: continue
                            add(WinnerDto(o.optString("name", "Jogador"), o.optLong("points", 0L)))
                        }
                    }
                }
                val w = WinDto(prize, label, ballCount, winners)
                ingestWins(
                    celebrated, scope,
                    wins, activeWin,
                    listOf(w),
                    isCatchup = !firstLoad.value,
                )
            }
        }
    }
}
