/*
 * Binds one account to a selection callback, giving a no-argument action that passes that account
 * on.
 */
package com.evvenex.app.ui.components

import com.evvenex.app.data.model.Account

internal class StudioAccountSelectAction(
    private val onSelect: (Account) -> Unit,
    private val account: Account,
) : () -> Unit {

    override fun invoke() {
        onSelect(account)
    }
}
