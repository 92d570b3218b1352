/*
 * Shows digit input with a '.' before each group of three digits counted from the right, and
 * passes each input character's display position to RupiahOffsetMapping for cursor mapping.
 */
package com.evvenex.app.ui.components

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

class RupiahVisualTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val inputText = text.text
        // Empty input maps one-to-one.
        if (inputText.isEmpty()) return TransformedText(AnnotatedString(""), OffsetMapping.Identity)
        
        // Insert a '.' thousands separator every three digits counted from the right
        val formatted = buildString {
            inputText.forEachIndexed { i, char ->
                val reversedIndex = inputText.length - 1 - i
                // Dots go before characters whose distance from the end is 2, 5, and so on:
                // '1234567' becomes '1.234.567'.
                if (i > 0 && reversedIndex % 3 == 2) {
                    append('.')
                }
                append(char)
            }
        }
        // Repeats the dot rule to record where each input character lands; for '1234' it gives [0,
        // 2, 3, 4].
        val digitPositions = IntArray(inputText.length)
        var formattedIndex = 0
        inputText.indices.forEach { index ->
            val reversedIndex = inputText.length - 1 - index
            if (index > 0 && reversedIndex % 3 == 2) formattedIndex++
            digitPositions[index] = formattedIndex
            formattedIndex++
        }
        
        return TransformedText(AnnotatedString(formatted), RupiahOffsetMapping(inputText, formatted, digitPositions))
    }
}
