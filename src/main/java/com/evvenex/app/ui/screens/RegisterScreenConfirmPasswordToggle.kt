/*
 * A button that toggles the confirm-password visibility flag and shows the matching eye icon.
 */
package com.evvenex.app.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class RegisterScreenConfirmPasswordToggle(
    private val confirmPasswordVisible: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Each composition builds a fresh icon wrapper, which keeps no state of its own beyond the
        // shared flag.
        IconButton(onClick = { confirmPasswordVisible.value = !confirmPasswordVisible.value }) {
            RegisterScreenConfirmPasswordIcon(confirmPasswordVisible)()
        }
    }
}
