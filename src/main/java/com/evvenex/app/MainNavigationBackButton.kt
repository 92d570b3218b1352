/*
 * Shows a back arrow only when there is somewhere to return to, and each tap undoes one level. An
 * open dynamic menu is closed first; only when none is open does a tap leave a non-primary view.
 */
package com.evvenex.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.evvenex.app.data.model.DynamicMenuItem
import com.evvenex.app.ui.theme.InkBlack

// Back button shown outside the primary tabs or while a dynamic menu is open.
@Composable
internal fun MainNavigationBackButton(
    primaryTabs: Set<AppView>,
    activeDynamicMenu: MutableState<DynamicMenuItem?>,
    currentView: MutableState<AppView>,
) {
    if (activeDynamicMenu.value != null || !primaryTabs.contains(currentView.value)) {
        IconButton(onClick = {
            if (activeDynamicMenu.value != null) {
                // The current view is left unchanged, so if it is also outside the primary tabs,
                // the arrow stays and a second tap is needed.
                activeDynamicMenu.value = null
            } else {
                // This always returns to the dashboard, not to whichever view came before.
                currentView.value = AppView.DASHBOARD
            }
        }) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, "Kembali", tint = InkBlack)
        }
    }
}
