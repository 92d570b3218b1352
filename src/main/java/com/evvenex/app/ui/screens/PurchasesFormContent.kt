/*
 * Renders the purchase-entry form: date, product, quantity, total price and account, then a save
 * button that passes the parsed values to the view model. The caller owns all form state and
 * passes it in as state holders, so this composable only reads and writes them. The product is
 * chosen through a search dialog that shows while expandedProduct is true, and the account through
 * an exposed dropdown. Saving sets isSaving before calling recordPurchase and depends on the
 * completion callback to clear it, so the button stays disabled until the view model reports back.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.Product
import com.evvenex.app.ui.components.ProductSearchDialog
import com.evvenex.app.ui.components.RupiahOutlinedTextField
import com.evvenex.app.ui.components.StudioFormHeader
import com.evvenex.app.ui.components.parseDecimalInput
import com.evvenex.app.ui.components.parseRupiahInput
import com.evvenex.app.ui.theme.emeraldPrimary
import com.evvenex.app.ui.viewmodel.WarungViewModel

/**
 * The opt-in is required because ExposedDropdownMenuBox and menuAnchor are marked
 * ExperimentalMaterial3Api.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ColumnScope.PurchasesFormContent(
    date: MutableState<String>,
    selectedProduct: MutableState<Product?>,
    expandedProduct: MutableState<Boolean>,
    products: State<List<Product>>,
    qtyText: MutableState<String>,
    amountText: MutableState<String>,
    expandedAccount: MutableState<Boolean>,
    selectedAccount: MutableState<Account?>,
    accounts: State<List<Account>>,
    isSaving: MutableState<Boolean>,
    viewModel: WarungViewModel
) {
    Column(
        Modifier.fillMaxWidth().padding(20.dp),
        Arrangement.spacedBy(14.dp)
    ) {
        StudioFormHeader(
            Icons.Default.ShoppingCart,
            "Kulakan / Pembelian",
            "Catat barang masuk dan perbarui stok otomatis."
        )
        OutlinedTextField(
            date.value,
            { date.value = it },
            Modifier.fillMaxWidth(),
            label = { Text("Tanggal") },
            singleLine = true,
            shape = RoundedCornerShape(12.dp)
        )
        Box(
            Modifier.fillMaxWidth()
        ) {
            // The field shows the name followed by the unit, and a blank unit falls back to "pcs":
            // a product named Gula with a blank unit reads "Gula (pcs)". When no product is
            // selected the text is empty, so the placeholder appears instead.
            val productText = selectedProduct.value?.let {
                val unit = it.unit.ifBlank { "pcs" }
                "${it.name} ($unit)"
            } ?: ""
            // The change callback is a no-op because the field is read-only, and its text changes
            // only when selectedProduct is reassigned.
            OutlinedTextField(
                productText,
                { },
                Modifier.fillMaxWidth(),
                readOnly = true,
                label = { Text("Barang") },
                placeholder = { Text("Pilih barang") },
                trailingIcon = { Icon(Icons.Default.ArrowDropDown, contentDescription = null) },
                shape = RoundedCornerShape(12.dp)
            )
            // Transparent overlay so tapping the read-only field opens the product search
            Box(
                Modifier.matchParentSize().clickable { expandedProduct.value = true }
            )
        }
        // The dialog stays in composition only while the flag is true. Picking an item and
        // dismissing both clear the flag, so closing it either way removes it.
        if (expandedProduct.value) {
            ProductSearchDialog(
                "Cari Barang Kulakan",
                products.value,
                false,
                { selectedProduct.value = it
                    expandedProduct.value = false },
                { expandedProduct.value = false }
            )
        }
        // The label appends the selected product's unit in parentheses without the "pcs" fallback
        // used above, and adds nothing when no product is selected.
        OutlinedTextField(
            qtyText.value,
            { qtyText.value = it },
            Modifier.fillMaxWidth(),
            label = {
                val unitLabel = selectedProduct.value?.let { " (${it.unit})" } ?: ""
                Text("Jumlah$unitLabel")
            },
            placeholder = { Text("0") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            shape = RoundedCornerShape(12.dp)
        )
        RupiahOutlinedTextField(
            amountText.value,
            { amountText.value = it },
            "Total Pembelian",
            Modifier.fillMaxWidth()
        )
        // Tapping the anchor toggles the menu, and picking an item or dismissing closes it.
        ExposedDropdownMenuBox(
            expandedAccount.value,
            { expandedAccount.value = expandedAccount.value.not() }
        ) {
            // menuAnchor links this field to the dropdown so the menu is positioned against it and
            // opens from it.
            OutlinedTextField(
                selectedAccount.value?.name ?: "",
                { },
                Modifier.menuAnchor().fillMaxWidth(),
                readOnly = true,
                label = { Text("Akun") },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedAccount.value) },
                shape = RoundedCornerShape(12.dp)
            )
            ExposedDropdownMenu(
                expanded = expandedAccount.value,
                onDismissRequest = { expandedAccount.value = false }
            ) {
                accounts.value.forEach { account ->
                    DropdownMenuItem(
                        text = { Text(account.name) },
                        onClick = {
                            selectedAccount.value = account
                            expandedAccount.value = false
                        }
                    )
                }
            }
        }
        // This enables the button only when no save is running and both a product and an account
        // are chosen. Quantity and amount are not checked here; they are checked when the button
        // is clicked.
        val canSave = !isSaving.value && selectedProduct.value != null && selectedAccount.value != null
        Button(
            {
                val prod = selectedProduct.value
                val acc = selectedAccount.value
                val qtyVal = parseDecimalInput(qtyText.value)
                val totalVal = parseRupiahInput(amountText.value)
                // The save goes ahead only if both parsed values are positive. For example, a
                // quantity of "0" makes the click do nothing and show no message.
                if (prod != null && acc != null && qtyVal > 0 && totalVal > 0) {
                    // The flag is set before the call, so the next recomposition turns canSave
                    // false and a second tap cannot submit the same purchase again while the first
                    // is pending.
                    isSaving.value = true
                    viewModel.recordPurchase(
                        date.value,
                        prod.id,
                        qtyVal,
                        totalVal,
                        acc.id
                    , {
                        // The completion callback re-enables the button and clears only the
                        // amount. The date, product, quantity and account are kept, so the next
                        // entry can reuse them.
                        isSaving.value = false
                        amountText.value = ""
                    })
                }
            }
            ,
            Modifier.fillMaxWidth().height(48.dp),
            canSave,
            RoundedCornerShape(12.dp),
            ButtonDefaults.buttonColors(containerColor = emeraldPrimary)
        ) {
            Text("Simpan")
        }
    }
}
