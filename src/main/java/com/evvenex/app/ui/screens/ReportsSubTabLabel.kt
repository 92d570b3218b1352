/*
 * The label inside one option of the reports' sub-tab switch: centred text, bold and ink black on
 * the raised white option, medium and soft ink on the other.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.ui.theme.InkBlack
import com.evvenex.app.ui.theme.SoftInk

@Composable
internal fun ReportsSubTabLabel(isActive: Boolean, label: String) {
    Text(
        text = label,
        modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
        color = if (isActive) InkBlack else SoftInk,
        fontSize = 12.5.sp,
        fontWeight = if (isActive) FontWeight.ExtraBold else FontWeight.Medium,
        textAlign = TextAlign.Center
    )
}
