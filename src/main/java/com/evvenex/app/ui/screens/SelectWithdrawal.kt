/*
 * Click action that points the shared transaction state at this goal and sets its type to
 * withdrawal.
 */
package com.evvenex.app.ui.screens

import androidx.compose.runtime.MutableState
import com.evvenex.app.data.model.SavingsGoal

internal class SelectWithdrawal(
    private val goal: SavingsGoal,
    private val selectedGoalForTx: MutableState<SavingsGoal?>,
    private val txType: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedGoalForTx.value = goal
        txType.value = "withdrawal"
    }
}
