/*
 * Chooses the register button's content from two shared states. While the UI state is Loading it
 * shows a small white spinner, and otherwise a bold label. The RowScope receiver lets it run
 * inside a row-scoped content lambda such as a button's.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.ui.viewmodel.UiState

internal class RegisterScreenButtonLabel(
    private val state: State<UiState<String>>,
    private val challenge: MutableState<String?>,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Loading takes priority over the challenge, so either label is hidden.
        if (state.value is UiState.Loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            // Any non-null challenge switches the label from sign-up to OTP verification, whatever
            // its text.
            Text(
                if (challenge.value == null) "Daftar Sekarang" else "Verifikasi OTP",
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
