/*
 * Supplies a content type of null for every list element.
 */
package com.evvenex.app.ui.screens

internal object PurchasesItemsNoContentType : (Any?) -> Nothing? {

    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
