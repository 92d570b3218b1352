/*
 * Checks the rupiah and quantity text rules: '.' thousands separators, empty and non-numeric input
 * read as zero, and decimal input with ',' or '.'.
 */
package com.evvenex.app.ui.components

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Runs without Robolectric, since only these formatting and parsing functions are called.
 */
class RupiahFormatTest {
    @Test
    fun formatsWithThousandsSeparators() {
        assertEquals("Rp 15.000", formatRupiah(15000.0))
        // 1234567.6 is rounded to 1234568 rather than cut off before separators are added.
        assertEquals("Rp 1.234.568", 1234567.6.formatRupiah())
        // The minus sign goes before the "Rp" prefix.
        assertEquals("-Rp 1.500", formatRupiah(-1500.0))
        assertEquals("Rp 0", formatRupiah(0.0))
        assertEquals("15.000", formatRupiahInput("15000"))
        // Leading zeros are dropped before the separators are added.
        assertEquals("1.500.000", "001500000".formatRupiahInput())
        assertEquals("", formatRupiahInput(""))
        assertEquals("0", formatRupiahInput("0"))
        // A fractional quantity uses ',' as its decimal mark, a whole one shows no decimals, and
        // without a unit only the number is shown.
        assertEquals("1,5 kg", formatQty(1.5, "kg"))
        assertEquals("2 pcs", 2.0.formatQty("pcs"))
        assertEquals("3", formatQty(3.0))
    }

    @Test
    fun parsesEmptyNonNumericAndDecimalInput() {
        assertEquals(15000.0, parseRupiahInput("15.000"), 0.0)
        assertEquals(15000.0, "Rp 15.000".parseRupiahInput(), 0.0)
        // The dots are read as thousands separators and the ',' part is dropped, so "1.500,75"
        // gives 1500.
        assertEquals(1500.0, parseRupiahInput("1.500,75"), 0.0)
        assertEquals(0.0, parseRupiahInput(""), 0.0)
        assertEquals(0.0, parseRupiahInput("abc"), 0.0)
        assertEquals(1.5, parseDecimalInput("1,5"), 0.0)
        assertEquals(1.5, "1.5".parseDecimalInput(), 0.0)
        assertEquals(0.0, parseDecimalInput(""), 0.0)
        assertEquals(0.0, parseDecimalInput("x"), 0.0)
        // The text "NaN" is read as zero rather than as a NaN value.
        assertEquals(0.0, parseDecimalInput("NaN"), 0.0)
        // Formatting and then parsing must give back the same value, so text that has been
        // formatted can be parsed safely.
        assertEquals(parseRupiahInput("1500000"), parseRupiahInput(formatRupiahInput("1500000")), 0.0)
    }
}
