/*
 * Records kitchen order actions (done, cancel, hold, print) through KdsLocalQueueStore and replays
 * them against the remote API or printer. Each enqueue method ignores non-positive order IDs,
 * stores the action, then calls processQueue at once. processQueue runs the due actions oldest
 * first, under a mutex and on the IO dispatcher. A successful action is removed and its order's
 * pending or printed state is updated. A false result or an exception goes to updateActionFailed
 * instead.
 */
package com.torvolio.restokitchen.queue

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class KdsOrderActionQueueManager(
    private val context: Context,
    private val api: KdsOrderRemoteApi,
    private val printer: KdsPrinterRemote? = null
) {

    /**
     * Serializes processQueue within this instance, so overlapping enqueue calls cannot send the
     * same stored action twice at once.
     */
    private val mutex = Mutex()

    suspend fun enqueueDone(orderId: Int) {
        if (orderId <= 0) return
        // addHiddenOrderId runs before any remote call, so it takes effect whether or not the
        // action later succeeds.
        KdsLocalQueueStore.addHiddenOrderId(context, orderId)
        KdsLocalQueueStore.enqueueAction(context, orderId, KdsActionType.DONE)
        processQueue()
    }

    suspend fun enqueueCancel(orderId: Int) {
        if (orderId <= 0) return
        KdsLocalQueueStore.addHiddenOrderId(context, orderId)
        KdsLocalQueueStore.enqueueAction(context, orderId, KdsActionType.CANCEL)
        processQueue()
    }

    suspend fun enqueueHold(orderId: Int) {
        if (orderId <= 0) return
        KdsLocalQueueStore.addHiddenOrderId(context, orderId)
        KdsLocalQueueStore.enqueueAction(context, orderId, KdsActionType.HOLD)
        processQueue()
    }

    suspend fun enqueuePrint(orderId: Int) {
        if (orderId <= 0) return
        // Already-printed orders are skipped, so once a print succeeds, further print requests for
        // that order add no queue entries.
        if (KdsLocalQueueStore.isPrinted(context, orderId)) return
        KdsLocalQueueStore.enqueueAction(context, orderId, KdsActionType.PRINT)
        processQueue()
    }

    suspend fun processQueue() {
        mutex.withLock {
            withContext(Dispatchers.IO) {
                val now = System.currentTimeMillis()
                val actions = KdsLocalQueueStore.getActions(context)
                    .sortedBy { it.createdAt }

                for (action in actions) {
                    // An action whose retry time is still ahead waits for a later pass; e.g.
                    // nextRetryAt 5000 with now 4000 is skipped.
                    if (action.nextRetryAt > now) continue

                    try {
                        val success = when (action.actionType) {
                            KdsActionType.DONE -> api.markDone(action.orderId)
                            KdsActionType.CANCEL -> api.markCanceled(action.orderId)
                            KdsActionType.HOLD -> api.markHold(action.orderId)
                            // With no printer supplied, PRINT counts as a failure on every pass.
                            KdsActionType.PRINT -> printer?.printKitchenOrder(action.orderId) ?: false
                        }

                        if (success) {
                            KdsLocalQueueStore.removeAction(context, action.localId)

                            when (action.actionType) {
                                KdsActionType.DONE,
                                KdsActionType.CANCEL,
                                KdsActionType.HOLD -> {
                                    KdsLocalQueueStore.removePendingOrderId(context, action.orderId)
                                }

                                KdsActionType.PRINT -> {
                                    KdsLocalQueueStore.markPrinted(context, action.orderId)
                                }
                            }

                        } else {
                            KdsLocalQueueStore.updateActionFailed(
                                context,
                                action,
                                "API returned false"
                            )
                        }

                    } catch (e: Exception) {
                        // Exceptions are caught per action, so one failure does not stop later
                        // actions in the same pass.
                        KdsLocalQueueStore.updateActionFailed(
                            context,
                            action,
                            e.message ?: "Unexpected queue error"
                        )
                    }
                }
            }
        }
    }
}
