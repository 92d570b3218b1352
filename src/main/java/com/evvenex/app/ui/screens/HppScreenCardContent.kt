/*
 * Renders the pricing and results part of a recipe cost (HPP) editor as a composable block, and
 * turns user input into state changes and a save request. Cost and profit figures arrive as fixed
 * values for each instance. The editable form fields are MutableState objects shared with whoever
 * builds this class, so writes made here trigger recomposition wherever those states are read.
 * Preset chips and the two input fields write the target percent, the price text and the
 * manual-price flag. The save button turns the draft rows into an HppRecipeRequest and passes it
 * to the view model, and the form is reset to its defaults only when the view model's callback
 * runs. The cancel button resets the same fields without saving.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.model.HppItemRequest
import com.evvenex.app.data.model.HppRecipeRequest
import com.evvenex.app.ui.components.RupiahOutlinedTextField
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.components.formatRupiahInput
import com.evvenex.app.ui.components.parseRupiahInput
import com.evvenex.app.ui.theme.borderLight
import com.evvenex.app.ui.theme.champagneGoldBorder
import com.evvenex.app.ui.theme.dangerRed
import com.evvenex.app.ui.theme.emeraldBorder
import com.evvenex.app.ui.theme.emeraldDark
import com.evvenex.app.ui.theme.emeraldLight
import com.evvenex.app.ui.theme.emeraldPrimary
import com.evvenex.app.ui.theme.surfaceWarm
import com.evvenex.app.ui.theme.textPrimary
import com.evvenex.app.ui.theme.textSecondary
import com.evvenex.app.ui.theme.warningAmber
import com.evvenex.app.ui.theme.warningLight
import com.evvenex.app.ui.viewmodel.WarungViewModel
import kotlin.math.roundToInt

/**
 * Implements a composable function of a ColumnScope, so the caller invokes an instance inside a
 * card's content with that scope. The Double and Int fields are values captured when the instance
 * is built, while the MutableState fields are shared form state that this class both reads and
 * writes.
 */
