/*
 * Draws the savings screen's header row, with a bold "Tabungan" title on the left and a rounded
 * dark pill on the right. The pill is the screen's way to ask for the create-goal form: tapping it
 * writes to a boolean state that the caller owns and reads. Nothing here reads or resets that
 * flag.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.ui.theme.InkBlack

/**
 * The caller passes in showCreateGoal, so whatever composable observes the same state recomposes
 * when the pill is tapped. Hiding the form again is left to that code.
 */
class SavingsTitleItem(
    private val showCreateGoal: MutableState<Boolean>
) {
    @Composable
    fun Content() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "Tabungan",
                color = InkBlack,
                fontSize = 24.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.6).sp
            )

            Surface(
                modifier = Modifier
                    .clip(RoundedCornerShape(100.dp))
                    .clickable { showCreateGoal.value = true },
                shape = RoundedCornerShape(100.dp),
                color = InkBlack
            ) {
                Text(
                    "+ Tujuan Baru",
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
