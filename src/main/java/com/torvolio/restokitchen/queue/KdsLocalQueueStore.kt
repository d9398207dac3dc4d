/*
 * Persists kitchen display state in private SharedPreferences: three sets of positive order ids
 * (pending, hidden, printed) and a queue of per-order actions with retry timing. Each set and the
 * queue is one JSON array string under its own key. Reads parse that string and skip invalid
 * entries, and a string that fails to parse is overwritten with an empty array. Each change reads
 * the current value, edits it in memory and saves the whole value again through apply(). A queued
 * action stays until removeAction deletes it by localId, and updateActionFailed raises its attempt
 * count and moves nextRetryAt forward.
 */
package com.torvolio.restokitchen.queue

import android.content.Context
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every update reads the whole stored value, changes it and writes it back as one JSON string per
 * key, holding this object's lock so that updates from other threads are not lost.
 */
object KdsLocalQueueStore {
    private const val PREF_NAME = "kds_local_queue_store"
    private const val KEY_PENDING_ORDER_IDS = "pending_order_ids"
    private const val KEY_HIDDEN_ORDER_IDS = "hidden_order_ids"
    private const val KEY_PRINTED_ORDER_IDS = "printed_order_ids"
    private const val KEY_ACTION_QUEUE = "action_queue"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    @Synchronized
    fun addPendingOrderIds(context: Context, orderIds: List<Int>) {
        // An empty list returns before any read or write.
        if (orderIds.isEmpty()) return
        val current = getPendingOrderIds(context).toMutableSet()
        // Non-positive ids are dropped, and an id already present is kept once because the set
        // ignores duplicates.
        orderIds.filter { it > 0 }.forEach { current.add(it) }
        saveIntSet(context, KEY_PENDING_ORDER_IDS, current)
    }

    fun getPendingOrderIds(context: Context): List<Int> {
        // Ids come back in ascending order whatever order they were stored in; for example, stored
        // [7,3] returns [3,7].
        return getIntSet(context, KEY_PENDING_ORDER_IDS).toList().sorted()
    }

    @Synchronized
    fun removePendingOrderId(context: Context, orderId: Int) {
        // Non-positive ids can never be stored, so they return without a write.
        if (orderId <= 0) return
        val current = getPendingOrderIds(context).toMutableSet()
        current.remove(orderId)
        saveIntSet(context, KEY_PENDING_ORDER_IDS, current)
    }

    fun clearPendingOrderIds(context: Context) {
        // This writes an empty array rather than removing the key, so later reads still parse
        // "[]".
        saveIntSet(context, KEY_PENDING_ORDER_IDS, emptySet())
    }

    @Synchronized
    fun addHiddenOrderId(context: Context, orderId: Int) {
        if (orderId <= 0) return
        val current = getHiddenOrderIds(context).toMutableSet()
        current.add(orderId)
        saveIntSet(context, KEY_HIDDEN_ORDER_IDS, current)
    }

    @Synchronized
    fun removeHiddenOrderId(context: Context, orderId: Int) {
        if (orderId <= 0) return
        val current = getHiddenOrderIds(context).toMutableSet()
        current.remove(orderId)
        saveIntSet(context, KEY_HIDDEN_ORDER_IDS, current)
    }

    fun getHiddenOrderIds(context: Context): Set<Int> {
        return getIntSet(context, KEY_HIDDEN_ORDER_IDS)
    }

    @Synchronized
    fun markPrinted(context: Context, orderId: Int) {
        if (orderId <= 0) return
        val current = getPrintedOrderIds(context).toMutableSet()
        current.add(orderId)
        saveIntSet(context, KEY_PRINTED_ORDER_IDS, current)
    }

    fun isPrinted(context: Context, orderId: Int): Boolean {
        // Non-positive ids are never stored, so this returns false without reading preferences.
        if (orderId <= 0) return false
        return getPrintedOrderIds(context).contains(orderId)
    }

    private fun getPrintedOrderIds(context: Context): Set<Int> {
        return getIntSet(context, KEY_PRINTED_ORDER_IDS)
    }

    // --- Durable Action Queue ---

    @Synchronized
    fun enqueueAction(context: Context, orderId: Int, actionType: KdsActionType, payload: String? = null) {
        if (orderId <= 0) return
        // The duplicate check below compares only orderId and actionType, so a second enqueue with
        // a different payload is ignored and the first payload is kept.
        val current = getActions(context).toMutableList()
        
        // If the same action for this order is already queued, we don't add it again.
        if (current.any { it.orderId == orderId && it.actionType == actionType }) return

        // New entries have zero attempts and nextRetryAt 0, so they are due at once; the random
        // localId is how removeAction and updateActionFailed find the entry.
        val item = KdsQueuedAction(
            localId = UUID.randomUUID().toString(),
            orderId = orderId,
            actionType = actionType,
            payload = payload,
            createdAt = System.currentTimeMillis(),
            nextRetryAt = 0L,
            attemptCount = 0,
            lastError = null
        )
        current.add(item)
        saveActions(context, current)
    }

