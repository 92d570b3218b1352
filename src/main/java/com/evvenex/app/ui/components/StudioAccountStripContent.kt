/*
 * Draws a compact account summary: a small status dot beside a column holding the account name and
 * its balance formatted by formatRupiah. The dot's colour comes from the isPositive flag given at
 * construction, not from the balance. The caller therefore decides what counts as positive.
 */
package com.evvenex.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.data.model.Account
import com.evvenex.app.ui.theme.borderMedium
import com.evvenex.app.ui.theme.emeraldAccent
import com.evvenex.app.ui.theme.textPrimary
import com.evvenex.app.ui.theme.textSecondary

internal class StudioAccountStripContent(
    private val isPositive: Boolean,
    private val account: Account,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Row(modifier = Modifier.padding(horizontal = 13.dp, vertical = 11.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // The row aligns its children to the top, so the 4 dp top padding moves the 7 dp dot
            // down toward the name's line.
            Box(Modifier.padding(top = 4.dp).size(7.dp).clip(CircleShape).background(if (isPositive) emeraldAccent else borderMedium))
            Spacer(Modifier.width(8.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // A long name is cut to one line and ends with an ellipsis.
                Text(account.name, color = textSecondary, fontSize = 11.sp, fontWeight = FontWeight.Medium, overflow = TextOverflow.Ellipsis, maxLines = 1)
                Spacer(Modifier.height(3.dp))
                // The balance is also limited to one line but has no ellipsis, so an overlong
                // amount is clipped without any mark.
                Text(formatRupiah(account.displayBalance), color = textPrimary, fontSize = 13.5.sp, fontWeight = FontWeight.ExtraBold, maxLines = 1)
            }
        }
    }
}
