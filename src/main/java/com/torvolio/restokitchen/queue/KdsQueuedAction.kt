/*
 * One queued order action with its retry schedule, attempt count and last error.
 */
package com.torvolio.restokitchen.queue

data class KdsQueuedAction(
    val localId: String,
    val orderId: Int,
    val actionType: KdsActionType,
    val payload: String?,
    val createdAt: Long,
    val nextRetryAt: Long,
    val attemptCount: Int,
    val lastError: String?
)
