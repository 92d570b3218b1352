/*
 * Computes per-unit cost figures for a production batch from editable cost rows, and turns them
 * into suggested and effective selling prices, a marketplace price, profit and a break-even
 * quantity. All form fields live as remembered Compose state inside HppScreen. Every derived
 * figure is recomputed from that state on each recomposition, so editing any text field updates
 * the whole chain from daily row cost to selling price. Saved recipes come from the
 * WarungViewModel's hppRecipes flow, which is requested once when the screen appears. The
 * LazyColumn hands this state to the section composables in a fixed order (header, cost rows,
 * summary, saved list), and deletion goes through a confirmation dialog that calls back into the
 * view model. The form state is held in MutableState objects, so the sections and the recipe cards
 * write it directly, and resetForm, loadForEdit and loadSampleNasiUduk below take those holders.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.data.model.HppRecipe
import com.evvenex.app.ui.components.formatRupiahInput
import com.evvenex.app.ui.components.parseRupiahInput
import com.evvenex.app.ui.theme.backgroundLight
import com.evvenex.app.ui.theme.borderLight
import com.evvenex.app.ui.theme.dangerRed
import com.evvenex.app.ui.theme.emeraldPrimary
import com.evvenex.app.ui.theme.surfaceWhite
import com.evvenex.app.ui.theme.textMuted
import com.evvenex.app.ui.theme.textPrimary
import com.evvenex.app.ui.theme.textSecondary
import com.evvenex.app.ui.viewmodel.WarungViewModel
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Fixed category set for cost rows; loadForEdit maps any saved item whose category is not in this
 * list to "Bahan Baku".
 */
internal val HPP_CATEGORIES = listOf("Bahan Baku", "Kemasan", "Gas / Listrik", "Sewa", "Transport / Lainnya")

/**
 * Rounds a price up to the next multiple of 500, so 1,234 becomes 1,500 and 1,500 stays 1,500;
 * zero or negative input yields 0 rather than a negative price.
 */
private fun roundUp500(v: Double): Double = if (v > 0) 500.0 * ceil(v / 500.0) else 0.0

