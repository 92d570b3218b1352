/*
 * Wraps the password eye icon in a clickable button that flips the visibility flag it is given;
 * the login password, the register password and its confirmation each pass their own.
 */
package com.evvenex.app.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PasswordVisibilityToggle(
    private val passwordVisible: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Writing the MutableState recomposes its readers, which swaps the icon below.
        IconButton(onClick = { passwordVisible.value = !passwordVisible.value }) {
            PasswordVisibilityIcon(passwordVisible)()
        }
    }
}
