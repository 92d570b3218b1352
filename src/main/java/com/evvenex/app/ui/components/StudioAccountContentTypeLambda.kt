/*
 * Maps an index to its account in items and returns that account's content type, which may be
 * null.
 */
package com.evvenex.app.ui.components

class StudioAccountContentTypeLambda(
    private val contentType: (com.evvenex.app.data.model.Account) -> Any?,
    private val items: List<com.evvenex.app.data.model.Account>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
