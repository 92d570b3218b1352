/*
 * Shows one reporting card: a headline incoming total, a pill for the selected day, and a tappable
 * seven-column bar chart of daily incoming amounts. The caller supplies the total, the per-day
 * triples and a shared `MutableState` index. Reading `activeDayIdx` makes both the pill and the
 * bar highlighting recompose when it changes, and tapping a column writes the new index back.
 * `totalIn` is shown as given and is not checked against the sum of the days.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.theme.accentLime
import com.evvenex.app.ui.theme.inkBlack
import com.evvenex.app.ui.theme.textMuted
import com.evvenex.app.ui.theme.textSecondary

/**
 * Only the first (label) and second (incoming amount) parts of each triple are read here. The
 * caller owns `activeDayIdx`, so the selection survives as long as the caller keeps that state.
 */
@Composable
private fun LazyItemScope.ReportsItemContent(
    totalIn: Double,
    last7Days: List<Triple<String, Double, Double>>,
    activeDayIdx: MutableState<Int>
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = "Pemasukan & Penjualan",
            color = textSecondary,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
        Text(
            text = formatRupiah(totalIn),
            color = inkBlack,
            fontSize = 28.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = (-0.7).sp
        )
        // `getOrNull` hides the pill instead of throwing when the index is out of range, for
        // example -1 or any index into an empty list.
        val selectedDay = last7Days.getOrNull(activeDayIdx.value)
        if (selectedDay != null) {
            Surface(
                shape = RoundedCornerShape(100.dp),
                color = inkBlack
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp)
                ) {
                    Text(selectedDay.first, color = accentLime, fontSize = 11.sp, fontWeight = FontWeight.ExtraBold)
                    Text("•", color = accentLime.copy(alpha = 0.5f), fontSize = 10.sp)
                    Text(formatRupiah(selectedDay.second), color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
        // Bars are scaled against the largest amount. The value falls back to 1.0 for an empty
        // list and is floored at 1.0, so the division below never divides by zero. If every day is
        // 0, `maxIn` is 1 and every bar ends up at the minimum fraction.
        val maxIn = (last7Days.maxOfOrNull { it.second } ?: 1.0).coerceAtLeast(1.0)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(84.dp)
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom
        ) {
            // For example, 50,000 against a maximum of 200,000 gives 0.25, which is 14.dp of the
            // 56.dp chart. The 0.14 floor keeps zero or tiny days visible as a bar of about
            // 7.8.dp.
            last7Days.forEachIndexed { idx, (day, inAmt, _) ->
                val barHeightFrac = (inAmt / maxIn).toFloat().coerceIn(0.14f, 1f)
                val isActive = idx == activeDayIdx.value
                
                // `weight(1f)` splits the width equally between the days. `clickable` is on the
                // full-height column, so a tap above a short bar still selects that day.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clickable { activeDayIdx.value = idx },
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Bottom
                ) {
                    // Bar drawn with Canvas to support striped pattern
                    Canvas(
                        modifier = Modifier
                            .fillMaxWidth(0.75f)
                            .height((56f * barHeightFrac).dp) // chart height is 56.dp
                    ) {
                        // Only the bar whose index equals the shared selection is drawn solid. All
                        // the others get stripes.
                        if (isActive) {
                            // Active bar: solid rounded rectangle
                            drawRoundRect(
                                color = inkBlack,
                                topLeft = Offset.Zero,
                                size = size,
                                cornerRadius = CornerRadius(12f, 12f)
                            )
                        } else {
                            // Inactive bar: vertical striped pattern
                            val stripeCount = 5
                            // Canvas sizes are in pixels, so each line is centred in one of five
                            // equal slots. For a 30px-wide bar the spacing is 6 and the lines sit
                            // at x = 3, 9, 15, 21 and 27.
                            val stripeSpacing = size.width / stripeCount
                            repeat(stripeCount) { i ->
                                val x = (i * stripeSpacing) + (stripeSpacing / 2f)
                                drawLine(
                                    color = inkBlack.copy(alpha = 0.22f),
                                    start = Offset(x, size.height),
                                    end = Offset(x, 0f),
                                    strokeWidth = 4f,
                                    cap = StrokeCap.Round
                                )
                            }
                        }
                    }
                    // The spacer sits between the bar and the day label, and because of
                    // `Arrangement.Bottom` the labels stay aligned along the bottom.
                    Spacer(modifier = Modifier.height(6.dp))
                    // The label follows the same `isActive` flag as the bar, so the selected day
                    // reads bold and dark.
                    Text(
                        text = day,
                        fontSize = 10.sp,
                        fontWeight = if (isActive) FontWeight.ExtraBold else FontWeight.Medium,
                        color = if (isActive) inkBlack else textMuted
                    )
                }
            }
        }
    }
}