@Composable
fun HppScreen(viewModel: WarungViewModel) {
    val recipesState = viewModel.hppRecipes.collectAsState()
    val recipes by recipesState
    // Keyed on Unit, so it runs once when the screen enters composition to request the recipe
    // list; the results arrive through the hppRecipes state collected above.
    LaunchedEffect(Unit) { viewModel.loadHppRecipes() }

    // Identitas resep yang sedang diedit (null = mode baru).
    val editingId = remember { mutableStateOf<Int?>(null) }

    val name = remember { mutableStateOf("") }
    val batchQtyText = remember { mutableStateOf("100") }
    val unitLabel = remember { mutableStateOf("bungkus") }
    val wastePctText = remember { mutableStateOf("0") }
    // Pemotong harga jual di marketplace (0 = jual langsung / offline tanpa potongan).
    val onlineCommText = remember { mutableStateOf("0") }

    // Margin target: disimpan DALAM resep, dipakai menentukan harga jual.
    val targetPctText = remember { mutableStateOf("50") }
    // Harga jual final bisa bernilai "hasil dari margin" atau "manual".
    val sellingPriceText = remember { mutableStateOf("") }
    val isManualPrice = remember { mutableStateOf(false) }

    // Biaya tambahan marketplace: tetap (Rupiah, mis. biaya layanan/admin per pesanan)
    // + persentase komisi. Hanya berlaku saat resep dijual via online.
    val onlineFixedText = remember { mutableStateOf("") }

    // Source of unique row ids. It starts at 10 so it never collides with the hard-coded ids 1 to
    // 3 of the initial rows, and every reset, edit load or sample load draws fresh ids by
    // post-incrementing it.
    val nextUid = remember { mutableStateOf(10L) }
    val rows = remember {
        mutableStateOf(
            listOf(
                HppRowDraft(1, "Bahan Baku", "", "", "1"),
                HppRowDraft(2, "Kemasan", "", "", "1"),
                HppRowDraft(3, "Gas / Listrik", "", "", "1")
            )
        )
    }

    // Blank, non-numeric, zero or negative batch text all fall back to 1, so the per-unit
    // divisions below never divide by zero.
    val batchQty = maxOf(1, batchQtyText.value.toIntOrNull() ?: 1)
    // Waste and commission percentages are clamped to 0–80 and an unparseable entry counts as 0,
    // so 95 becomes 80 and "abc" becomes 0.
    val wastePct = (wastePctText.value.toDoubleOrNull() ?: 0.0).coerceIn(0.0, 80.0)
    val onlineCommPct = (onlineCommText.value.toDoubleOrNull() ?: 0.0).coerceIn(0.0, 80.0)
    val onlineFixedFee = parseRupiahInput(onlineFixedText.value)

    // Per baris: biaya harian = harga beli ÷ hari pemakaian.
    val rowDailyCosts = rows.value.map { r ->
        val cost = parseRupiahInput(r.costText)
        // A days value below 1 or unparseable is treated as 1. A purchase of 50,000 used over 3
        // days contributes about 16,667 per day, while a row without valid days contributes its
        // full cost.
        val days = maxOf(1, r.daysText.toIntOrNull() ?: 1)
        cost / days
    }
    val totalDailyCost = rowDailyCosts.sum()

    // Plain per-unit cost that ignores waste; profitPerUnit below is measured against this figure,
    // not against safeHpp.
    val hppPerUnit = totalDailyCost / batchQty
    // HPP aman: total biaya ÷ unit yang benar-benar bisa terjual (sudah dipotong basi).
    val sellableQty = maxOf(1.0, batchQty * (1.0 - wastePct / 100.0))
    // Example: a daily cost of 460,000, a batch of 100 and 5% waste give 95 sellable units and a
    // safeHpp of about 4,842; the 1.0 floor keeps the divisor positive.
    val safeHpp = totalDailyCost / sellableQty

    // Harga jual rekomendasi = HPP aman × faktor target.
    val priceRamai = roundUp500(1.3 * safeHpp)
    // With a safeHpp of 4,000 the three tiers are 5,200 rounded up to 5,500, then 6,000, then
    // 7,000, each passed through roundUp500.
    val priceIdeal = roundUp500(1.5 * safeHpp)
    val pricePremium = roundUp500(1.75 * safeHpp)

    // Margin target aktif menentukan harga jual (kalau bukan override manual).
    val activePct = (targetPctText.value.toDoubleOrNull() ?: 50.0).coerceAtLeast(0.0)
    val manualPriceVal = parseRupiahInput(sellingPriceText.value)
    // A manual price wins only when the manual flag is set and the parsed value is above 0.
    // Otherwise the price is safeHpp marked up by activePct and rounded, e.g. 50% on 4,000 gives
    // 6,000. A negative target is raised to 0 and an unparseable one counts as 50.
    val effectivePrice =
        if (isManualPrice.value && manualPriceVal > 0) manualPriceVal
        else roundUp500((1 + activePct / 100.0) * safeHpp)

    // Saat mode otomatis, isi kolom harga jual dengan harga terhitung (terformat).
    LaunchedEffect(effectivePrice, isManualPrice.value) {
        // In manual mode the user's text is left untouched; in automatic mode a zero price clears
        // the field instead of showing 0. Because roundUp500 returns whole multiples of 500,
        // toLong drops no value here.
        if (!isManualPrice.value) {
            sellingPriceText.value =
                if (effectivePrice > 0) formatRupiahInput(effectivePrice.toLong().toString()) else ""
        }
    }

    // Harga khusus marketplace: (harga + biaya tetap) ÷ (1 − komisi%) agar
    // nett setelah dipotong tetap menutup harga normal. Hanya dihitung bila diisi.
    val hasOnline = onlineCommPct > 0 || onlineFixedFee > 0
    // Example: a price of 6,000, a fixed fee of 1,000 and 20% commission give 7,000 ÷ 0.8 = 8,750,
    // rounded up to 9,000; with neither fee set the online price stays 0.
    val onlinePrice =
        if (hasOnline) roundUp500((effectivePrice + onlineFixedFee) / max(0.1, 1.0 - onlineCommPct / 100.0))
        else 0.0
    // Daily profit is the per-unit margin times the full batch, so it counts every unit as sold
    // even when wastePct is set.
    val profitPerUnit = effectivePrice - hppPerUnit
    val dailyProfit = profitPerUnit * batchQty
    // Units that must sell to cover the day's cost, rounded up: 300,000 at 7,000 each is 42.86, so
    // 43; with no price the count is 0, which avoids dividing by zero.
    val bepQty = if (effectivePrice > 0) ceil(totalDailyCost / effectivePrice).toInt() else 0

    // Relies on rowDailyCosts having the same order and length as rows. Zero-cost rows are
    // dropped, and rows sharing a category are summed into one entry.
    val byCategory = rows.value.mapIndexed { i, r -> r.category to rowDailyCosts[i] }
        .filter { it.second > 0 }
        .groupBy({ it.first }, { it.second })
        .mapValues { it.value.sum() }

    // A non-null value opens the delete confirmation dialog below; setting it back to null closes
    // it.
    val deletingRecipe = remember { mutableStateOf<HppRecipe?>(null) }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundLight),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            HppHeaderSection(
                recipes = recipes,
                editingId = editingId,
                isManualPrice = isManualPrice,
                name = name,
                batchQtyText = batchQtyText,
                unitLabel = unitLabel,
                wastePctText = wastePctText,
                onlineCommText = onlineCommText,
                onlineFixedText = onlineFixedText,
                targetPctText = targetPctText,
                nextUid = nextUid,
                rows = rows
            )
        }

        // 2) Rincian biaya — daftar per kategori
        item {
            HppScreenCardItem(
                editingId = editingId,
                name = name,
                batchQtyText = batchQtyText,
                unitLabel = unitLabel,
                wastePctText = wastePctText,
                onlineCommText = onlineCommText,
                onlineFixedText = onlineFixedText,
                nextUid = nextUid,
                rows = rows,
                rowDailyCosts = rowDailyCosts
            )
        }

        // 3) Ringkasan rincian biaya (rekap kategori)
        // 4) Nilai total per harian
        // 5) Margin (presentase)
        // 6) Rekomendasi harga jual
        // 7) Simpan Resep / Bersihkan Form
        item {
            // The summary section is the only child given the view model, alongside every derived
            // figure computed above.
            Card(shape = RoundedCornerShape(22.dp), colors = CardDefaults.cardColors(containerColor = surfaceWhite), border = BorderStroke(1.dp, borderLight)) {
                HppScreenCardContent(
                    byCategory = byCategory,
                    hasOnline = hasOnline,
                    hppPerUnit = hppPerUnit,
                    wastePct = wastePct,
                    safeHpp = safeHpp,
                    unitLabel = unitLabel,
                    totalDailyCost = totalDailyCost,
                    batchQty = batchQty,
                    priceRamai = priceRamai,
                    priceIdeal = priceIdeal,
                    pricePremium = pricePremium,
                    activePct = activePct,
                    effectivePrice = effectivePrice,
                    isManualPrice = isManualPrice,
                    targetPctText = targetPctText,
                    sellingPriceText = sellingPriceText,
                    onlinePrice = onlinePrice,
                    onlineCommPct = onlineCommPct,
                    onlineFixedFee = onlineFixedFee,
                    profitPerUnit = profitPerUnit,
                    dailyProfit = dailyProfit,
                    bepQty = bepQty,
                    editingId = editingId,
                    name = name,
                    batchQtyText = batchQtyText,
                    wastePctText = wastePctText,
                    onlineCommText = onlineCommText,
                    onlineFixedText = onlineFixedText,
                    nextUid = nextUid,
                    rows = rows,
                    viewModel = viewModel
                )(this)
            }
        }

        // 8) Ringkasan resep yang disimpan
        item { HppRecipeHeader(recipesState)(this) }

        // The empty placeholder is a single item; otherwise each saved recipe becomes its own lazy
        // item.
        if (recipes.isEmpty()) {
            item { EmptyRecipesPlaceholder() }
        } else {
            items(recipes.size) { i ->
                RecipeItemContent(
                    items = recipes,
                    editingId = editingId,
                    name = name,
                    batchQtyText = batchQtyText,
                    unitLabel = unitLabel,
                    wastePctText = wastePctText,
                    onlineCommText = onlineCommText,
                    onlineFixedText = onlineFixedText,
                    targetPctText = targetPctText,
                    isManualPrice = isManualPrice,
                    sellingPriceText = sellingPriceText,
                    nextUid = nextUid,
                    rows = rows,
                    deletingRecipe = deletingRecipe
                )(this, i)
            }
        }
    }

    if (deletingRecipe.value != null) {
        val r = deletingRecipe.value!!
        // Confirming deletes through the view model, then clears the form if the deleted recipe is
        // the one being edited, so editingId does not point at a removed recipe, and finally
        // closes the dialog. Dismissing only closes it.
        AlertDialog(
            onDismissRequest = { deletingRecipe.value = null },
            title = { deleteDialogTitle() },
            text = { Text("Hapus perhitungan HPP \"${r.name}\"?") },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.deleteHppRecipe(r.id)
                    if (editingId.value == r.id) resetForm(editingId, name, batchQtyText, unitLabel, wastePctText, onlineCommText, onlineFixedText, targetPctText, isManualPrice, sellingPriceText, nextUid, rows)
                    deletingRecipe.value = null
                }) { deleteButtonLabel() }
            },
            dismissButton = { TextButton(onClick = { deletingRecipe.value = null }) { cancelButtonLabel() } }
        )
    }
}

