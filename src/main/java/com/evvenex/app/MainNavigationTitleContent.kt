/*
 * Picks one of three top-bar headings from two state holders; because both values are read during
 * composition, a write to either one swaps the heading. An open dynamic menu takes priority over
 * everything, so its title shows even when the current view is the dashboard. On the dashboard
 * with no menu open, the heading is a monogram tile, the app name and a mode pill. Any other view
 * shows its own title in the same text style the menu title uses.
 */
package com.evvenex.app

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.data.model.DynamicMenuItem
import com.evvenex.app.ui.theme.GlassBorder
import com.evvenex.app.ui.theme.GlassSurfaceStrong
import com.evvenex.app.ui.theme.InkBlack

// Top bar title: dynamic menu title, the branded dashboard header, or the current view's title.
@Composable
internal fun MainNavigationTitleContent(
    activeDynamicMenu: MutableState<DynamicMenuItem?>,
    currentView: MutableState<AppView>,
    isKulakan: Boolean,
) {
    if (activeDynamicMenu.value != null) {
        Text(
            activeDynamicMenu.value!!.title,
            color = InkBlack,
            fontSize = 18.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = (-0.3).sp,
        )
    } else if (currentView.value == AppView.DASHBOARD) {
        // Reached only when no dynamic menu is open and the view is the dashboard; the Row lays
        // out tile, name and pill left to right, centred vertically.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Clip comes before background so the fill follows the 9dp rounded corners instead of
            // painting a square.
            Box(
                modifier =
                    Modifier
                        .size(30.dp)
                        .clip(RoundedCornerShape(9.dp))
                        .background(InkBlack),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    "B",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Black,
                )
            }
            // The 9dp gap separates the tile from the name, and a smaller 7dp gap follows before
            // the pill.
            Spacer(Modifier.width(9.dp))
            Text(
                "EvveNex",
                color = InkBlack,
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.4).sp,
            )
            Spacer(Modifier.width(7.dp))
            // A 100dp corner radius is larger than half the pill's small height, so both ends
            // become fully rounded.
            Surface(
                shape = RoundedCornerShape(100.dp),
                color = GlassSurfaceStrong,
                border = BorderStroke(1.dp, GlassBorder),
            ) {
                // isKulakan true gives "Usaha", false gives "Pribadi"; the padding keeps the pill
                // slim at 10sp text.
                Text(
                    if (isKulakan) "Usaha" else "Pribadi",
                    modifier =
                        Modifier.padding(
                            horizontal = 8.dp,
                            vertical = 2.dp,
                        ),
                    color = InkBlack,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    } else {
        // Any non-dashboard view without an open menu shows its AppView title.
        Text(
            currentView.value.title,
            color = InkBlack,
            fontSize = 18.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = (-0.3).sp,
        )
    }
}
