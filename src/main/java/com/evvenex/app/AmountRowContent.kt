/*
 * Draws one tappable amount chip in a lazy row from a number and label pair in the shared item
 * list. Taps go to amountChipClick, which receives the shared amount text and error states. This
 * lets every chip in the row update the same input field and its error message.
 */
package com.evvenex.app

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evvenex.app.ui.theme.borderMedium
import com.evvenex.app.ui.theme.surfaceWhite

private class AmountRowContent(
    private val items: List<Any?>,
    private val amountText: MutableState<String>,
    private val errorMsg: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Each item must be a Pair of a Number and a String, or the casts throw.
        val pair = items[index] as Pair<*, *>
        val addVal = (pair.component1() as Number).toLong()
        val lbl = pair.component2() as String
        // Keyed on the amount, so the same click lambda is reused until that chip's value changes.
        val onClick = remember(addVal) {
            amountChipClick(addVal, amountText, errorMsg)
        }
        Surface(
            modifier = Modifier.clickable(onClick = onClick),
            shape = RoundedCornerShape(100.dp),
            color = surfaceWhite,
            border = BorderStroke(1.dp, borderMedium),
            content = amountChipContent(lbl),
        )
    }
}
