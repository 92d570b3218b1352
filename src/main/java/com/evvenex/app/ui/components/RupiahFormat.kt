/*
 * Text helpers for money and quantities, in the Indonesian style: '.' groups thousands and ','
 * marks decimals ("Rp 15.000", "1,5 kg"). Rupiah input fields hold raw digits; these helpers turn
 * stored amounts into that text and read typed text back as numbers, with 0.0 for anything empty
 * or unreadable. Each is also a Double or String extension, under its own JVM name.
 */
package com.evvenex.app.ui.components

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs
import kotlin.math.roundToLong

// '1234567' becomes '1.234.567'.
private fun groupThousands(digits: String) = digits.reversed().chunked(3).joinToString(".").reversed()

/** Whole rupiah, rounded: 15000.4 gives "Rp 15.000", -1500.0 gives "-Rp 1.500". */
fun formatRupiah(value: Double): String {
    val n = if (value.isFinite()) value.roundToLong() else 0L
    return (if (n < 0) "-Rp " else "Rp ") + groupThousands(abs(n).toString())
}
@JvmName("formatRupiahExt") fun Double.formatRupiah() = formatRupiah(this)
fun formatRp(value: Double) = formatRupiah(value)
fun formatRupiahIdr(value: Double) = formatRupiah(value)

/** Digits of the input with dots and no leading zeros: "15000" gives "15.000", "" stays "". */
fun formatRupiahInput(raw: String): String {
    val digits = raw.filter(Char::isDigit)
    return if (digits.isEmpty()) "" else groupThousands(digits.trimStart('0').ifEmpty { "0" })
}
@JvmName("formatRupiahInputExt") fun String.formatRupiahInput() = formatRupiahInput(this)

/** Reads "15.000" or "Rp 15.000" as 15000.0; anything after a decimal ',' is dropped. */
fun parseRupiahInput(text: String): Double =
    text.substringBefore(',').filter(Char::isDigit).toDoubleOrNull() ?: 0.0
@JvmName("parseRupiahInputExt") fun String.parseRupiahInput() = parseRupiahInput(this)

/** Reads "1,5" and "1.5" alike as 1.5. */
fun parseDecimalInput(text: String): Double =
    text.trim().replace(',', '.').toDoubleOrNull()?.takeIf { it.isFinite() } ?: 0.0
@JvmName("parseDecimalInputExt") fun String.parseDecimalInput() = parseDecimalInput(this)

/** Up to two decimals with ',' then the unit when there is one: "1,5 kg", "2 pcs", "3". */
fun formatQty(qty: Double, unit: String? = null): String {
    val n = if (!qty.isFinite()) "0" else BigDecimal.valueOf(qty).setScale(2, RoundingMode.HALF_UP)
        .stripTrailingZeros().toPlainString().replace('.', ',')
    return if (unit.isNullOrBlank()) n else "$n $unit"
}
@JvmName("formatQtyExt") fun Double.formatQty(unit: String? = null) = formatQty(this, unit)
