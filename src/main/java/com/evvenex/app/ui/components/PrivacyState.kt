/*
 * Holds one app-wide observable flag; composables reading isHidden recompose when it changes.
 */
package com.evvenex.app.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object PrivacyState {
    var isHidden by mutableStateOf(false)
}
