/*
 * Fills a lazy list with one RoomCard per room in the shared rooms state, linking buy to
 * navigation and details to the selected-room state.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import br.com.quaviro.app.api.RoomDto

/** Conteúdo da lista de salas. */
private class RoomListContent(
    private val roomsState: MutableState<List<RoomDto>>,
    private val nav: NavHostController,
    private val detailsRoomState: MutableState<RoomDto?>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val list = roomsState.value
        // The key is null, so rows are identified by position, and the list is read once, so every
        // index falls within this snapshot.
        scope.items(list.size, null, { null }) { index: Int ->
            val room = list[index]
            // Navigation happens only when the room has a current game id, so room 7 with game 3
            // opens room/7/3.
            val openRoom: () -> Unit = {
                val gid = room.current_game_id
                if (gid != null) nav.navigate("room/${room.id}/$gid")
            }
            // Remembered per room, so one lambda is kept while the room value stays the same.
            val openDetails: () -> Unit = remember(room) { { detailsRoomState.value = room } }
            RoomCard(r = room, onBuy = openRoom, onDetails = openDetails)
        }
    }
}
