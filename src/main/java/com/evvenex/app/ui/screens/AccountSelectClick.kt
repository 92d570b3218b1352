/*
 * Makes an account the source and keeps the transfer target different from it.
 */
package com.evvenex.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.evvenex.app.data.model.Account

private fun AccountSelectClick(acc: Account, selectedAccountId: MutableState<Int?>, transferToAccountId: MutableState<Int?>, accounts: State<List<Account>>){
    // If no other account exists, firstOrNull yields null, so the transfer target is cleared
    // rather than left equal to the source.
    selectedAccountId.value = acc.id
                                        // Pilih akun asal sama dengan akun tujuan (mode pindah)?
                                        // Otomatis pilih akun tujuan lain
                                        if (transferToAccountId.value == acc.id) transferToAccountId.value = accounts.value.firstOrNull { it.id != acc.id }?.id
}
