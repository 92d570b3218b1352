/*
 * Click handler that writes its fixed period string into selectedPeriod when invoked.
 */
package com.evvenex.app.ui.screens

import androidx.compose.runtime.MutableState

private class SelectPeriodAction(private val period: String, private val selectedPeriod: MutableState<String>) : () -> Unit {
    override fun invoke() {
        selectedPeriod.value = period
    }
}
