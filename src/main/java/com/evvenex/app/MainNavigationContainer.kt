/*
 * The logged-in shell. It holds the current page (AppView) and an open dynamic menu, and draws the
 * top bar (title, back arrow, notifications with their unread badge, the "more" sheet), the update
 * banner from app-config, the page itself and the floating dock. The sheet lists every page
 * (business-only pages only in kulakan mode) and the app-config's dynamic menus, which open in
 * DynamicWebScreen with the session cookie. The system back key does what the back arrow does.
 */
package com.evvenex.app

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.model.DynamicMenuItem
import com.evvenex.app.ui.screens.CatatTransaksiScreen
import com.evvenex.app.ui.screens.DashboardScreen
import com.evvenex.app.ui.screens.DebtsScreen
import com.evvenex.app.ui.screens.DynamicWebScreen
import com.evvenex.app.ui.screens.ExpensesScreen
import com.evvenex.app.ui.screens.HppScreen
import com.evvenex.app.ui.screens.IncomesScreen
import com.evvenex.app.ui.screens.ProfileScreen
import com.evvenex.app.ui.screens.PurchasesScreen
import com.evvenex.app.ui.screens.ReportsScreen
import com.evvenex.app.ui.screens.SavingsScreen
import com.evvenex.app.ui.screens.StockScreen
import com.evvenex.app.ui.screens.TransfersScreen
import com.evvenex.app.ui.screens.WalletScreen
import com.evvenex.app.ui.theme.BackgroundLight
import com.evvenex.app.ui.theme.InkBlack
import com.evvenex.app.ui.theme.SurfaceWhite
import com.evvenex.app.ui.theme.TextMuted
import com.evvenex.app.ui.theme.TextSecondary
import com.evvenex.app.ui.viewmodel.WarungViewModel

/** Pages the dock reaches directly; the back arrow shows everywhere else. */
private val PRIMARY_TABS = setOf(AppView.DASHBOARD, AppView.REPORTS, AppView.WALLET, AppView.STOCK, AppView.SAVINGS, AppView.PROFILE)

/** True when app-config names a newer version than the installed one ("2.10.0" > "2.9.1"). */
internal fun isNewerVersion(latest: String, installed: String): Boolean {
    // Each dot-separated part is trimmed and read as an Int. Any part that isn't a number counts
    // as 0, so "2.0-beta" compares as 2.0.0.
    val latestParts = latest.split(".").map { it.trim().toIntOrNull() ?: 0 }
    val installedParts = installed.split(".").map { it.trim().toIntOrNull() ?: 0 }
    // Walks to the length of the longer version, treating missing parts as 0. The first part that
    // differs decides. For example, "1.2" against "1.2.0" finds no difference and falls through to
    // false.
    for (i in 0 until maxOf(latestParts.size, installedParts.size)) {
        val diff = latestParts.getOrElse(i) { 0 } - installedParts.getOrElse(i) { 0 }
        if (diff != 0) return diff > 0
    }
    // Equal versions are not newer, so the banner stays hidden when the installed build matches
    // app-config.
    return false
}

