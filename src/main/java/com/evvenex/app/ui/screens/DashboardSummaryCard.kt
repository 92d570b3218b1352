/*
 * Wraps the dashboard summary in a full-width glass card with 28dp corners inside a lazy list
 * item. It passes the masking function, mode flag and summary unchanged to
 * DashboardSummaryCardContent, which draws the contents.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.evvenex.app.data.model.DashboardSummary
import com.evvenex.app.ui.components.SkyGlassCard

/**
 * Uses the same 20dp horizontal padding as DashboardHeader, so the card and header edges line up.
 */
@Composable
fun LazyItemScope.DashboardSummaryCard(
    masked: (Double) -> String,
    isKulakan: Boolean,
    summary: DashboardSummary
) {
    // ── Summary Card (Hero action card — Sky Glass) ──
    SkyGlassCard(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
        corner = 28.dp
    ) { DashboardSummaryCardContent(masked, isKulakan, summary) }
}
