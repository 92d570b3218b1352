/*
 * Draws one account card in a lazy list, taking the account from items by index and giving it an
 * emerald fill and thicker border when its id equals selectedAccountId; a tap passes the account
 * to onSelect, and the inner layout is left to StudioAccountStripContent.
 */
package com.evvenex.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.evvenex.app.data.model.Account
import com.evvenex.app.ui.theme.BorderLight
import com.evvenex.app.ui.theme.EmeraldLight
import com.evvenex.app.ui.theme.EmeraldPrimary
import com.evvenex.app.ui.theme.SurfaceWhite

@Composable
fun LazyItemScope.StudioAccountStripItem(
    index: Int,
    items: List<Account>,
    selectedAccountId: Int?,
    onSelect: (Account) -> Unit
) {
    // index must lie within items, or this throws.
    val account = items[index]
    // A null selection highlights no card.
    val isSelected = selectedAccountId != null && account.id == selectedAccountId
    // A zero balance counts as not positive.
    val isPositive = account.displayBalance > 0
    val shape = RoundedCornerShape(16.dp)

    // clip comes before clickable so the tap ripple stays inside the rounded corners; the click
    // lambda is remembered per onSelect and account.
    Surface(
        modifier = Modifier
            .widthIn(min = 148.dp)
            .clip(shape)
            .clickable(onClick = remember(onSelect, account) { { onSelect(account) } }),
        shape = shape,
        color = if (isSelected) EmeraldLight else SurfaceWhite,
        border = BorderStroke(
            width = if (isSelected) 1.5.dp else 1.dp,
            color = if (isSelected) EmeraldPrimary else BorderLight
        ),
        content = { StudioAccountStripContent(isPositive, account)() }
    )
}
