/*
 * Immutable value type in which every field has a default, and createdAt is taken in epoch
 * milliseconds when the object is constructed.
 */
package com.torvolio.restokitchen.printer

data class PrinterQueueModel(
    val orderInfo: String = "",
    val bitmap: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val attemptCount: Int = 0,
    val lastError: String? = null
)
