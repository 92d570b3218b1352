/*
 * The state of one request as screens observe it: nothing yet, under way, done with its data, or
 * failed with a message to show.
 */
package com.evvenex.app.ui.viewmodel

sealed class UiState<out T> {
    object Idle : UiState<Nothing>()
    object Loading : UiState<Nothing>()
    data class Success<T>(val data: T) : UiState<T>()
    data class Error(val message: String) : UiState<Nothing>()
}
