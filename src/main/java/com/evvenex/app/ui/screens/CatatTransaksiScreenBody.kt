/*
 * Renders the form for recording one transaction (a sale, income, expense or transfer) and, on
 * save, passes the entered values to the matching WarungViewModel record call. All form state
 * lives in MutableState holders supplied by the caller, so the class keeps nothing of its own and
 * reads every value through .value, either during composition or inside click handlers. The value
 * of activeTab decides which sections appear and which branch the save button takes, while the
 * amount field and the source-account picker show on every tab. Picking a product and editing the
 * quantity can overwrite the amount, and the preset chips add to it. The trailing lambda given to
 * each record call clears the fields that were used and then calls onSaved.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenex.app.data.model.Account
import com.evvenex.app.data.model.Product
import com.evvenex.app.ui.components.RupiahOutlinedTextField
import com.evvenex.app.ui.components.parseDecimalInput
import com.evvenex.app.ui.components.parseRupiahInput
import com.evvenex.app.ui.theme.BorderLight
import com.evvenex.app.ui.theme.InkBlack
import com.evvenex.app.ui.theme.SurfaceWarm
import com.evvenex.app.ui.theme.TextPrimary
import com.evvenex.app.ui.theme.TextSecondary
import com.evvenex.app.ui.viewmodel.WarungViewModel

/**
 * Holds references to state owned by the caller, so several instances built over the same holders
 * would show and edit the same form. The tab strings compared below ("Penjualan", "Pemasukan",
 * "Pengeluaran", "Transfer") must match the values that activeTab can take, or a section and its
 * save branch never appear.
 */
