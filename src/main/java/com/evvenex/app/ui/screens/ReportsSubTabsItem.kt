/*
 * Draws a two-option segmented control. The caller owns the selected index in activeSubTab.
 * Tapping an option writes that option's index into the state, and the recomposition that follows
 * redraws it as a raised white surface while the other option stays transparent.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.evvenex.app.ui.theme.InkBlack
import com.evvenex.app.ui.theme.SurfaceWhite

@Composable
private fun LazyItemScope.ReportsSubTabsItem(
    activeSubTab: MutableState<Int>,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = InkBlack.copy(alpha = 0.06f)
    ) {
        // Each option uses weight(1f) from this Row's scope, so the two options split the
        // available width evenly.
        Row(modifier = Modifier.padding(4.dp), verticalAlignment = Alignment.Top) {
            // The list position is the value that gets stored: 0 selects the first label and 1
            // selects the second. Reordering these labels would change what an index already held
            // in activeSubTab refers to.
            listOf("Grafik (Analitik)", "Rekap Laba Rugi").forEachIndexed { idx, label ->
                val isActive = activeSubTab.value == idx
                // The clip comes before clickable so the press feedback stays inside the 12.dp
                // rounded corners. The click lambda is remembered per idx, so recompositions reuse
                // it instead of building a new one.
                Surface(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(12.dp))
                        .clickable(onClick = remember(idx) { { activeSubTab.value = idx } }),
                    shape = RoundedCornerShape(12.dp),
                    color = if (isActive) SurfaceWhite else Color.Transparent,
                    shadowElevation = if (isActive) 2.dp else 0.dp
                ) {
                    ReportsSubTabLabel(isActive, label)
                }
            }
        }
    }
}
