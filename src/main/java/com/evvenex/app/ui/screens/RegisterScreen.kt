/*
 * Registration in two steps: username, email, password and its confirmation go to register(),
 * whose Success carries the OTP challenge; then an OTP field and verifyRegistration(challenge,
 * code). Two passwords that differ are refused here before anything is sent.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.ui.theme.dangerRed
import com.evvenex.app.ui.theme.inkBlack
import com.evvenex.app.ui.theme.textSecondary
import com.evvenex.app.ui.viewmodel.UiState
import com.evvenex.app.ui.viewmodel.WarungViewModel

@Composable
fun RegisterScreen(
    viewModel: WarungViewModel,
    onNavigateToLogin: () -> Unit,
    onRegisterSuccess: () -> Unit
) {
    // Form fields are remembered here, not in the view model, so they survive the switch to the
    // OTP step; email is read again by the OTP prompt.
    var username by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    var otp by remember { mutableStateOf("") }
    // Holds a message found on this screen; while set, it hides any Error coming from the view
    // model.
    var localError by remember { mutableStateOf<String?>(null) }
    // These are kept as MutableState objects instead of delegated vars because
    // PasswordVisibilityToggle receives the holder itself and flips it.
    val passwordVisible = remember { mutableStateOf(false) }
    val confirmPasswordVisible = remember { mutableStateOf(false) }
    // Null during the first step. Once set, the form shows only the OTP field and the button
    // verifies instead of registering. Nothing on this screen sets it back to null.
    val challenge = remember { mutableStateOf<String?>(null) }
    // The State holder is kept next to the delegate so RegisterScreenButtonLabel can be handed the
    // holder and read it on its own.
    val stateHolder = viewModel.registrationState.collectAsState()
    val state by stateHolder

    // The first Success carries the challenge. verifyRegistration logs in before its Success, so
    // this screen leaves at once and reports the new account on leaving.
    LaunchedEffect(state) {
        // Copied to a local so the smart cast to Success works, because a delegated property
        // cannot be smart cast.
        val s = state
        // The null check keeps the first challenge, so the later Success from verifyRegistration
        // does not overwrite it.
        if (s is UiState.Success && challenge.value == null) challenge.value = s.data
    }
    DisposableEffect(Unit) {
        // Reads the flow's value at the moment of disposal instead of the collected state, so a
        // Success that arrived just before leaving still counts. Leaving from the first step,
        // while challenge is still null, reports nothing.
        onDispose { if (challenge.value != null && viewModel.registrationState.value is UiState.Success) onRegisterSuccess() }
    }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Daftar Akun", color = inkBlack, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
        Text("Buat akun untuk mulai mencatat", color = textSecondary, fontSize = 14.sp)
        Spacer(Modifier.height(20.dp))
        if (challenge.value == null) {
            OutlinedTextField(username, { username = it }, label = { Text("Username") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            Spacer(Modifier.height(10.dp))
            OutlinedTextField(
                email, { email = it }, label = { Text("Email") }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email), modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(10.dp))
            OutlinedTextField(
                password, { password = it }, label = { Text("Password") }, singleLine = true,
                visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                trailingIcon = { PasswordVisibilityToggle(passwordVisible)() }, modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(10.dp))
            OutlinedTextField(
                confirmPassword, { confirmPassword = it }, label = { Text("Konfirmasi password") }, singleLine = true,
                visualTransformation = if (confirmPasswordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                trailingIcon = { PasswordVisibilityToggle(confirmPasswordVisible)() }, modifier = Modifier.fillMaxWidth()
            )
        } else {
            Text("Masukkan kode OTP yang dikirim ke $email", color = textSecondary, fontSize = 13.sp)
            Spacer(Modifier.height(10.dp))
            // Keeps only digits and at most six of them; pasting "12-34 567" leaves "123456".
            OutlinedTextField(
                otp, { otp = it.filter(Char::isDigit).take(6) }, label = { Text("Kode OTP") }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword), modifier = Modifier.fillMaxWidth()
            )
        }
        // localError wins: "Konfirmasi password tidak sama" is shown even if the last request also
        // failed with its own message.
        val shownError = localError ?: (state as? UiState.Error)?.message
        shownError?.let {
            Spacer(Modifier.height(8.dp))
            Text(it, color = dangerRed, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
        Spacer(Modifier.height(20.dp))
        // Clearing localError first lets a server Error show after the input is fixed. The checks
        // run in order: an existing challenge skips every field check and sends the OTP as typed,
        // even with fewer than six digits; blank fields are caught before the mismatch check; only
        // username and email are trimmed. The button is disabled while Loading, so a second tap
        // cannot send a duplicate request.
        Button(
            onClick = {
                localError = null
                val ch = challenge.value
                when {
                    ch != null -> viewModel.verifyRegistration(ch, otp)
                    username.isBlank() || email.isBlank() || password.isBlank() -> localError = "Lengkapi semua data"
                    password != confirmPassword -> localError = "Konfirmasi password tidak sama"
                    else -> viewModel.register(username.trim(), email.trim(), password)
                }
            },
            enabled = state !is UiState.Loading,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = inkBlack),
            modifier = Modifier.fillMaxWidth().height(52.dp)
        ) {
            // Given the holders, not their values, so the label follows both the request state and
            // the step by itself.
            with(RegisterScreenButtonLabel(stateHolder, challenge)) { invoke() }
        }
        TextButton(onClick = onNavigateToLogin) {
            Text("Sudah punya akun? Masuk", color = inkBlack, fontWeight = FontWeight.SemiBold)
        }
    }
}
