/*
 * Key selector for transfers that returns null for every transfer.
 */
package com.evvenex.app.ui.screens

import com.evvenex.app.data.model.Transfer
import kotlin.jvm.functions.Function1

object TransfersItemsDefaultKey : Function1<Transfer, Nothing?> {
    override fun invoke(t: Transfer): Nothing? = null
}
