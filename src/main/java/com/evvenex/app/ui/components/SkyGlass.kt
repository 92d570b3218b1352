/*
 * The sky look shared by the screens: skyBackdropBrush paints a page from misty blue at the top to
 * near white at the bottom, and SkyGlassCard is a frosted card with a soft shadow, a white rim and,
 * when highlighted, a faint iridescent tint.
 */
package com.evvenex.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evvenex.app.ui.theme.GlassBorder
import com.evvenex.app.ui.theme.GlassSurface
import com.evvenex.app.ui.theme.GlassSurfaceStrong
import com.evvenex.app.ui.theme.InkBlack
import com.evvenex.app.ui.theme.IridescentSky
import com.evvenex.app.ui.theme.SkyMistBottom
import com.evvenex.app.ui.theme.SkyMistMid
import com.evvenex.app.ui.theme.SkyMistSoft
import com.evvenex.app.ui.theme.SkyMistTop

// The JVM name keeps the property's getter apart from getSkyBackdropBrush() below.
@get:JvmName("skyBackdropBrushValue")
val skyBackdropBrush: Brush = Brush.verticalGradient(listOf(SkyMistTop, SkyMistMid, SkyMistSoft, SkyMistBottom))

fun getSkyBackdropBrush(): Brush = skyBackdropBrush

@Composable
fun SkyGlassCard(
    modifier: Modifier = Modifier,
    isHighlighted: Boolean = false,
    elevation: Dp = 16.dp,
    corner: Dp = 24.dp,
    content: @Composable () -> Unit,
) {
    val shape = RoundedCornerShape(corner)
    val fill = if (isHighlighted) Brush.linearGradient(listOf(GlassSurfaceStrong, IridescentSky.copy(alpha = 0.18f)))
        else Brush.linearGradient(listOf(GlassSurface, GlassSurface))
    Box(
        modifier
            .shadow(elevation, shape, ambientColor = InkBlack.copy(alpha = 0.06f), spotColor = InkBlack.copy(alpha = 0.10f))
            .background(fill, shape)
            .border(1.dp, GlassBorder, shape)
    ) { content() }
}
