/*
 * A no-argument callback that stores its fixed transfer in the shared editingTransfer state each
 * time it is invoked.
 */
package com.evvenex.app.ui.screens

import androidx.compose.runtime.MutableState

import com.evvenex.app.data.model.Transfer

internal class EditTransferAction(
    private val item: Transfer,
    private val editingTransfer: MutableState<Transfer?>
) : () -> Unit {
    override fun invoke() {
        editingTransfer.value = item
    }
}