// Returns the form to its defaults in new-entry mode; the three default rows get fresh ids
// from nextUid rather than reusing 1 to 3.
internal fun resetForm(
    editingId: MutableState<Int?>, name: MutableState<String>, batchQtyText: MutableState<String>,
    unitLabel: MutableState<String>, wastePctText: MutableState<String>, onlineCommText: MutableState<String>,
    onlineFixedText: MutableState<String>, targetPctText: MutableState<String>, isManualPrice: MutableState<Boolean>,
    sellingPriceText: MutableState<String>, nextUid: MutableState<Long>, rows: MutableState<List<HppRowDraft>>
) {
    editingId.value = null
    isManualPrice.value = false
    name.value = ""; batchQtyText.value = "100"; unitLabel.value = "bungkus"; wastePctText.value = "0"; onlineCommText.value = "0"; onlineFixedText.value = ""; targetPctText.value = "50"
    sellingPriceText.value = ""
    rows.value = listOf(
        HppRowDraft(nextUid.value++, "Bahan Baku", "", "", "1"),
        HppRowDraft(nextUid.value++, "Kemasan", "", "", "1"),
        HppRowDraft(nextUid.value++, "Gas / Listrik", "", "", "1")
    )
}

// Muat resep ke form untuk diedit.
internal fun loadForEdit(
    editingId: MutableState<Int?>, name: MutableState<String>, batchQtyText: MutableState<String>,
    unitLabel: MutableState<String>, wastePctText: MutableState<String>, onlineCommText: MutableState<String>,
    onlineFixedText: MutableState<String>, targetPctText: MutableState<String>, isManualPrice: MutableState<Boolean>,
    sellingPriceText: MutableState<String>, nextUid: MutableState<Long>, rows: MutableState<List<HppRowDraft>>, recipe: HppRecipe
) {
    // Whole-number percentages are shown without a decimal, so 5.0 appears as "5" while 2.5
    // stays "2.5"; the target margin is rounded to an integer.
    editingId.value = recipe.id
    name.value = recipe.name
    batchQtyText.value = recipe.batch_qty.toString()
    unitLabel.value = recipe.unit_label.ifBlank { "bungkus" }
    wastePctText.value = if (recipe.waste_pct % 1.0 == 0.0) recipe.waste_pct.toInt().toString() else recipe.waste_pct.toString()
    onlineCommText.value = if (recipe.online_commission_pct % 1.0 == 0.0) recipe.online_commission_pct.toInt().toString() else recipe.online_commission_pct.toString()
    onlineFixedText.value = if (recipe.online_fixed_fee > 0) formatRupiahInput(recipe.online_fixed_fee.toLong().toString()) else ""
    targetPctText.value = recipe.target_margin_pct.roundToInt().toString()
    // A stored selling price above 0 is treated as a manual override. A price of 0 switches
    // the form back to automatic pricing, so HppScreen's price effect refills the field.
    if (recipe.selling_price > 0) {
        isManualPrice.value = true
        sellingPriceText.value = formatRupiahInput(recipe.selling_price.toLong().toString())
    } else {
        isManualPrice.value = false
        sellingPriceText.value = ""
    }
    // Each saved item gets a new row id, an empty cost field for non-positive amounts, and at
    // least 1 day. A recipe without items still yields one blank "Bahan Baku" row, so the row
    // list is never empty.
    rows.value = if (recipe.items.isNotEmpty()) {
        recipe.items.map {
            HppRowDraft(
                uid = nextUid.value++,
                category = if (it.category in HPP_CATEGORIES) it.category else "Bahan Baku",
                name = it.name,
                costText = if (it.cost > 0) formatRupiahInput(it.cost.toLong().toString()) else "",
                daysText = maxOf(1, it.divide_days).toString()
            )
        }
    } else {
        listOf(HppRowDraft(nextUid.value++, "Bahan Baku", "", "", "1"))
    }
}

