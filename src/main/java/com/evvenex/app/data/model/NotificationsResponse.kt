/*
 * Pairs a list of notifications with an unread count; they default to an empty list and zero.
 */
package com.evvenex.app.data.model

data class NotificationsResponse(
    val results: List<AppNotification> = emptyList(),
    val unread_count: Int = 0,
)
