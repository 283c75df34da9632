/*
 * Each call moves the onboarding pager forward one page; on the last page it marks onboarding done
 * and opens login.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import br.com.quaviro.app.data.AuthManager

private class OnboardingNextOrFinish(
    private val pages: List<OnbPage>,
    private val nav: NavHostController,
    private val pageState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // With three pages, index 0 or 1 steps forward, and index 2 (lastIndex) finishes.
        if (pageState.value < pages.lastIndex) pageState.value++
            else {
                AuthManager.markOnboardingDone()
                nav.navigate("login") { popUpTo("onboarding") { inclusive = true } }
            }
    }
}
