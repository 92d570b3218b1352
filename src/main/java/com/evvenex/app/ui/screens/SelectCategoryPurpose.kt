/*
 * Handles a category chip tap by storing its name and purpose into the two shared states.
 */
package com.evvenex.app.ui.screens

import androidx.compose.runtime.MutableState

internal fun selectCategoryPurpose(catName: String, purpose: String, categoryText: MutableState<String>, selectedPurpose: MutableState<String>){
    categoryText.value = catName
    selectedPurpose.value = purpose
}
