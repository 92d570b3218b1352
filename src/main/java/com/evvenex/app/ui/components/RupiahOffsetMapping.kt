/*
 * Moves cursor offsets between the raw digits and the dotted text, using positions precomputed by
 * RupiahVisualTransformation.
 */
package com.evvenex.app.ui.components

import androidx.compose.ui.text.input.OffsetMapping

class RupiahOffsetMapping internal constructor(
    private val digits: String,
    private val formatted: String,
    private val digitPositions: IntArray
) : OffsetMapping {
    override fun originalToTransformed(offset: Int): Int {
        val safeOffset = offset.coerceIn(0, digits.length)
        if (safeOffset == 0) return 0
        if (safeOffset == digits.length) return formatted.length
        // A cursor after character n-1 sits one past its display position: in '1234', offset 1
        // maps to 1, before the dot.
        return (digitPositions[safeOffset - 1] + 1).coerceIn(0, formatted.length)
    }

    override fun transformedToOriginal(offset: Int): Int {
        val safeOffset = offset.coerceIn(0, formatted.length)
        var rawCount = 0
        for (i in 0 until safeOffset) {
            // Only digits count, so in '1.234' offset 2 maps back to 1.
            if (formatted[i].isDigit()) rawCount++
        }
        return rawCount.coerceIn(0, digits.length)
    }
}
