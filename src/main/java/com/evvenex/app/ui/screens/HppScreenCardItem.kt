/*
 * Wraps HppScreenColumnContent in a rounded white card with a thin light border and forwards every
 * piece of form state unchanged. The MutableState holders are passed along, not copied, so edits
 * made inside the content land in the caller's state. rowDailyCosts arrives as a plain read-only
 * list.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import com.evvenex.app.ui.theme.BorderLight
import com.evvenex.app.ui.theme.SurfaceWhite

@Composable
internal fun HppScreenCardItem(
    editingId: MutableState<Int?>,
    name: MutableState<String>,
    batchQtyText: MutableState<String>,
    unitLabel: MutableState<String>,
    rows: MutableState<List<HppRowDraft>>,
    rowDailyCosts: List<Double>,
    nextUid: MutableState<Long>,
    wastePctText: MutableState<String>,
    onlineCommText: MutableState<String>,
    onlineFixedText: MutableState<String>,
) {
    Card(shape = RoundedCornerShape(22.dp), colors = CardDefaults.cardColors(containerColor = SurfaceWhite), border = BorderStroke(1.dp, BorderLight)) {
        // The arguments are positional, so their order must match HppScreenColumnContent's
        // parameter list exactly.
        HppScreenColumnContent(
            editingId,
            name,
            batchQtyText,
            unitLabel,
            rows,
            rowDailyCosts,
            nextUid,
            wastePctText,
            onlineCommText,
            onlineFixedText,
        ).run { Content() }
    }
}
