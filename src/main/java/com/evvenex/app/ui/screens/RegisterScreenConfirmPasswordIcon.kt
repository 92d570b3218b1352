/*
 * Draws the eye icon for the confirm-password field. It reads only the flag passed in, so it can
 * follow that field apart from the main password icon.
 */
package com.evvenex.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.evvenex.app.ui.theme.textSecondary

internal class RegisterScreenConfirmPasswordIcon(
    private val confirmPasswordVisible: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // A true flag means the text is visible, so the icon and its label offer to hide it.
        Icon(
            imageVector = if (confirmPasswordVisible.value) Icons.Rounded.VisibilityOff else Icons.Rounded.Visibility,
            contentDescription = if (confirmPasswordVisible.value) "Sembunyikan password" else "Tampilkan password",
            tint = textSecondary,
        )
    }
}
