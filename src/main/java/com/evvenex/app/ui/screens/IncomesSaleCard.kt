/*
 * Builds the row renderer for the sales list. For each index it reads the current product and
 * account lists from their State holders and matches the sale's product_id and account_id with
 * firstOrNull. When no entry matches, it uses a label built from the id, so product_id 7 with no
 * matching product becomes "Barang #7". Reading .value inside the composable ties the row to those
 * lists, so it recomposes when they change. The resolved names then go into a bordered white card.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.Product
import com.evvenex.app.data.model.Sale
import com.evvenex.app.ui.theme.BorderLight
import com.evvenex.app.ui.theme.SurfaceWhite
import com.evvenex.app.ui.viewmodel.WarungViewModel

// Row content for the sales list; product and account names fall back to their ids when not found.
fun IncomesSaleCard(
    items: List<Sale>,
    productsState: State<List<Product>>,
    accountsState: State<List<Account>>,
    editingSale: MutableState<Sale?>,
    viewModel: WarungViewModel
): @Composable LazyItemScope.(Int) -> Unit = { idx: Int ->
    val item = items[idx]
    val prodName = productsState.value.firstOrNull { it.id == item.product_id }?.name ?: ("Barang #${item.product_id}")
        
        val accName = accountsState.value.firstOrNull { it.id == item.account_id }?.name ?: ("Akun #${item.account_id}")
        Card(Modifier.fillMaxWidth(), RoundedCornerShape(12.dp),
            CardDefaults.cardColors(containerColor = SurfaceWhite), border = BorderStroke(1.dp, BorderLight)) {
            // The names go in as resolved strings. The product list and the editing sale go in as
            // their State holders, so the content reads and updates the same shared state. The
            // account list itself is not passed.
            IncomesSaleCardContent(prodName, item, accName, productsState, editingSale, viewModel)
        }
    }
