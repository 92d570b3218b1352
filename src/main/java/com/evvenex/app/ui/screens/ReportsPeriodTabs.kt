/*
 * Draws a horizontally scrolling row of pill-shaped tabs, one per fixed period label, and keeps
 * the chosen one in a caller-owned MutableState. Each tab reads that state to pick its colours and
 * writes its own label back when tapped. Because the caller holds the state, the change causes
 * recomposition here and in any other reader of it.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.ui.theme.GlassBorder
import com.evvenex.app.ui.theme.GlassSurfaceStrong
import com.evvenex.app.ui.theme.InkBlack
import com.evvenex.app.ui.theme.SoftInk

@Composable
private fun ReportsPeriodTabs(selectedPeriod: MutableState<String>) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The label strings are the stored values, matched by exact text, so a state value not in
        // this list leaves every tab drawn as inactive.
        items(listOf("Bulan Ini", "7 Hari", "Hari Ini", "Semua")) { period ->
            val active = selectedPeriod.value == period
            Surface(
                shape = RoundedCornerShape(100.dp),
                color = if (active) InkBlack else GlassSurfaceStrong,
                border = BorderStroke(1.dp, if (active) InkBlack else GlassBorder),
                modifier = Modifier.clip(RoundedCornerShape(100.dp)).clickable { selectedPeriod.value = period }
            ) {
                // Text colour flips with the fill: white on the InkBlack active pill, SoftInk on
                // the inactive glass surface.
                Text(period, Modifier.padding(horizontal = 15.dp, vertical = 8.dp), color = if (active) Color.White else SoftInk, fontSize = 12.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}
