/*
 * Draws one tappable amount chip in a lazy row from a number and label pair in the shared item
 * list. Taps go to amountChipClick, which receives the shared amount text and error states. This
 * lets every chip in the row update the same input field and its error message: a chip adds its
 * amount to what the field holds (15000 with "+10rb" gives 25000) and clears the error.
 */
package com.evvenex.app

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.ui.components.formatRupiahInput
import com.evvenex.app.ui.components.parseRupiahInput
import com.evvenex.app.ui.theme.emeraldDark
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

private fun amountChipClick(addVal: Long, amountText: MutableState<String>, errorMsg: MutableState<String?>): () -> Unit = {
    amountText.value = formatRupiahInput((parseRupiahInput(amountText.value).toLong() + addVal).toString())
    errorMsg.value = null
}

private fun amountChipContent(lbl: String): @Composable () -> Unit = {
    Text(lbl, Modifier.padding(horizontal = 11.dp, vertical = 6.dp), color = emeraldDark, fontSize = 12.sp, fontWeight = FontWeight.Bold)
}
