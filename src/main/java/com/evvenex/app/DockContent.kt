/*
 * Draws the app's bottom navigation dock: a fixed-height bar holding five equally wide items, each
 * of which both reads and writes the shared currentView state. An item shows as selected when
 * currentView matches its AppView, and a click assigns that view, so every item reading the state
 * recomposes and the new view's item becomes the selected one. The fourth slot depends on
 * isKulakan and shows either stock or savings.
 */
package com.evvenex.app

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evvenex.app.ui.theme.BorderLight
import com.evvenex.app.ui.theme.SurfaceWhite

/**
 * Because it is an extension on AnimatedVisibilityScope, it can only be called from inside an
 * AnimatedVisibility content block, which supplies the receiver.
 */
@Composable
fun AnimatedVisibilityScope.DockContent(isKulakan: Boolean, currentView: MutableState<AppView>) {
    // The 68dp height, shadow and 1dp border frame the whole dock; the items live inside it.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(68.dp),
        color = SurfaceWhite,
        shadowElevation = 10.dp,
        border = BorderStroke(1.dp, BorderLight)
    ) {
        // The items get their widths from weight, not from horizontalArrangement. For example, a
        // 360dp wide dock minus 12dp of padding leaves 348dp, so each of the five items gets
        // 69.6dp.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            FloatingDockItem(
                icon = Icons.Default.Home,
                label = "Beranda",
                selected = currentView.value == AppView.DASHBOARD,
                onClick = { currentView.value = AppView.DASHBOARD },
                modifier = Modifier.weight(1f)
            )
            FloatingDockItem(
                icon = Icons.Default.BarChart,
                label = "Laporan",
                selected = currentView.value == AppView.REPORTS,
                onClick = { currentView.value = AppView.REPORTS },
                modifier = Modifier.weight(1f)
            )
            FloatingDockItem(
                icon = Icons.Default.AccountBalanceWallet,
                label = "Dompet",
                selected = currentView.value == AppView.WALLET,
                onClick = { currentView.value = AppView.WALLET },
                modifier = Modifier.weight(1f)
            )
            // Exactly one of STOCK or SAVINGS is reachable from the dock, so the item count stays
            // at five in both modes.
            if (isKulakan) {
                FloatingDockItem(
                    icon = Icons.Default.Inventory2, label = "Stok",
                    selected = currentView.value == AppView.STOCK,
                    onClick = { currentView.value = AppView.STOCK },
                    modifier = Modifier.weight(1f)
                )
            } else {
                FloatingDockItem(
                    icon = Icons.Default.Savings, label = "Tabungan",
                    selected = currentView.value == AppView.SAVINGS,
                    onClick = { currentView.value = AppView.SAVINGS },
                    modifier = Modifier.weight(1f)
                )
            }
            // Profil is always the last slot, whatever the mode.
            FloatingDockItem(
                icon = Icons.Default.Person, label = "Profil",
                selected = currentView.value == AppView.PROFILE,
                onClick = { currentView.value = AppView.PROFILE },
                modifier = Modifier.weight(1f)
            )
        }
    }
}
