/*
 * Renders the top of a scrolling dashboard list: a small caption that says whether the financial
 * summary is for business or personal use, then a large title with the profile's username. The
 * profile is read through a State, so the title recomposes when that state changes.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.data.model.ProfileData
import com.evvenex.app.ui.theme.InkBlack
import com.evvenex.app.ui.theme.TextSecondary

/**
 * Can only be called inside a lazy list item, because it extends LazyItemScope; isKulakan picks
 * the caption wording.
 */
@Composable
fun LazyItemScope.DashboardHeader(isKulakan: Boolean, profile: State<ProfileData?>) {
    // Header di dalam scroll: Profil / Username (atas, rapat)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            if (isKulakan) "Ringkasan Keuangan · Usaha" else "Ringkasan Keuangan · Pribadi",
            color = TextSecondary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(Modifier.height(2.dp))
        // Falls back to "EvveNex" when the profile, its user or the username is null, or when
        // the username is blank, e.g. "  " shows "EvveNex".
        Text(
            profile.value?.user?.username?.takeIf { it.isNotBlank() } ?: "EvveNex",
            color = InkBlack,
            fontSize = 23.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = (-0.6).sp
        )
    }
}
