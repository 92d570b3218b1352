/*
 * Renders one pill-shaped chip in the source-account row and, on tap, toggles that account as the
 * source while keeping the transfer target on some other account. Both selections live in the
 * shared MutableState holders, which the transfer row also reads.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.evvenex.app.data.model.Account
import com.evvenex.app.ui.theme.BorderLight
import com.evvenex.app.ui.theme.InkBlack
import com.evvenex.app.ui.theme.SurfaceWarm

// One chip of the source-account row; tapping it picks that account as the source.
internal class SourceAccountItem(
    private val items: List<Account>,
    private val accounts: State<List<Account>>,
    private val selectedAccountId: MutableState<Int?>,
    private val transferToAccountId: MutableState<Int?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val selected = selectedAccountId.value != null && selectedAccountId.value == item.id
        val shape = RoundedCornerShape(100.dp)
        // Selected chips draw fill and border in InkBlack; the others use SurfaceWarm with a
        // BorderLight border.
        val containerColor = if (selected) InkBlack else SurfaceWarm
        val borderColor = if (selected) InkBlack else BorderLight
        val border = BorderStroke(1.dp, borderColor)
        Surface(
            modifier = Modifier.clip(shape)
                .clickable {
                    // Deselecting the source also clears the target, so the transfer row never
                    // keeps a target without a source.
                    if (selected) {
                        selectedAccountId.value = null
                        transferToAccountId.value = null
                    } else {
                        selectedAccountId.value = item.id
                        if (transferToAccountId.value == item.id) {
                            transferToAccountId.value = null
                        }
                        // Picks the first account in the full accounts list, not in items, whose
                        // id differs from the new source. With ids [3, 5] and 3 tapped, the target
                        // becomes 5; with only one account it becomes null.
                        transferToAccountId.value = accounts.value.firstOrNull { it.id != item.id }?.id
                    }
                },
            shape = shape,
            color = containerColor,
            border = border,
            content = { AccountRowLabel(item, selected) }
        )
    }
}
