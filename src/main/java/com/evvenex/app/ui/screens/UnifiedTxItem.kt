/*
 * Immutable row model for a transaction, holding its display text, signed amount, color and sort
 * order.
 */
package com.evvenex.app.ui.screens

import androidx.compose.ui.graphics.Color

data class UnifiedTxItem(
  val key: String,
  val resource: String,
  val rawId: Int,
  val type: String,
  val title: String,
  val subtitle: String,
  val date: String,
  val amount: Double,
  val sign: String,
  val color: Color,
  val sortOrder: Int,
)
