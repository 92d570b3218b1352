/*
 * Renders a single line of bold white text for a day given as a Triple, showing its label and its
 * first amount, with the amount formatted by formatRupiah.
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
import com.evvenex.app.ui.components.formatRupiah

@Composable
private fun SelectedDayLabel(day: Triple<String, Double, Double>) {
    // Joins the label and the formatted amount with a spaced middle dot, so the label comes first
    // and the amount follows.
    Text("${day.first} · ${formatRupiah(day.second)}", modifier = Modifier.padding(horizontal = 11.dp, vertical = 4.dp), color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
}
