/*
 * Shows one period option in bold 11.5sp text, white when sel is true and InkBlack otherwise. The
 * 14.dp by 7.dp padding sets the size of the tappable chip around the text.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.ui.theme.InkBlack

@Composable
private fun ReportsPeriodLabel(
    sel: Boolean,
    period: String,
) {
    Text(
        text = period,
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp),
        color = if (sel) Color.White else InkBlack,
        fontSize = 11.5.sp,
        fontWeight = FontWeight.Bold
    )
}
