/*
 * Wraps a list row so that swiping it from right to left runs onAction. Behind the row sits the
 * action's label and rightContent (an icon, say); the row springs back after the swipe, so the
 * action can open a dialog while the row stays in the list.
 */
package com.evvenex.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.ui.theme.ChampagneGoldLight
import com.evvenex.app.ui.theme.TextPrimary

@Composable
fun SwipeToActionBox(
    actionLabel: String,
    rightContent: @Composable () -> Unit,
    onAction: () -> Unit,
    content: @Composable () -> Unit,
) {
    val currentAction by rememberUpdatedState(onAction)
    // Returning false keeps the row settled, so it slides back once the action has run.
    val state = rememberSwipeToDismissBoxState(confirmValueChange = {
        if (it == SwipeToDismissBoxValue.EndToStart) currentAction()
        false
    })
    SwipeToDismissBox(
        state = state,
        enableDismissFromStartToEnd = false,
        backgroundContent = {
            Row(
                Modifier.fillMaxSize().background(ChampagneGoldLight, RoundedCornerShape(18.dp)).padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(actionLabel, color = TextPrimary, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
                rightContent()
            }
        },
    ) { content() }
}
