/*
 * Renders one account chip's text: the account name and its displayBalance formatted as rupiah.
 * The text colour depends on whether the chip is selected.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.data.model.Account
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.theme.inkBlack

private class StockScreenAccountLabel(
    private val acc: Account,
    private val selected: Boolean,
) {
    @Composable
    private fun AccountLabel() {
        Text(
            text = "${acc.name} · ${acc.displayBalance.formatRupiah()}",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 7.dp),
            color = if (selected) Color.White else inkBlack,
            fontSize = 11.5.sp, fontWeight = FontWeight.Bold,
        )
    }
}
