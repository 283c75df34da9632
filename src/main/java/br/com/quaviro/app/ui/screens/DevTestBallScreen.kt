/*
 * Developer test screen that draws random bingo balls from 1 to 90 without repeats, shows the
 * latest one large, lists the history newest first and shows all 90 balls in a grid. Two
 * remembered states carry everything: drawnBall for the current ball and drawnNumbers for the
 * history. Only sortear and the Limpar button change them, and the caption, history row and
 * highlight are all read from them on recomposition.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import br.com.quaviro.app.ui.components.BackTopBar
import br.com.quaviro.app.ui.components.PrimaryButton
import br.com.quaviro.app.ui.components.ScreenScaffold
import br.com.quaviro.app.ui.components.SecondaryButton
import br.com.quaviro.app.ui.components.SectionTitle
import br.com.quaviro.app.ui.theme.textSecondary

@Composable
fun DevTestBallScreen(nav: NavHostController) {

    // Null means nothing has been drawn yet, which selects the "Toque em Sortear" caption and
    // leaves no ball highlighted.
    var drawnBall by remember { mutableStateOf<Int?>(null) }
    // Newest ball sits at index 0, and the list holds no duplicates because sortear only picks
    // numbers not already in it.
    val drawnNumbers = remember { mutableStateListOf<Int>() }

    // Draws a ball not yet drawn; once all 90 are out, the history restarts.
    fun sortear() {
        // Example: after 3 draws, 87 candidates remain.
        val disponiveis = (1..90).filter { it !in drawnNumbers }
        val nova = if (disponiveis.isEmpty()) {
            // Clearing before the random pick makes the restarted history hold just the new ball,
            // so it still has no duplicates.
            drawnNumbers.clear()
            (1..90).random()
        } else disponiveis.random()

        drawnBall = nova
        // Inserting at the front puts the newest ball first in the LazyRow.
        drawnNumbers.add(0, nova)
    }

    ScreenScaffold {
        Column(
            Modifier.fillMaxSize().padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            BackTopBar("🎱 Dev — Bolas", onBack = { nav.popBackStack() })

            Spacer(Modifier.height(20.dp))
            BigDrawnBall(number = drawnBall, size = 130.dp)
            Spacer(Modifier.height(6.dp))
            Text(
                if (drawnBall == null) "Toque em Sortear" else "Bola sorteada",
                style = TextStyle(color = textSecondary, fontSize = 12.sp)
            )

            Spacer(Modifier.height(18.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The weight gives the draw button all the width the Limpar button does not use.
                Box(Modifier.weight(1f)) {
                    PrimaryButton("🎲 Sortear bola", onClick = { sortear() })
                }
                // Resetting both states brings back the initial caption and hides the history
                // section.
                SecondaryButton("Limpar", onClick = {
                    drawnNumbers.clear()
                    drawnBall = null
                }, color = textSecondary)
            }

            if (drawnNumbers.isNotEmpty()) {
                Spacer(Modifier.height(18.dp))
                SectionTitle("Sorteadas (${drawnNumbers.size})")
                Spacer(Modifier.height(8.dp))
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(drawnNumbers.size) { i ->
                        val n = drawnNumbers[i]
                        // Matching by value highlights exactly one ball, because the history has
                        // no duplicates.
                        BingoBall(number = n, size = if (n == drawnBall) 46.dp else 40.dp, isActive = n == drawnBall)
                    }
                }
            }

            Spacer(Modifier.height(20.dp))
            SectionTitle("Paleta (cor por dezena)")
            Spacer(Modifier.height(8.dp))
            // The weight lets the grid fill the Column's remaining height and scroll inside it,
            // with as many columns of at least 50dp as fit.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(50.dp),
                modifier = Modifier.weight(1f).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Every number from 1 to 90 is drawn at a fixed size and never marked active,
                // whatever has been drawn.
                items((1..90).toList()) { n ->
                    BingoBall(number = n, size = 46.dp)
                }
            }
        }
    }
}
