/*
 * Draws the eye icon for the password field from a shared visibility flag, so the glyph and its
 * spoken label always follow the current state.
 */
package com.evvenex.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.evvenex.app.ui.theme.textSecondary

internal class PasswordVisibilityIcon(
    private val passwordVisible: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // A true flag means the text is shown, so the icon offers to hide it, and the reverse.
        Icon(
            imageVector = if (passwordVisible.value) Icons.Rounded.VisibilityOff else Icons.Rounded.Visibility,
            contentDescription = if (passwordVisible.value) "Sembunyikan password" else "Tampilkan password",
            tint = textSecondary,
        )
    }
}
