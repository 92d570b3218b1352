/*
 * Binds one account to a selection callback, giving a no-argument action that passes that account
 * on.
 */
package com.evvenex.app.ui.components

internal class StudioAccountSelectAction(
    private val onSelect: (com.evvenex.app.data.model.Account) -> Unit,
    private val account: com.evvenex.app.data.model.Account,
) : () -> Unit {

    override fun invoke() {
        onSelect(account)
    }
}
