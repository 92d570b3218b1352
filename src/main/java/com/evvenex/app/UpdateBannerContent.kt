/*
 * Renders an update banner as a row: version title and announcement text on the left, a
 * pill-shaped surface that opens the configured download link when tapped, and a small button that
 * sets the dismiss flag. The caller supplies the config State and the dismiss MutableState, so it
 * owns both. Calling the instance like a function draws the row.
 */
package com.evvenex.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import com.evvenex.app.ui.theme.InkBlack
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.model.AppConfigResponse
import com.evvenex.app.ui.theme.ChampagneGoldLight

/**
 * The config State is read inside invoke and the click handler, so each read sees the latest
 * value.
 */
class UpdateBannerContent(
    private val appConfig: State<AppConfigResponse?>,
    private val context: Context,
    private val dismissUpdateBanner: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Weight 1f gives the text column all the width left after the spacer, pill and
            // button.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                // The version is inserted into the title directly from the current config.
                Text(
                    text = "Update v${appConfig.value?.latest_version} Tersedia",
                    color = ChampagneGoldLight,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.ExtraBold
                )
                // Null config, a null announcement and a whitespace-only announcement all fall
                // back to the default line: "  " trims to "" and so is replaced.
                Text(
                    text = appConfig.value?.announcement?.trim().orEmpty().ifBlank { "Unduh versi terbaru untuk fitur & perbaikan terkini." },
                    color = Color.White.copy(alpha = 0.85f),
                    fontSize = 11.sp,
                    lineHeight = 15.sp
                )
            }
            Spacer(Modifier.width(8.dp))
            Surface(
                modifier = Modifier
                    .clip(RoundedCornerShape(100.dp))
                    .clickable {
                        // Open the download link only when the config provides one
                        val url = appConfig.value?.download_url.orEmpty()
                        // The blank check also covers null config or URL, since orEmpty turns them
                        // into "".
                        if (url.isNotBlank()) {
                            // ACTION_VIEW with the parsed URL lets the system pick an app to open
                            // it.
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }
                    },
                shape = RoundedCornerShape(100.dp),
                color = Color.White
            ) {
                Text(
                    "Unduh",
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                    color = InkBlack,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // The button only ever sets the flag to true; nothing in this row clears it.
            IconButton(
                onClick = { dismissUpdateBanner.value = true },
                modifier = Modifier.size(28.dp)
            ) {
                Icon(Icons.Default.Close, "Tutup", tint = Color.White)
            }
        }
    }
}