/**
 * Draws the shell from its remembered state. The body shows the first of these that is set: the
 * open dynamic menu, then the Catat Transaksi overlay, then the page in currentView. currentView
 * and activeDynamicMenu are passed as State objects, not read values, so the title, back button
 * and dock helpers can both read and change them. The two sheets are composed after the Scaffold,
 * so they open over it. The two BackHandlers decide what the back key undoes first.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainNavigationContainer(viewModel: WarungViewModel) {
    // Needed for the installed version below and for the update banner.
    val context = LocalContext.current
    // Kept as a MutableState rather than a delegate because the title, back button and dock
    // helpers receive the State itself and write to it.
    val currentView = remember { mutableStateOf(AppView.DASHBOARD) }
    // When non-null, this replaces the page with DynamicWebScreen and hides the dock. It is
    // cleared by the back key or by picking a page or Catat Transaksi in the sheet.
    val activeDynamicMenu = remember { mutableStateOf<DynamicMenuItem?>(null) }
    // Handed to UpdateBannerContent. Once it is true, the banner condition below fails for as long
    // as this composable stays in the composition.
    val dismissUpdateBanner = remember { mutableStateOf(false) }
    var showSheet by remember { mutableStateOf(false) }
    var showNotifications by remember { mutableStateOf(false) }
    // Masks the amounts on the dashboard and wallet; the eye in the top bar toggles it there.
    var hideBalance by remember { mutableStateOf(false) }
    // Only the exact string "kulakan" turns on business-only pages. Any other value means personal
    // mode.
    val usageMode by viewModel.usageMode.collectAsState()
    val isKulakan = usageMode == "kulakan"
    // Left as State, not delegated, because UpdateBannerContent receives the State itself.
    val appConfig = viewModel.appConfig.collectAsState()
    val unread by viewModel.unreadNotifCount.collectAsState()
    val notifications by viewModel.notifications.collectAsState()
    // Read once per composition. A missing versionName becomes "0", so any app-config version with
    // a non-zero part counts as newer.
    val installedVersion = remember { context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0" }

    // Keyed on Unit, so it runs once when the shell first appears. The bell refreshes
    // notifications again later.
    LaunchedEffect(Unit) {
        viewModel.loadAppConfig()
        viewModel.loadNotifications()
    }
    // A business-only page is left when the mode switches back to personal.
    LaunchedEffect(isKulakan) {
        // Also runs on the first composition, when the page is still DASHBOARD and nothing
        // changes.
        if (!isKulakan && currentView.value.businessOnly) currentView.value = AppView.DASHBOARD
    }
    // Enabled only away from the primary tabs or while a dynamic menu is open. On a primary tab
    // with no menu, back passes on to the next handler. Closing a menu leaves currentView alone,
    // so back from a menu returns to the page under it.
    BackHandler(enabled = activeDynamicMenu.value != null || currentView.value !in PRIMARY_TABS) {
        if (activeDynamicMenu.value != null) activeDynamicMenu.value = null else currentView.value = AppView.DASHBOARD
    }
    // Catat Transaksi opens over the page on the tab named here ("Penjualan", "Pemasukan",
    // "Pengeluaran" or "Transfer"); saving, the back key or going to another page closes it.
    var catatTab by remember { mutableStateOf<String?>(null) }
    // Any page change, from the dock, the dashboard or the sheet, closes the Catat overlay.
    LaunchedEffect(currentView.value) { catatTab = null }
    // Composed after the handler above, so while Catat is open this handler receives back first
    // and closes only the overlay.
    BackHandler(enabled = catatTab != null) { catatTab = null }

    // The top bar stays in place. The body column below stacks the update banner, the page and the
    // dock.
    Scaffold(
        containerColor = BackgroundLight,
        topBar = {
            TopAppBar(
                title = { MainNavigationTitleContent(activeDynamicMenu, currentView, isKulakan) },
                navigationIcon = { MainNavigationBackButton(PRIMARY_TABS, activeDynamicMenu, currentView) },
                actions = {
                    if (activeDynamicMenu.value == null && (currentView.value == AppView.DASHBOARD || currentView.value == AppView.WALLET)) {
                        // Shown only on the dashboard and wallet pages with no dynamic menu open.
                        // hideBalance is passed to those two screens.
                        IconButton(onClick = { hideBalance = !hideBalance }) {
                            Icon(if (hideBalance) Icons.Default.VisibilityOff else Icons.Default.Visibility, if (hideBalance) "Tampilkan saldo" else "Sembunyikan saldo", tint = InkBlack)
                        }
                    }
                    IconButton(onClick = { showNotifications = true; viewModel.loadNotifications() }) {
                        // The badge appears only for a positive unread count. Each tap on the bell
                        // reloads the list before the sheet shows it.
                        BadgedBox(badge = { if (unread > 0) Badge { Text("$unread") } }) {
                            Icon(Icons.Default.Notifications, "Notifikasi", tint = InkBlack)
                        }
                    }
                    IconButton(onClick = { showSheet = true }) { Icon(Icons.Default.Apps, "Menu lainnya", tint = InkBlack) }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = BackgroundLight)
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // app-config is null until loadAppConfig delivers it, and until then no banner is
            // drawn.
            val config = appConfig.value
            if (config != null && !dismissUpdateBanner.value && isNewerVersion(config.latest_version, installedVersion)) {
                Surface(color = InkBlack, shape = RoundedCornerShape(16.dp), modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp)) {
                    // UpdateBannerContent returns a composable lambda, which is invoked at once
                    // with the trailing ().
                    UpdateBannerContent(appConfig, context, dismissUpdateBanner)()
                }
            }
            // weight(1f) gives the page all the height left after the banner and the dock.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                val menu = activeDynamicMenu.value
                val tab = catatTab
                // The dynamic menu takes priority over Catat. A Catat overlay opened earlier is
                // therefore hidden, not closed, while a menu is showing.
                if (menu != null) {
                    // The web page gets the menu's URL together with the current session cookie
                    // and server URL.
                    DynamicWebScreen(menu.url, viewModel.getSessionCookie(), viewModel.serverUrl)
                } else if (tab != null) {
                    // The done callback clears catatTab, which brings back the page in
                    // currentView.
                    CatatTransaksiScreen(viewModel, tab) { catatTab = null }
                } else when (currentView.value) {
                    // The dashboard can switch pages and open the more sheet itself.
                    AppView.DASHBOARD -> DashboardScreen(viewModel, onNavigate = { currentView.value = it }, onOpenMoreSheet = { showSheet = true }, hideBalance = hideBalance)
                    AppView.WALLET -> WalletScreen(viewModel, hideBalance)
                    AppView.REPORTS -> ReportsScreen(viewModel)
                    AppView.DEBTS -> DebtsScreen(viewModel)
                    AppView.SAVINGS -> SavingsScreen(viewModel)
                    AppView.INCOMES -> IncomesScreen(viewModel)
                    AppView.EXPENSES -> ExpensesScreen(viewModel)
                    AppView.TRANSFERS -> TransfersScreen(viewModel)
                    AppView.PURCHASES -> PurchasesScreen(viewModel)
                    // The stock page's callback jumps straight to purchases.
                    AppView.STOCK -> StockScreen(viewModel) { currentView.value = AppView.PURCHASES }
                    AppView.HPP -> HppScreen(viewModel)
                    AppView.PROFILE -> ProfileScreen(viewModel)
                }
            }
            // The dock hides only for dynamic menus. It stays visible under the Catat overlay, and
            // a dock tap there closes the overlay through the currentView effect.
            AnimatedVisibility(visible = activeDynamicMenu.value == null) {
                Box(Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) { DockContent(isKulakan, currentView) }
            }
        }
    }

    // Picking any row closes the sheet in the same click.
    if (showSheet) {
        ModalBottomSheet(onDismissRequest = { showSheet = false }, containerColor = SurfaceWhite) {
            LazyColumn(Modifier.padding(bottom = 24.dp)) {
                item {
                    // Clears the dynamic menu first because it would otherwise hide the overlay.
                    // Catat always opens on the "Penjualan" tab from here.
                    SheetRow(Icons.Default.EditNote, "Catat Transaksi") {
                        activeDynamicMenu.value = null
                        catatTab = "Penjualan"
                        showSheet = false
                    }
                }
                // Lists AppView entries in declaration order, dropping business-only pages unless
                // in kulakan mode.
                items(AppView.entries.filter { !it.businessOnly || isKulakan }) { view ->
                    SheetRow(view.icon, view.title) {
                        // Both overlays are cleared so the chosen page is what shows.
                        activeDynamicMenu.value = null
                        catatTab = null
                        currentView.value = view
                        showSheet = false
                    }
                }
                // A missing config gives an empty list. The business_only flag filters these
                // entries the same way as business-only pages.
                items(appConfig.value?.dynamic_menus.orEmpty().filter { !it.business_only || isKulakan }) { menu ->
                    SheetRow(Icons.Default.Language, menu.title, menu.subtitle) {
                        // Neither currentView nor catatTab changes, so closing the menu returns to
                        // the page, or to a Catat overlay that was open.
                        activeDynamicMenu.value = menu
                        showSheet = false
                    }
                }
            }
        }
    }

    // A separate sheet, so the more sheet and this one each keep their own open flag.
    if (showNotifications) {
        ModalBottomSheet(onDismissRequest = { showNotifications = false }, containerColor = SurfaceWhite) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Notifikasi", color = InkBlack, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold, modifier = Modifier.weight(1f))
                // Disabled when nothing is unread. The unread count comes from the view model, not
                // from this list.
                TextButton(onClick = { viewModel.markAllNotificationsRead() }, enabled = unread > 0) { Text("Tandai semua dibaca") }
            }
            // Shown above the still-composed empty list.
            if (notifications.isEmpty()) {
                Text("Belum ada notifikasi", color = TextSecondary, modifier = Modifier.padding(16.dp))
            }
            LazyColumn(Modifier.padding(bottom = 24.dp)) {
                // Keying on id keeps each row's state attached to its notification when the list
                // reloads.
                items(notifications, key = { it.id }) { n ->
                    Column(
                        Modifier.fillMaxWidth()
                            .clickable(enabled = n.is_read == 0) { viewModel.markNotificationRead(n.id) }
                            .background(if (n.is_read == 0) BackgroundLight else SurfaceWhite)
                            .padding(horizontal = 16.dp, vertical = 10.dp)
                    ) {
                        // is_read == 0 marks an unread notification. Only those rows are bold,
                        // tinted and clickable, and a tap marks them read.
                        Text(n.title, color = InkBlack, fontWeight = if (n.is_read == 0) FontWeight.Bold else FontWeight.Normal)
                        Text(n.body, color = TextSecondary, fontSize = 13.sp)
                        Text(n.created_at, color = TextMuted, fontSize = 11.sp)
                    }
                }
            }
        }
    }
}

/**
 * A blank subtitle, the default, draws the title alone. Dynamic menus pass their own subtitle.
 */
@Composable
private fun SheetRow(icon: ImageVector, title: String, subtitle: String = "", onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // No content description, because the title text beside the icon already names the row.
        Icon(icon, null, tint = InkBlack)
        Spacer(Modifier.width(14.dp))
        Column {
            Text(title, color = InkBlack, fontWeight = FontWeight.SemiBold)
            if (subtitle.isNotBlank()) Text(subtitle, color = TextSecondary, fontSize = 12.sp)
        }
    }
}

/** One dock slot: an icon over its label, dark when selected. */
@Composable
fun FloatingDockItem(icon: ImageVector, label: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Clipping before clickable keeps the touch ripple inside the rounded shape.
    Column(
        modifier.clip(RoundedCornerShape(14.dp)).clickable(onClick = onClick).padding(vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Selection changes only colour and weight, so every slot keeps the same size.
        Icon(icon, label, tint = if (selected) InkBlack else TextMuted, modifier = Modifier.size(22.dp))
        Text(label, color = if (selected) InkBlack else TextMuted, fontSize = 10.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium)
    }
}
