/*
 * Holds one app-wide observable flag; composables calling isHidden() recompose when it changes.
 */
package com.evvenex.app.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object PrivacyState {
    var hidden by mutableStateOf(false)
    fun isHidden() = hidden
}
