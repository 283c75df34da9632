// TEMPORARY: screens of later issues, each deleted when its issue writes the real one.
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

@Composable fun HomeScreen(nav: NavHostController, onOpenLobby: () -> Unit) {}
@Composable fun ProfileScreen(nav: NavHostController) {}