    fun getActions(context: Context): List<KdsQueuedAction> {
        // A missing key reads as an empty array.
        val raw = prefs(context).getString(KEY_ACTION_QUEUE, "[]") ?: "[]"
        val actions = mutableListOf<KdsQueuedAction>()
        try {
            val array = JSONArray(raw)
            for (i in 0 until array.length()) {
                val obj = array.optJSONObject(i) ?: continue
                
                val typeStr = obj.optString("actionType", "")
                // An unknown or empty type name makes valueOf throw, and that entry is skipped.
                val actionType = try {
                    KdsActionType.valueOf(typeStr)
                } catch (e: Exception) {
                    null
                } ?: continue

                val localId = obj.optString("localId", "")
                val orderId = obj.optInt("orderId", 0)
                // Entries without a localId or a positive orderId are skipped, so the next save
                // drops them.
                if (localId.isBlank() || orderId <= 0) continue

                actions.add(
                    KdsQueuedAction(
                        localId = localId,
                        orderId = orderId,
                        actionType = actionType,
                        payload = if (obj.isNull("payload")) null else obj.optString("payload", null),
                        createdAt = obj.optLong("createdAt", System.currentTimeMillis()),
                        nextRetryAt = obj.optLong("nextRetryAt", 0L),
                        attemptCount = obj.optInt("attemptCount", 0),
                        lastError = if (obj.isNull("lastError")) null else obj.optString("lastError", null)
                    )
                )
            }
        } catch (e: Exception) {
            // Any parse failure replaces the stored queue with an empty array and returns whatever
            // was collected before the failure.
            saveActions(context, emptyList())
        }
        return actions
    }

    @Synchronized
    fun removeAction(context: Context, localId: String) {
        if (localId.isBlank()) return
        // An unknown localId leaves the list unchanged, but it is still rewritten.
        val current = getActions(context).filter { it.localId != localId }
        saveActions(context, current)
    }

    @Synchronized
    fun updateActionFailed(context: Context, action: KdsQueuedAction, error: String?) {
        // Calculate next retry time with a stepped backoff
        val backoffMs = when {
            action.attemptCount <= 0 -> 5 * 1000L
            action.attemptCount == 1 -> 15 * 1000L
            action.attemptCount == 2 -> 30 * 1000L
            else -> 60 * 1000L
        }
        
        val updated = action.copy(
            attemptCount = action.attemptCount + 1,
            lastError = error,
            nextRetryAt = System.currentTimeMillis() + backoffMs
        )
        
        // The replacement matches by localId in a fresh read, so an action removed in the meantime
        // is not added back.
        val current = getActions(context).map { 
            if (it.localId == updated.localId) updated else it 
        }
        saveActions(context, current)
    }

    private fun saveActions(context: Context, actions: List<KdsQueuedAction>) {
        val array = JSONArray()
        actions.forEach { a ->
            array.put(JSONObject().apply {
                put("localId", a.localId)
                put("orderId", a.orderId)
                put("actionType", a.actionType.name)
                // JSONObject.NULL keeps the key present, and getActions reads it back as null.
                if (a.payload == null) put("payload", JSONObject.NULL) else put("payload", a.payload)
                put("createdAt", a.createdAt)
                put("nextRetryAt", a.nextRetryAt)
                put("attemptCount", a.attemptCount)
                if (a.lastError == null) put("lastError", JSONObject.NULL) else put("lastError", a.lastError)
            })
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs(context).edit().putString(KEY_ACTION_QUEUE, array.toString()).apply()
    }

    private fun getIntSet(context: Context, key: String): Set<Int> {
        val raw = prefs(context).getString(key, "[]") ?: "[]"
        return try {
            val array = JSONArray(raw)
            val ids = mutableSetOf<Int>()
            for (i in 0 until array.length()) {
                // Elements that are not numbers read as 0 and, like other non-positive values, are
                // skipped.
                val value = array.optInt(i, 0)
                if (value > 0) ids.add(value)
            }
            ids
        } catch (_: Exception) {
            // Unparsable stored text is reset to an empty array so the next read succeeds.
            saveIntSet(context, key, emptySet())
            emptySet()
        }
    }

    private fun saveIntSet(context: Context, key: String, values: Set<Int>) {
        val array = JSONArray()
        // Only positive ids are written.
        values.filter { it > 0 }.distinct().forEach { array.put(it) }
        prefs(context).edit().putString(key, array.toString()).apply()
    }
}
