/*
 * Renders one savings goal as a card body: a header with the goal name and a tinted percentage
 * badge, a progress bar, the collected and target amounts, and two action buttons. The class is
 * itself a ColumnScope content lambda, so an instance can be passed wherever a Column-scoped
 * content slot is expected. Every value it shows is fixed when it is constructed. Its only output
 * is the pair of MutableState holders it shares with the caller. Either button writes the goal
 * into selectedGoalForTx, and which button was pressed decides txType: "savings" for the add
 * button and null for the detail button.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.data.model.SavingsGoal
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.theme.ChampagneGoldSoft
import com.evvenex.app.ui.theme.EmeraldDark
import com.evvenex.app.ui.theme.EmeraldLight
import com.evvenex.app.ui.theme.EmeraldPrimary
import com.evvenex.app.ui.theme.SurfaceMuted
import com.evvenex.app.ui.theme.TextMuted
import com.evvenex.app.ui.theme.TextPrimary

/**
 * Kept as a top-level value so the add button reuses one RowScope lambda instance on every
 * recomposition instead of building a new one per card.
 */
private val addSavingsLabel: @Composable RowScope.() -> Unit = {
    Text(
        "+ Nabung",
        color = EmeraldPrimary,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/**
 * Follows the same pattern as addSavingsLabel, but sets no color, so the text takes the content
 * color supplied by the filled Button it sits in.
 */
private val detailLabel: @Composable RowScope.() -> Unit = {
    Text(
        "Lihat",
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/**
 * Card content for a single savings goal: header with status badge, progress bar,
 * collected/target amounts and the action buttons.
 */
class GoalCardContent(
    private val progress: Float,
    private val goal: SavingsGoal,
    private val percentage: Int,
    private val selectedGoalForTx: MutableState<SavingsGoal?>,
    private val txType: MutableState<String?>,
) : @Composable (ColumnScope) -> Unit {
    /**
     * The columnScope argument is never used. The body is wrapped in its own padded Column, so it
     * lays out the same whatever scope invokes it.
     */
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        Column(modifier = Modifier.padding(16.dp)) {
                // header: nama goal + % badge
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = goal.name,
                        color = TextPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The pill-shaped badge tint depends only on the status string. Exactly
                    // "completed" gives EmeraldLight, and any other value, including different
                    // casing, gives ChampagneGoldSoft.
                    Surface(
                        shape = RoundedCornerShape(100.dp),
                        color = if (goal.status == "completed") EmeraldLight
                                else ChampagneGoldSoft,
                    ) {
                        // The badge gets the goal and the percentage supplied by the caller. The
                        // percentage is not derived from progress here.
                        SavingsGoalPercentage(goal, percentage).Content()
                    }
                }
                Spacer(Modifier.height(10.dp))

                // progress bar
                LinearProgressIndicator(
                    progress = { progress },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                        .clip(RoundedCornerShape(100.dp)),
                    color = EmeraldPrimary,
                    trackColor = SurfaceMuted,
                )
                Spacer(Modifier.height(10.dp))

                // amounts: terkumpul + target
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Left block with the collected amount; SpaceBetween pushes it to the start
                    // edge.
                    Column {
                        Text("Terkumpul", color = TextMuted, fontSize = 11.sp)
                        Text(
                            text = formatRupiah(goal.current_amount),
                            color = EmeraldDark,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    // End alignment right-aligns both the label and the target amount, so they sit
                    // flush with the card's end edge opposite the collected block.
                    Column(horizontalAlignment = Alignment.End) {
                        Text("Target", color = TextMuted, fontSize = 11.sp)
                        Text(
                            text = formatRupiah(goal.target_amount),
                            color = TextPrimary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
                Spacer(Modifier.height(12.dp))

                // action row
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Keyed on goal, so one click lambda is kept across recompositions and rebuilt
                    // only when a goal that is not equal to the previous one is passed. The
                    // holders it writes are not keys, so the cached lambda keeps writing to the
                    // holders it first captured.
                    val selectGoalAction = remember(goal) {
                        {
                            selectedGoalForTx.value = goal
                            txType.value = "savings"
                        }
                    }
                    TextButton(
                        onClick = selectGoalAction,
                    ) {
                        addSavingsLabel()
                    }
                    Spacer(Modifier.width(8.dp))
                    // Selects the same goal as the add button but sets txType to null. This
                    // replaces any "savings" left by an earlier click, so the caller can tell a
                    // detail request from a savings request by txType alone.
                    val goalDetailAction = remember(goal) {
                        {
                            selectedGoalForTx.value = goal
                            txType.value = null
                        }
                    }
                    Button(
                        onClick = goalDetailAction,
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = EmeraldPrimary),
                    ) {
                        detailLabel()
                    }
                }
        }
    }
}
