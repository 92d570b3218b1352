/*
 * Renders one pill-shaped chip in the transfer-target row, reading the same source and target
 * states that the source row writes. The chip for the current source is dimmed and can't be
 * clicked. Tapping any other chip makes it the target.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.evvenex.app.data.model.Account
import com.evvenex.app.ui.theme.BorderLight
import com.evvenex.app.ui.theme.InkBlack
import com.evvenex.app.ui.theme.SurfaceWarm

// One chip of the transfer-target row; the current source account is shown dimmed and can't be picked.
internal class TransferAccountItem(
    private val items: List<Account>,
    private val selectedAccountId: MutableState<Int?>,
    private val transferToAccountId: MutableState<Int?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // With no source chosen, no chip is disabled, so any account can be picked as the target.
        val disabled = selectedAccountId.value != null && item.id == selectedAccountId.value
        // A disabled chip never shows as selected even when the target id still matches it. For
        // example, with source 3 and target 3, chip 3 draws in the dimmed style.
        val selected = !disabled && transferToAccountId.value == item.id
        val shape = RoundedCornerShape(100.dp)
        val containerColor = when {
            selected -> InkBlack
            disabled -> SurfaceWarm.copy(alpha = 0.45f)
            else -> SurfaceWarm
        }
        val borderColor = if (selected) InkBlack else BorderLight
        val border = BorderStroke(1.dp, borderColor)
        Surface(
            modifier = Modifier.clip(shape).clickable(enabled = !disabled) {
                transferToAccountId.value = item.id
            },
            shape = shape,
            color = containerColor,
            border = border,
            content = { AccountRowLabel(item, selected) }
        )
    }
}
