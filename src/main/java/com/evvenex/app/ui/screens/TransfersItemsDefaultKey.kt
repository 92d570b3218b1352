/*
 * Key selector for transfers that returns null for every transfer.
 */
package com.evvenex.app.ui.screens

import com.evvenex.app.data.model.Transfer

object TransfersItemsDefaultKey : (Transfer) -> Nothing? {
    override fun invoke(transfer: Transfer): Nothing? = null
}
