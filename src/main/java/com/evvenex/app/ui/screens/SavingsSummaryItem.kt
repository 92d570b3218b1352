/*
 * Shows the savings total in a glass card: a small label, the saved amount as a large Rupiah
 * figure, then a one-line summary of goal counts and the overall target. Every figure comes from
 * the constructor, and the card only formats and lays them out.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.model.SavingsGoal
import com.evvenex.app.ui.components.SkyGlassCard
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.theme.InkBlack
import com.evvenex.app.ui.theme.TextSecondary

/**
 * The totals are computed by the caller and not checked against the goal lists, so the card shows
 * them as given even if they disagree. Only the sizes of activeGoals and completedGoals are read.
 */
class SavingsSummaryItem(
    private val totalSaved: Double,
    private val activeGoals: List<SavingsGoal>,
    private val completedGoals: List<SavingsGoal>,
    private val totalTarget: Double
) {
    @Composable
    fun Content() {
        SkyGlassCard(Modifier.fillMaxWidth(), true, 26.dp) {
            Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text("Total Tabungan Terkumpul", color = TextSecondary, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(4.dp))
                // formatRupiah turns the raw Double into display text, so the rounding and
                // grouping of the amount depend on that helper.
                Text(formatRupiah(totalSaved), color = InkBlack, fontSize = 30.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = (-0.7).sp)
                Spacer(Modifier.height(6.dp))
                // With 2 active goals, 1 completed goal and a total target of 5,000,000, this
                // reads "2 target aktif · 1 tercapai · Target " followed by
                // formatRupiah(5000000.0).
                Text("${activeGoals.size} target aktif · ${completedGoals.size} tercapai · Target ${formatRupiah(totalTarget)}", color = TextSecondary, fontSize = 11.5.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}
