/*
 * Wraps a fixed progress fraction as a no-argument function returning it.
 */
package com.evvenex.app.ui.screens

internal class SavingsProgress(private val progress: Float) : () -> Float {
    override fun invoke(): Float = progress
}