// Isi form dengan contoh resep Nasi Uduk.
internal fun loadSampleNasiUduk(
    editingId: MutableState<Int?>, name: MutableState<String>, batchQtyText: MutableState<String>,
    unitLabel: MutableState<String>, wastePctText: MutableState<String>, onlineCommText: MutableState<String>,
    onlineFixedText: MutableState<String>, targetPctText: MutableState<String>, isManualPrice: MutableState<Boolean>,
    nextUid: MutableState<Long>, rows: MutableState<List<HppRowDraft>>
) {
    // Starts a new, unsaved entry prefilled with sample rows; multi-day costs such as the
    // monthly rent spread over 30 days exercise the per-day division.
    editingId.value = null
    isManualPrice.value = false
    name.value = "Nasi Uduk Komplit"
    batchQtyText.value = "100"; unitLabel.value = "bungkus"; wastePctText.value = "5"; targetPctText.value = "50"
    onlineCommText.value = "20"; onlineFixedText.value = formatRupiahInput("1000")
    rows.value = listOf(
        HppRowDraft(nextUid.value++, "Bahan Baku", "Beras 8 kg", formatRupiahInput("112000"), "1"),
        HppRowDraft(nextUid.value++, "Bahan Baku", "Telur 4 kg", formatRupiahInput("112000"), "1"),
        HppRowDraft(nextUid.value++, "Bahan Baku", "Tempe 10 papan", formatRupiahInput("40000"), "1"),
        HppRowDraft(nextUid.value++, "Bahan Baku", "Cabai, bawang & bumbu sambal", formatRupiahInput("55000"), "1"),
        HppRowDraft(nextUid.value++, "Kemasan", "Kertas nasi, plastik & sendok (100 set)", formatRupiahInput("35000"), "1"),
        HppRowDraft(nextUid.value++, "Gas / Listrik", "Gas LPG 3 kg (dipakai 2 hari)", formatRupiahInput("22000"), "2"),
        HppRowDraft(nextUid.value++, "Gas / Listrik", "Token listrik (50rb untuk 3 hari)", formatRupiahInput("50000"), "3"),
        HppRowDraft(nextUid.value++, "Transport / Lainnya", "Bensin 1 liter (untuk 2 hari)", formatRupiahInput("10000"), "2"),
        HppRowDraft(nextUid.value++, "Sewa", "Sewa lapak / tempat (per bulan)", formatRupiahInput("1500000"), "30")
    )
}