internal class CatatTransaksiScreenBody(
    private val tabs: List<String>,
    private val activeTab: MutableState<String>,
    private val categoryText: MutableState<String>,
    private val amountText: MutableState<String>,
    private val showProductSearch: MutableState<Boolean>,
    private val selectedProduct: MutableState<Product?>,
    private val qtyText: MutableState<String>,
    private val expenseCats: List<Pair<String, String>>,
    private val selectedPurpose: MutableState<String>,
    private val accounts: State<List<Account>>,
    private val selectedAccountId: MutableState<Int?>,
    private val transferToAccountId: MutableState<Int?>,
    private val adminFeeText: MutableState<String>,
    private val noteText: MutableState<String>,
    private val viewModel: WarungViewModel,
    private val onSaved: () -> Unit,
) {
    /**
     * As an operator, invoke lets the caller write body() inside its own composition as if this
     * were a composable function.
     */
    @Composable
    operator fun invoke() {
        // The scroll state is remembered here, so it survives recomposition but resets if this
        // call leaves the composition.
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = InkBlack.copy(alpha = 0.06f)) {
                TabsContent(tabs, activeTab, categoryText)
            }
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The label follows the tab: on the Transfer tab it reads "Nominal Transfer".
                RupiahOutlinedTextField(amountText.value, { amountText.value = it }, "Nominal ${activeTab.value}", Modifier.fillMaxWidth())
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    listOf(10_000L to "+10rb", 50_000L to "+50rb", 100_000L to "+100rb").forEach { (nominal, label) ->
                        Surface(
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(100.dp))
                                .clickable {
                                    // The current text is parsed and truncated with toLong before
                                    // the preset is added. For example, "25000" with +10rb becomes
                                    // "35000", and an empty or unparsable field adds to whatever
                                    // parseRupiahInput returns for it.
                                    val current = parseRupiahInput(amountText.value).toLong()
                                    amountText.value = (current + nominal).toString()
                                },
                            shape = RoundedCornerShape(100.dp),
                            color = SurfaceWarm,
                            border = BorderStroke(1.dp, BorderLight)
                        ) {
                            PresetLabelContent(label)
                        }
                    }
                }
            }

            // Tapping the product card only sets showProductSearch to true. Opening the search and
            // writing selectedProduct are left to whoever observes those holders.
            if (activeTab.value == "Penjualan") {
                Surface(
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).clickable { showProductSearch.value = true },
                    shape = RoundedCornerShape(16.dp),
                    color = SurfaceWarm,
                    border = BorderStroke(1.dp, BorderLight)
                ) { SelectedProductContent(selectedProduct) }
                // Each quantity edit stores the raw text and then recomputes the amount, but only
                // when a product is selected and both the quantity and the estimated sell price
                // are above zero. In any other case the amount stays as typed, and typing the
                // amount after the quantity overrides the computed value.
                OutlinedTextField(
                    value = qtyText.value,
                    onValueChange = {
                        qtyText.value = it
                        val qty = parseDecimalInput(it)
                        val product = selectedProduct.value
                        if (product != null && qty > 0.0 && product.estimated_sell_price > 0.0) {
                            // The product is truncated to whole rupiah. A price of 2500.0 with
                            // quantity 0.5 gives "1250", and 1999.5 × 1 gives "1999".
                            amountText.value = (product.estimated_sell_price * qty).toLong().toString()
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { ProductUnitLabel(selectedProduct) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp)
                )
            }

            // Free-text income category. A blank value is replaced with "Pemasukan" at save time.
            if (activeTab.value == "Pemasukan") {
                OutlinedTextField(
                    value = categoryText.value,
                    onValueChange = { categoryText.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Kategori Pemasukan") },
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp)
                )
            }

            if (activeTab.value == "Pengeluaran") {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("Kategori Pengeluaran", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = TextSecondary)
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Each pair is read as (category, purpose): the chip shows the category and
                        // a tap stores both.
                        items(expenseCats.size) { idx ->
                            val (label, purpose) = expenseCats[idx]
                            val isSelected = categoryText.value == label
                            Surface(
                                modifier = Modifier.clip(RoundedCornerShape(100.dp)).clickable {
                                    // The "Operasional" fallback in the save branch applies only
                                    // when categoryText is blank.
                                    selectedPurpose.value = purpose
                                    categoryText.value = label
                                },
                                shape = RoundedCornerShape(100.dp),
                                color = if (isSelected) InkBlack else SurfaceWarm,
                                border = BorderStroke(1.dp, if (isSelected) InkBlack else BorderLight)
                            ) {
                                CategoryChipLabel(isSelected, label)
                            }
                        }
                    }
                }
            }

            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // The same source-account picker serves every tab. Only its heading changes for
                // Transfer.
                Text(if (activeTab.value == "Transfer") "Dari Akun" else "Akun Saldo / Bank", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = TextSecondary)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The account list is read while the LazyRow content is built, so an update to
                    // accounts recomposes the chips.
                    val activeAccounts = accounts.value
                    items(activeAccounts.size) { idx ->
                        val acc = activeAccounts[idx]
                        val isSelected = selectedAccountId.value == acc.id
                        Surface(
                            modifier = Modifier.clip(RoundedCornerShape(100.dp)).clickable {
                                selectedAccountId.value = acc.id
                                // Choosing a source that equals the current destination clears the
                                // destination, which keeps the two from matching.
                                if (transferToAccountId.value == acc.id) transferToAccountId.value = null
                            },
                            shape = RoundedCornerShape(100.dp),
                            color = if (isSelected) InkBlack else SurfaceWarm,
                            border = BorderStroke(1.dp, if (isSelected) InkBlack else BorderLight)
                        ) {
                            AccountRowLabel(acc, isSelected)
                        }
                    }
                }
            }

            if (activeTab.value == "Transfer") {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("Ke Akun Tujuan", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = TextSecondary)
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        val activeAccounts = accounts.value
                        items(activeAccounts.size) { idx ->
                            val targetAcc = activeAccounts[idx]
                            // The current source account is left out of the destination chips, so
                            // it cannot be tapped as a target. Items skipped this way still take
                            // an index but render nothing.
                            if (targetAcc.id != selectedAccountId.value) {
                                val isSelectedTo = transferToAccountId.value == targetAcc.id
                                Surface(
                                    modifier = Modifier.clip(RoundedCornerShape(100.dp)).clickable { transferToAccountId.value = targetAcc.id },
                                    shape = RoundedCornerShape(100.dp),
                                    color = if (isSelectedTo) InkBlack else SurfaceWarm,
                                    border = BorderStroke(1.dp, if (isSelectedTo) InkBlack else BorderLight)
                                ) {
                                    Text(targetAcc.name, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), color = if (isSelectedTo) Color.White else TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                                }
                            }
                        }
                    }
                }
                // The admin fee is kept as text and is parsed only when saving. After a saved
                // transfer it resets to "0".
                RupiahOutlinedTextField(adminFeeText.value, { adminFeeText.value = it }, "Biaya Admin (Opsional)", Modifier.fillMaxWidth())
            }

            // Every tab except Penjualan shows the note field. recordSale takes no note, so the
            // sale branch never reads it.
            if (activeTab.value != "Penjualan") {
                OutlinedTextField(
                    value = noteText.value,
                    onValueChange = { noteText.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Catatan") },
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp)
                )
            }
            Spacer(Modifier.height(4.dp))
            // Saving needs a selected source account and a parsed amount above zero. If either is
            // missing, the click does nothing and the form keeps its contents. The date always
            // comes from viewModel.todayIso(), and each branch adds its own guards before calling
            // the view model.
            Button(
                onClick = {
                    val amt = parseRupiahInput(amountText.value)
                    val accId = selectedAccountId.value ?: return@Button
                    if (amt <= 0.0) return@Button
                    
                    val date = viewModel.todayIso()
                    when (activeTab.value) {
                        "Pemasukan" -> {
                            // Blank or whitespace-only categories fall back to "Pemasukan", and
                            // the note is trimmed before it is sent.
                            val cat = categoryText.value.trim().ifBlank { "Pemasukan" }
                            viewModel.recordIncome(date, cat, noteText.value.trim(), amt, accId) {
                                amountText.value = ""
                                noteText.value = ""
                                onSaved()
                            }
                        }
                        "Penjualan" -> {
                            // A sale also needs a selected product and a quantity above zero, or
                            // nothing is recorded.
                            val prod = selectedProduct.value ?: return@Button
                            val qty = parseDecimalInput(qtyText.value)
                            if (qty <= 0.0) return@Button
                            viewModel.recordSale(date, prod.id, qty, amt, accId) {
                                amountText.value = ""
                                // Quantity resets to "1" rather than to empty, and the selected
                                // product is kept for the next entry.
                                qtyText.value = "1"
                                onSaved()
                            }
                        }
                        "Pengeluaran" -> {
                            // Blank categories fall back to "Operasional", while selectedPurpose
                            // is passed unchanged, even when empty.
                            val cat = categoryText.value.trim().ifBlank { "Operasional" }
                            viewModel.recordExpense(date, cat, noteText.value.trim(), selectedPurpose.value, amt, accId) {
                                amountText.value = ""
                                noteText.value = ""
                                onSaved()
                            }
                        }
                        "Transfer" -> {
                            // A transfer needs a destination that differs from the source. The
                            // chip logic above already prevents a match, and this check repeats
                            // that guard at save time.
                            val toAccId = transferToAccountId.value ?: return@Button
                            if (toAccId == accId) return@Button
                            val acs = accounts.value
                            // Names are looked up in the current account list. An id missing from
                            // that list shows as "Asal" or "Tujuan" in the default note.
                            val fromName = acs.find { it.id == accId }?.name ?: "Asal"
                            val toName = acs.find { it.id == toAccId }?.name ?: "Tujuan"
                            // An empty note becomes, for example, "Transfer Kas ke Bank" when
                            // moving from an account named Kas to one named Bank.
                            val note = noteText.value.trim().ifBlank { "Transfer $fromName ke $toName" }
                            
                            // The admin fee is parsed here from its text, separately from the
                            // transfer amount, and passed as its own argument.
                            viewModel.recordTransfer(
                                date,
                                note,
                                accId,
                                toAccId,
                                amt,
                                parseRupiahInput(adminFeeText.value)
                            ) {
                                amountText.value = ""
                                adminFeeText.value = "0"
                                noteText.value = ""
                                onSaved()
                            }
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(100.dp),
                colors = ButtonDefaults.buttonColors(containerColor = InkBlack)
            ) { SaveButtonContent(activeTab.value) }
        } // Penutup Column
    }
}
