/*
 * A full-size loading screen: a spinner and "Memuat data..." centred on the sky backdrop.
 */
package com.evvenex.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.ui.theme.InkBlack
import com.evvenex.app.ui.theme.TextSecondary

/**
 * Fills whatever space its parent gives it, so it covers a whole screen or only a pane.
 */
@Composable
fun LoadingState() {
    // spacedBy with CenterVertically puts the spinner and text 12 dp apart and centres the pair as
    // a group.
    Column(
        Modifier.fillMaxSize().background(skyBackdropBrush),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator(color = InkBlack)
        Text("Memuat data...", color = TextSecondary, fontSize = 13.sp)
    }
}
