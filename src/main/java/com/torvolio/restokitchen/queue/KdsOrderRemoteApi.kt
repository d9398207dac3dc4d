/*
 * Suspend calls for done, cancel and hold; the queue treats true as success.
 */
package com.torvolio.restokitchen.queue

interface KdsOrderRemoteApi {
    suspend fun markDone(orderId: Int): Boolean
    suspend fun markCanceled(orderId: Int): Boolean
    suspend fun markHold(orderId: Int): Boolean
}
