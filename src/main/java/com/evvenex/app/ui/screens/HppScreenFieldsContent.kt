/*
 * Renders a section of optional extra factors: two digit-only percentage fields side by side, with
 * a full-width rupiah amount field beneath them. Each field reads from and writes straight into a
 * MutableState the caller owns, so the caller sees every keystroke and the values survive
 * recomposition. Nothing is parsed or validated here.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.ui.components.RupiahOutlinedTextField
import com.evvenex.app.ui.theme.EmeraldPrimary

@Composable
internal fun HppScreenFieldsContent(
    wastePctText: MutableState<String>,
    onlineCommText: MutableState<String>,
    onlineFixedText: MutableState<String>,
) {
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The heading tells the user to enter 0 for unused factors, because the fields below also
        // accept an empty string.
        Text("FAKTOR TAMBAHAN (OPSIONAL — ISI 0 JIKA TIDAK PAKAI)", color = EmeraldPrimary, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.8.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Every non-digit is stripped as it is typed or pasted, so "12.5" is stored as "125"
            // and "-5" as "5". Only whole percentages can be entered.
            OutlinedTextField(wastePctText.value, { wastePctText.value = it.filter { c -> c.isDigit() } }, label = { Text("Susut/Waste (%)") }, modifier = Modifier.weight(1f), shape = RoundedCornerShape(12.dp), singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
            // Keeps digits and the decimal point, so a fractional rate such as 2.5 can be entered;
            // signs are stripped as in the waste field.
            OutlinedTextField(onlineCommText.value, { onlineCommText.value = it.filter { c -> c.isDigit() || c == '.' } }, label = { Text("Komisi Online (%)") }, modifier = Modifier.weight(1f), shape = RoundedCornerShape(12.dp), singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
        }
        // No filtering is applied here; whatever RupiahOutlinedTextField emits is stored
        // unchanged.
        RupiahOutlinedTextField(value = onlineFixedText.value, onValueChange = { onlineFixedText.value = it }, label = "Biaya Admin Tetap Online (Rp)", modifier = Modifier.fillMaxWidth())
    }
}