internal class HppScreenCardContent(
    private val byCategory: Map<String, Double>,
    private val hasOnline: Boolean,
    private val hppPerUnit: Double,
    private val wastePct: Double,
    private val safeHpp: Double,
    private val unitLabel: MutableState<String>,
    private val totalDailyCost: Double,
    private val batchQty: Int,
    private val priceRamai: Double,
    private val priceIdeal: Double,
    private val pricePremium: Double,
    private val activePct: Double,
    private val effectivePrice: Double,
    private val isManualPrice: MutableState<Boolean>,
    private val targetPctText: MutableState<String>,
    private val sellingPriceText: MutableState<String>,
    private val onlinePrice: Double,
    private val onlineCommPct: Double,
    private val onlineFixedFee: Double,
    private val profitPerUnit: Double,
    private val dailyProfit: Double,
    private val bepQty: Int,
    private val editingId: MutableState<Int?>,
    private val name: MutableState<String>,
    private val batchQtyText: MutableState<String>,
    private val wastePctText: MutableState<String>,
    private val onlineCommText: MutableState<String>,
    private val onlineFixedText: MutableState<String>,
    private val nextUid: MutableState<Long>,
    private val rows: MutableState<List<HppRowDraft>>,
    private val viewModel: WarungViewModel,
) : (@Composable (ColumnScope) -> Unit) {

    /**
     * Leaves manual mode and sets the target percent to the chip's percent. The chip price is
     * truncated to whole rupiah with toLong before formatting, so 12345.9 becomes "12345".
     */
    private fun selectPriceChip(pct: Int, price: Double) {
        isManualPrice.value = false
        targetPctText.value = pct.toString()
        sellingPriceText.value = formatRupiahInput(price.toLong().toString())
    }

    /**
     * Always stores the raw text, then derives the markup percent from the parsed price. For
     * example, with safeHpp 10000 and a typed 13000, (13000 − 10000) / 10000 × 100 = 30, which
     * gives "30". A price below safeHpp gives a negative result that maxOf clamps to 0. When
     * safeHpp is 0, the percent is left unchanged so nothing is divided by zero. A parsed value of
     * 0 or less switches manual mode off.
     */
    private fun onSellingPriceChanged(text: String) {
        sellingPriceText.value = text
        val price = parseRupiahInput(text)
        if (price > 0) {
            isManualPrice.value = true
            if (safeHpp > 0) {
                targetPctText.value = maxOf(0, ((price - safeHpp) / safeHpp * 100).roundToInt()).toString()
            }
        } else {
            isManualPrice.value = false
        }
    }

    /**
     * Validates the draft rows and the recipe name, then sends one request. Nothing is sent, and
     * no message is shown, when the name is blank or no row qualifies.
     */
    private fun onSaveClicked() {
        val validItems = rows.value.mapNotNull { row ->
            val itemName = row.name.trim()
            val cost = parseRupiahInput(row.costText)
            // A missing or non-numeric day count becomes 1, and 0 or negatives are raised to 1. So
            // "abc" gives 1, "0" gives 1 and "7" gives 7.
            val days = row.daysText.toIntOrNull()?.let { maxOf(1, it) } ?: 1
            // Rows with a blank name are dropped. A row is also dropped if its parsed cost is
            // negative.
            if (itemName.isNotEmpty() && cost >= 0) {
                HppItemRequest(category = row.category, name = itemName, cost = cost, divide_days = days)
            } else null
        }

        if (name.value.isNotBlank() && validItems.isNotEmpty()) {
            // Percent and price come from activePct and effectivePrice, the values passed in, and
            // not from the raw text fields. This means the saved figures match what the card
            // displays.
            val req = HppRecipeRequest(
                name = name.value.trim(),
                batch_qty = batchQty,
                unit_label = unitLabel.value.ifBlank { "bungkus" }.trim(),
                target_margin_pct = activePct,
                selling_price = effectivePrice,
                waste_pct = wastePct,
                online_commission_pct = onlineCommPct,
                online_fixed_fee = onlineFixedFee,
                items = validItems
            )
            // The current editingId goes along with the request. The reset lambda is only a
            // callback, so the form keeps its contents until the view model invokes it.
            viewModel.saveHppRecipe(editingId.value, req) {
                resetForm(
                    editingId, name, batchQtyText, unitLabel, wastePctText, onlineCommText, onlineFixedText,
                    targetPctText, isManualPrice, sellingPriceText, nextUid, rows
                )
            }
        }
    }

    @Composable
    override fun invoke(columnScope: ColumnScope) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {

            // 1. Breakdown Result Banner
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(18.dp),
                color = Color.Transparent,
                border = BorderStroke(1.dp, champagneGoldBorder)
            ) {
                // Receives the unitLabel state itself rather than its value, so it reads the
                // current label directly.
                HppResultContent(
                    hppPerUnit = hppPerUnit,
                    wastePct = wastePct,
                    safeHpp = safeHpp,
                    unitLabel = unitLabel,
                    totalDailyCost = totalDailyCost,
                    batchQty = batchQty
                )
            }

            // 2. Rincian per Kategori
            if (byCategory.isNotEmpty()) {
                // This panel appears only when there is at least one category total.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    color = surfaceWarm,
                    border = BorderStroke(1.dp, borderLight)
                ) {
                    CategoryBreakdownContent(byCategory = byCategory)
                }
            }

            // 3. Selling Layout / Price Calibrator
            Text(
                text = "TENTUKAN HARGA JUAL WARUNG",
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                color = emeraldPrimary,
                letterSpacing = 0.9.sp
            )

            // Three preset price options
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The labels show fixed percentages, but the prices shown come from the
                // constructor values. The 30/50/75 passed to selectPriceChip must match the
                // percentages those prices were computed with.
                listOf(
                    Triple("Ramai (+30%)", 30, priceRamai),
                    Triple("Ideal (+50%)", 50, priceIdeal),
                    Triple("Premium (+75%)", 75, pricePremium)
                ).forEach { (label, pct, price) ->
                    val selected = Math.abs(activePct - pct) < 0.5 && effectivePrice == price
                    // Keyed on pct and price, so the click lambda is rebuilt whenever a preset
                    // price changes.
                    val onClick = remember(pct, price) { { selectPriceChip(pct, price) } }
                    Surface(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(12.dp))
                            .clickable(onClick = onClick),
                        shape = RoundedCornerShape(12.dp),
                        color = if (selected) emeraldLight else surfaceWarm,
                        border = BorderStroke(if (selected) 1.5.dp else 1.dp, if (selected) emeraldPrimary else borderLight)
                    ) {
                        PriceChipContent(
                            label = label,
                            price = price
                        )
                    }
                }
            }

            // custom text inputs for precise price modeling
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                OutlinedTextField(
                    value = targetPctText.value,
                    onValueChange = remember { { v: String -> isManualPrice.value = false; targetPctText.value = v.filter { it.isDigit() } } },
                    label = {
                        Text("Target Laba (%)", fontSize = 10.sp, fontWeight = FontWeight.ExtraBold)
                    },
                    modifier = Modifier.weight(0.85f),
                    shape = RoundedCornerShape(12.dp),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )

                RupiahOutlinedTextField(
                    value = sellingPriceText.value,
                    onValueChange = remember(safeHpp) { { text: String -> onSellingPriceChanged(text) } },
                    label = "Harga Warung",
                    modifier = Modifier.weight(1.15f)
                )
            }

            // Online price block, shown when online selling is set up
            if (hasOnline) {
                // The online block appears only when hasOnline is true.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    color = warningLight,
                    border = BorderStroke(1.dp, warningAmber.copy(alpha = 0.25f))
                ) {
                    // The comparison uses effectivePrice rather than the text field, so it agrees
                    // with the preset or manual price that is in effect.
                    OnlineFeeWarningContent(
                        onlinePrice = onlinePrice,
                        onlineCommPct = onlineCommPct,
                        onlineFixedFee = onlineFixedFee,
                        sellingPrice = effectivePrice,
                        unitLabel = unitLabel
                    )
                }
            }

            // Results block: profit per unit and daily profit
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                Surface(
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    color = surfaceWarm,
                    border = BorderStroke(1.dp, borderLight)
                ) {
                    // Shows the per-unit profit value passed in. The unitLabel state is forwarded
                    // so the unit text stays current.
                    ProfitPerUnitContent(
                        profitPerUnit = profitPerUnit,
                        unitLabel = unitLabel
                    )
                }

                Surface(
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    color = surfaceWarm,
                    border = BorderStroke(1.dp, borderLight)
                ) {
                    // Shows the daily profit figure passed in.
                    DailyProfitContent(dailyProfit = dailyProfit)
                }
            }

            // Break Even Banner
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = emeraldLight,
                border = BorderStroke(1.dp, emeraldBorder)
            ) {
                // Shows the break-even quantity passed in, together with the unit label.
                BepContent(
                    bepQty = bepQty,
                    unitLabel = unitLabel
                )
            }

            // SAVE RECIPE CTA BUTTONS
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The cancel button is shown only while editingId holds a value.
                if (editingId.value != null) {
                    // Returns the form to the same defaults as the save callback in onSaveClicked.
                    // It is remembered without keys, so it keeps the state objects captured on
                    // first composition.
                    val onCancel = remember { {
                        resetForm(
                            editingId, name, batchQtyText, unitLabel, wastePctText, onlineCommText, onlineFixedText,
                            targetPctText, isManualPrice, sellingPriceText, nextUid, rows
                        )
                    } }
                    OutlinedButton(
                        onClick = onCancel,
                        modifier = Modifier.weight(0.8f),
                        shape = RoundedCornerShape(13.dp)
                    ) {
                        Text(
                            text = "Batal",
                            color = emeraldPrimary,
                            fontWeight = FontWeight.ExtraBold,
                            fontSize = 11.sp
                        )
                    }
                }

                // The save button is always shown. Its label depends on editingId, and it does
                // nothing when the validation in onSaveClicked fails.
                Button(
                    onClick = { onSaveClicked() },
                    modifier = Modifier.weight(1.2f),
                    shape = RoundedCornerShape(13.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = emeraldPrimary)
                ) {
                    EditButtonLabelContent(editingId = editingId)
                }
            }
        }
    }
}