/** Page header: what the calculator does, how many recipes are saved, and the sample-recipe button. */
@Composable
private fun HppHeaderSection(
    recipes: List<HppRecipe>,
    editingId: MutableState<Int?>, isManualPrice: MutableState<Boolean>, name: MutableState<String>,
    batchQtyText: MutableState<String>, unitLabel: MutableState<String>, wastePctText: MutableState<String>,
    onlineCommText: MutableState<String>, onlineFixedText: MutableState<String>, targetPctText: MutableState<String>,
    nextUid: MutableState<Long>, rows: MutableState<List<HppRowDraft>>
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Kalkulator HPP", color = textPrimary, fontSize = 23.sp, fontWeight = FontWeight.ExtraBold)
        Text("Hitung modal per porsi, harga jual dan titik balik modal. ${recipes.size} resep tersimpan.", color = textSecondary, fontSize = 12.sp)
        OutlinedButton(
            onClick = { loadSampleNasiUduk(editingId, name, batchQtyText, unitLabel, wastePctText, onlineCommText, onlineFixedText, targetPctText, isManualPrice, nextUid, rows) },
            shape = RoundedCornerShape(13.dp)
        ) { Text("Isi Contoh: Nasi Uduk", color = emeraldPrimary, fontWeight = FontWeight.Bold) }
    }
}

@Composable
private fun EmptyRecipesPlaceholder() {
    Text("Belum ada perhitungan HPP tersimpan.", color = textMuted, fontSize = 13.sp)
}

@Composable
private fun deleteDialogTitle() = Text("Hapus HPP", fontWeight = FontWeight.ExtraBold)

@Composable
private fun deleteButtonLabel() = Text("Hapus", color = dangerRed, fontWeight = FontWeight.Bold)

@Composable
private fun cancelButtonLabel() = Text("Batal")
