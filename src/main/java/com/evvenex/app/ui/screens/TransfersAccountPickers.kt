/*
 * The strip of account cards at the top of the transfers page: each card shows an account's
 * balance, the source account of the form is highlighted, and tapping a card makes it the source.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import com.evvenex.app.data.model.Account
import com.evvenex.app.ui.components.StudioAccountStripItem

@Composable
internal fun TransfersAccountPickers(accounts: State<List<Account>>, fromAccount: MutableState<Account?>) {
    val list = accounts.value
    LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        items(list.size) { i -> StudioAccountStripItem(i, list, fromAccount.value?.id) { fromAccount.value = it } }
    }
}
