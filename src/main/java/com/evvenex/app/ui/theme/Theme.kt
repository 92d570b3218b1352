/*
 * Wraps app content in a MaterialTheme that always uses one fixed light colour scheme and the
 * shared Typography. While composing, it also recolours the window's status and navigation bars.
 * Any colour-scheme slot not passed to lightColorScheme keeps its Material default.
 */
package com.evvenex.app.ui.theme

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

private val LightColorScheme = lightColorScheme(
    primary = EmeraldPrimary,
    onPrimary = SurfaceWhite,
    primaryContainer = EmeraldLight,
    onPrimaryContainer = EmeraldDark,
    secondary = ForestMid,
    onSecondary = SurfaceWhite,
    tertiary = ChampagneGold,
    background = BackgroundLight,
    onBackground = TextPrimary,
    surface = SurfaceWhite,
    onSurface = TextPrimary,
    surfaceVariant = SurfaceWarm,
    onSurfaceVariant = TextSecondary,
    outline = BorderMedium,
    outlineVariant = BorderLight,
    error = DangerRed,
    errorContainer = DangerLight
)

@Composable
fun EvveNexTheme(
    content: @Composable () -> Unit
) {
    val view = LocalView.current

    // Previews run without an Activity context, so the window code is skipped there. SideEffect
    // runs it only after a composition has been applied successfully.
    if (!view.isInEditMode) {
        SideEffect {
            val window = (view.context as Activity).window
            window.statusBarColor = SkyMistTop.toArgb()
            window.navigationBarColor = SurfaceWhite.toArgb()

            // Light bar appearance asks for dark system icons, so they stay readable on the light
            // bar colours set above.
            val controller = WindowCompat.getInsetsController(window, view)
            controller.isAppearanceLightStatusBars = true
            controller.isAppearanceLightNavigationBars = true
        }
    }

    MaterialTheme(
        colorScheme = LightColorScheme,
        typography = Typography,
        content = content
    )
}
