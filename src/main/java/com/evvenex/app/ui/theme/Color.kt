/*
 * Shared palette of Compose colour constants, each written as a 0xAARRGGBB value. Theme.kt draws
 * on them for the Material colour scheme and the system bars, and other screens can use them
 * directly. The leading byte is alpha, so anything below FF blends with whatever is drawn behind
 * it.
 */
package com.evvenex.app.ui.theme

import androidx.compose.ui.graphics.Color

val SkyMistTop = Color(0xFFC7DCE8)
val SkyMistMid = Color(0xFFDAE8F0)
val SkyMistSoft = Color(0xFFEDF3F7)
val SkyMistBottom = Color(0xFFF6F9FB)

val InkBlack = Color(0xFF0E1116)
val InkSlate = Color(0xFF1E293B)

/**
 * The glass and iridescent colours have alpha below FF, so they tint rather than cover the layer
 * underneath.
 */
val GlassSurface = Color(0xC8FFFFFF)
val GlassSurfaceStrong = Color(0xE8FFFFFF)
val GlassBorder = Color(0xF2FFFFFF)

val IridescentPeach = Color(0x88FDBA74)
val IridescentPink = Color(0x6EF472B6)
val IridescentMint = Color(0x8CA7F3D0)
val IridescentSky = Color(0x7A7DD3FC)

/**
 * Several names share one value. ForestDeep, EmeraldDark and EmeraldPrimary equal InkBlack and
 * TextPrimary, and DockDark equals SurfaceWhite. Go by the value, not the name, and change each
 * constant separately.
 */
val ForestDeep = Color(0xFF0E1116)
val EmeraldDark = Color(0xFF0E1116)
val EmeraldPrimary = Color(0xFF0E1116)
val ForestMid = Color(0xFF1E293B)
val EmeraldAccent = Color(0xFF10B981)
val EmeraldMint = Color(0xFF34D399)
val EmeraldLight = Color(0xFFEAF7F1)
val EmeraldBorder = Color(0xFFBCE6D3)

val ChampagneGold = Color(0xFF64748B)
val ChampagneGoldLight = Color(0xFFE2E8F0)
val ChampagneGoldSoft = Color(0xFFF1F5F9)
val ChampagneGoldBorder = Color(0x2E0E1116)

val BackgroundLight = Color(0xFFEEF4F8)
val SurfaceWhite = Color(0xFFFFFFFF)
val SurfaceWarm = Color(0xFFF4F7FA)
val SurfaceMuted = Color(0xFFE6EEF4)
val BorderLight = Color(0xFFE3ECF2)
val BorderMedium = Color(0xFFD2DFE8)

val TextPrimary = Color(0xFF0E1116)
val TextSecondary = Color(0xFF5E6B78)
val TextMuted = Color(0xFF94A3B8)

val DangerRed = Color(0xFFF43F5E)
val DangerLight = Color(0xFFFFF1F2)
val WarningAmber = Color(0xFFF59E0B)
val WarningLight = Color(0xFFFFFBEB)

val BluePrimary = Color(0xFF2563EB)
val BlueLight = Color(0xFFEFF6FF)

val DockDark = Color(0xFFFFFFFF)
val DockBorder = Color(0x140E1116)
val DockText = Color(0xFF0E1116)
val DockMuted = Color(0xFF94A3B8)

// Names with no colour above, picked to fit the palette.
val textSoft = TextMuted
val SoftInk = InkSlate
val SlateMuted = Color(0xFF64748B)
val gray200 = Color(0xFFE2E8F0)
val gray400 = Color(0xFF94A3B8)
val gray900 = Color(0xFF0F172A)
val roseExpense = Color(0xFFE11D48)
val accentLime = Color(0xFF84CC16)
val OrangeSoft = Color(0xFFFFF7ED)
val OrangeWarn = Color(0xFFEA580C)
