/*
 * Click handler object that marks the given account as selected by storing its id in the shared
 * state.
 */
package com.evvenex.app.ui.screens

import androidx.compose.runtime.MutableState

import com.evvenex.app.data.model.Account

private class StockScreenAccountSelect(
    private val acc: Account,
    private val selectedAccId: MutableState<Int?>,
) : () -> Unit {
    override operator fun invoke() {
        selectedAccId.value = acc.id
    }
}
