/*
 * Lowercase names that screens import for the palette in Color.kt. They live in their own file
 * because on the JVM a getter such as getInkBlack() would clash with InkBlack's.
 */
package com.evvenex.app.ui.theme

val backgroundLight = BackgroundLight
val bluePrimary = BluePrimary
val borderLight = BorderLight
val borderMedium = BorderMedium
val champagneGoldBorder = ChampagneGoldBorder
val champagneGoldSoft = ChampagneGoldSoft
val dangerLight = DangerLight
val dangerRed = DangerRed
val emeraldAccent = EmeraldAccent
val emeraldBorder = EmeraldBorder
val emeraldDark = EmeraldDark
val emeraldLight = EmeraldLight
val emeraldPrimary = EmeraldPrimary
val glassBorder = GlassBorder
val glassSurfaceStrong = GlassSurfaceStrong
val inkBlack = InkBlack
val surfaceWarm = SurfaceWarm
val surfaceWhite = SurfaceWhite
val textMuted = TextMuted
val textPrimary = TextPrimary
val textSecondary = TextSecondary
val warningAmber = WarningAmber
val warningLight = WarningLight
