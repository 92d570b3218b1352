/*
 * Body of one savings-goal card on the savings screen: the goal name with its percentage badge
 * (SavingsGoalPercentage), a progress bar, the collected and target amounts, and two buttons.
 * "Setor" and "Tarik" point the shared transaction state at this goal with type "deposit"
 * (SelectDeposit) or "withdrawal" (SelectWithdrawal), which opens the screen's amount dialog.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.model.SavingsGoal
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.theme.ChampagneGoldSoft
import com.evvenex.app.ui.theme.DangerRed
import com.evvenex.app.ui.theme.EmeraldDark
import com.evvenex.app.ui.theme.EmeraldLight
import com.evvenex.app.ui.theme.EmeraldPrimary
import com.evvenex.app.ui.theme.SurfaceMuted
import com.evvenex.app.ui.theme.TextMuted
import com.evvenex.app.ui.theme.TextPrimary

/**
 * Stateless apart from the two shared holders. progress and percentage arrive already computed,
 * and the only writes are the ones the two action buttons make to selectedGoalForTx and txType.
 */
@Composable
fun SavingsGoalCardContent(
    progress: Float,
    goal: SavingsGoal,
    percentage: Int,
    selectedGoalForTx: MutableState<SavingsGoal?>,
    txType: MutableState<String>,
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text(goal.name, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // Only a status exactly equal to "completed" gets the green badge; any other value,
            // including an unexpected one, gets gold.
            Surface(shape = RoundedCornerShape(100.dp), color = if (goal.status == "completed") EmeraldLight else ChampagneGoldSoft) {
                SavingsGoalPercentage(goal, percentage).Content()
            }
        }
        Spacer(Modifier.height(10.dp))
        // clip comes after height, so the 100dp corner radius, larger than half of the 8dp bar,
        // rounds both ends of the track and the fill into a pill shape.
        LinearProgressIndicator(
            progress = SavingsProgress(progress),
            modifier = Modifier.fillMaxWidth().height(8.dp).clip(RoundedCornerShape(100.dp)),
            color = EmeraldPrimary,
            trackColor = SurfaceMuted,
        )
        Spacer(Modifier.height(10.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Column {
                Text("Terkumpul", color = TextMuted, fontSize = 11.sp)
                // Both amounts go through formatRupiah; the collected amount is the stronger green
                // figure on the left, and the target is right-aligned.
                Text(formatRupiah(goal.current_amount), color = EmeraldDark, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text("Target", color = TextMuted, fontSize = 11.sp)
                Text(formatRupiah(goal.target_amount), color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        Spacer(Modifier.height(12.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
            // SelectWithdrawal is passed as the click handler itself, so it has to be a () ->
            // Unit; it captures this goal and the two holders when the card is composed.
            TextButton(onClick = SelectWithdrawal(goal, selectedGoalForTx, txType)) {
                Text("Tarik", color = DangerRed, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
            Spacer(Modifier.width(8.dp))
            // Deposit is the filled primary button and withdrawal only a red text button, which
            // keeps the two actions visually apart.
            Button(
                onClick = SelectDeposit(goal, selectedGoalForTx, txType),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = EmeraldPrimary),
            ) {
                Text("Setor", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
