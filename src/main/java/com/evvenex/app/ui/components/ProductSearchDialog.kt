/*
 * A dialog for picking a product: a search box filters products by name (ignoring case) and each
 * match is a row drawn by ProductSearchItemContent; tapping one passes it to onSelect. Callers that
 * sell goods turn on includeCurrentStock or showStockWarnings, which marks products out of stock.
 */
package com.evvenex.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.evvenex.app.data.model.Product
import com.evvenex.app.ui.theme.InkBlack
import com.evvenex.app.ui.theme.SurfaceWhite
import com.evvenex.app.ui.theme.TextSecondary

/**
 * includeCurrentStock only feeds the default of showStockWarnings. Passing showStockWarnings
 * directly overrides it.
 */
@Composable
fun ProductSearchDialog(
    title: String = "Cari Barang",
    products: List<Product>,
    includeCurrentStock: Boolean = false,
    onSelect: (Product) -> Unit,
    onDismiss: () -> Unit,
    showStockWarnings: Boolean = includeCurrentStock,
) {
    var query by remember { mutableStateOf("") }
    // The query is trimmed, so an empty or blank query matches every product. The result is
    // recomputed only when products or the query change.
    val found = remember(products, query) { products.filter { it.name.contains(query.trim(), ignoreCase = true) } }
    // A row builder called with the lazy item scope and an index into found. It is rebuilt
    // whenever found, the warning flag or onSelect changes.
    val row = remember(found, showStockWarnings, onSelect) { ProductSearchItemContent(found, showStockWarnings, onSelect) }
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(24.dp), color = SurfaceWhite) {
            Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(title, color = InkBlack, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
                OutlinedTextField(
                    value = query, onValueChange = { query = it }, modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("Ketik nama barang") }, singleLine = true, shape = RoundedCornerShape(12.dp),
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                )
                // The two messages tell an empty catalogue apart from a search with no match.
                if (found.isEmpty()) {
                    Text(if (products.isEmpty()) "Belum ada barang." else "Barang tidak ditemukan.", color = TextSecondary, fontSize = 13.sp)
                } else {
                    // The list stops growing at 380 dp and scrolls inside the dialog beyond that.
                    LazyColumn(Modifier.heightIn(max = 380.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Items are addressed by index, so row reads found at that position.
                        items(found.size) { row(this, it) }
                    }
                }
                // This button is the dialog's only close action. Selecting a product calls
                // onSelect alone, which leaves closing to the caller.
                TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End)) { Text("Tutup") }
            }
        }
    }
}