/** One daily cost total per category, as "<kategori> … Rp x/hr". */
@Composable
private fun CategoryBreakdownContent(byCategory: Map<String, Double>) {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text("Rincian per Kategori", color = textPrimary, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
        byCategory.forEach { (cat, v) ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(cat, color = textSecondary, fontSize = 12.sp)
                Text("${formatRupiah(v)}/hr", color = textPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/** A preset price chip: its label over the rounded price. */
@Composable
private fun PriceChipContent(label: String, price: Double) {
    Column(Modifier.padding(vertical = 8.dp, horizontal = 6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label, color = textSecondary, fontSize = 10.sp, fontWeight = FontWeight.Bold)
        Text(formatRupiah(price), color = textPrimary, fontSize = 12.5.sp, fontWeight = FontWeight.ExtraBold)
    }
}

/** The marketplace price that still nets the shop price after commission and fixed fee. */
@Composable
private fun OnlineFeeWarningContent(onlinePrice: Double, onlineCommPct: Double, onlineFixedFee: Double, sellingPrice: Double, unitLabel: MutableState<String>) {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text("HARGA JUAL ONLINE", color = warningAmber, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.9.sp)
        Text("${formatRupiah(onlinePrice)} / ${unitLabel.value}", color = textPrimary, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
        Text(
            "Komisi ${onlineCommPct.toInt()}% + admin ${formatRupiah(onlineFixedFee)}: naik ${formatRupiah(onlinePrice - sellingPrice)} dari harga warung ${formatRupiah(sellingPrice)}.",
            color = textSecondary, fontSize = 11.sp
        )
    }
}

@Composable
private fun ProfitPerUnitContent(profitPerUnit: Double, unitLabel: MutableState<String>) {
    Column(Modifier.padding(10.dp)) {
        Text("Laba / ${unitLabel.value}", color = textSecondary, fontSize = 10.5.sp)
        Text(formatRupiah(profitPerUnit), color = if (profitPerUnit < 0) dangerRed else textPrimary, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
    }
}

@Composable
private fun DailyProfitContent(dailyProfit: Double) {
    Column(Modifier.padding(10.dp)) {
        Text("Laba / Hari", color = textSecondary, fontSize = 10.5.sp)
        Text(formatRupiah(dailyProfit), color = if (dailyProfit < 0) dangerRed else textPrimary, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
    }
}

@Composable
private fun BepContent(bepQty: Int, unitLabel: MutableState<String>) {
    Text(
        "Titik balik modal (BEP): minimal laku $bepQty ${unitLabel.value}/hari",
        Modifier.padding(horizontal = 12.dp, vertical = 9.dp),
        color = emeraldDark, fontSize = 12.sp, fontWeight = FontWeight.SemiBold
    )
}

@Composable
private fun EditButtonLabelContent(editingId: MutableState<Int?>) {
    Text(if (editingId.value != null) "Perbarui Resep" else "Simpan Resep", fontWeight = FontWeight.ExtraBold, fontSize = 12.sp)
}
