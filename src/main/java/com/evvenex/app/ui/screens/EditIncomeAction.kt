/*
 * When invoked, stores the given income in the shared editing state, so it can serve as a plain
 * click callback.
 */
package com.evvenex.app.ui.screens

import androidx.compose.runtime.MutableState

import com.evvenex.app.data.model.Income

class EditIncomeAction(
    private val item: Income,
    private val editingIncomeItem: MutableState<Income?>,
) : () -> Unit {
    override fun invoke() {
        editingIncomeItem.value = item
    }
}
