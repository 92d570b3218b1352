/*
 * Shows a goal's progress label: completed goals show "Tercapai" in emerald, and other goals show
 * the percentage passed in, in amber.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.model.SavingsGoal
import com.evvenex.app.ui.theme.EmeraldDark
import com.evvenex.app.ui.theme.WarningAmber

class SavingsGoalPercentage(
    private val goal: SavingsGoal,
    private val percentage: Int
) {
    @Composable
    fun Content() {
        // The check is an exact, case-sensitive string match. Any other status value falls through
        // to the percentage branch.
        val isCompleted = goal.status == "completed"
        
        // For a completed goal the percentage is ignored. For one that is not completed, a
        // percentage of 45 shows "45%" with no clamping, so 130 would show "130%".
        Text(
            if (isCompleted) "Tercapai" else "$percentage%",
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = if (isCompleted) EmeraldDark else WarningAmber,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
