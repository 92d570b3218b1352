/*
 * The edit pencil shown behind a swiped row; label is its content description.
 */
package com.evvenex.app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun IconEdit(label: String, tint: Color) {
    Icon(Icons.Default.Edit, contentDescription = label, tint = tint)
}
