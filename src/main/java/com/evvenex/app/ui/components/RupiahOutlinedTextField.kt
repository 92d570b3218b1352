/*
 * An outlined field for rupiah amounts. It keeps only digits (no leading zeros, at most 15) and
 * shows them with '.' thousands separators through RupiahVisualTransformation, so a value stored
 * either raw ("15000") or formatted ("15.000") shows as "Rp 15.000" and onValueChange always gets
 * raw digits.
 */
package com.evvenex.app.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.evvenex.app.ui.theme.TextSecondary

@Composable
fun RupiahOutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
) {
    OutlinedTextField(
        value = value.filter(Char::isDigit),
        onValueChange = { onValueChange(it.filter(Char::isDigit).trimStart('0').take(15)) },
        modifier = modifier,
        label = { Text(label) },
        placeholder = placeholder?.let { { Text(it) } },
        prefix = { Text("Rp ", color = TextSecondary) },
        visualTransformation = remember { RupiahVisualTransformation() },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
    )
}
