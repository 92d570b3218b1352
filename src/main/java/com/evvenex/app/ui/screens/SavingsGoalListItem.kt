/*
 * Renders one savings goal as a flat, bordered card in a lazy list. It computes the saved fraction
 * and a whole-number percentage, then hands both to SavingsGoalCardContent with the goal and the
 * shared transaction state.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evvenex.app.data.model.SavingsGoal
import com.evvenex.app.ui.theme.BorderLight
import com.evvenex.app.ui.theme.SurfaceWhite

@Composable
fun LazyItemScope.SavingsGoalListItem(
    index: Int,
    items: List<Any?>,
    selectedGoalForTx: MutableState<SavingsGoal?>,
    txType: MutableState<String>,
) {
    // The item at index must be a SavingsGoal, or this cast throws.
    val goal = items[index] as SavingsGoal
    // Fraction of the target already saved, clamped to [0, 1]
    val progress = if (goal.target_amount > 0) (goal.current_amount / goal.target_amount).toFloat().coerceIn(0f, 1f) else 0f
  // Truncates toward zero, so 0.999 becomes 99, not 100.
  val percentage = (progress * 100).toInt()
  Card(
    modifier = Modifier.fillMaxWidth(),
    shape = RoundedCornerShape(20.dp),
    colors = CardDefaults.cardColors(containerColor = SurfaceWhite),
    elevation = CardDefaults.cardElevation(0.dp),
    border = BorderStroke(1.dp, BorderLight)
    ) {
        SavingsGoalCardContent(progress = progress, goal = goal, percentage = percentage, selectedGoalForTx = selectedGoalForTx, txType = txType)
  }
}
