/*
 * Works out how close each kitchen order is to its deadline, colours that order's card to match,
 * and plays a repeating alarm once the order is late. The status comes from getOrderTimeStatus,
 * which parses the order date and adds the allowed minutes. applyToOrderCard then recolours the
 * card and either schedules a sound or clears that order's alert state. Alert state is kept per
 * order id in a concurrent map. Sound work is posted to the main looper and runs under soundLock,
 * with only one MediaPlayer alive at a time.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.torvolio.restokitchen.R
import com.torvolio.restokitchen.ui.activity.home.model.Data
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object KdsLateOrderAlarm {

    private const val TAG = "KdsLateOrderAlarm"
    private const val ONE_MINUTE_MS = 60_000L
    /**
     * Wait after the first late alert before the next alert may sound.
     */
    private const val SECOND_ALERT_WAIT_MS = 3L * 60_000L
    /**
     * Wait between alerts after the second one.
     */
    private const val REPEAT_ALERT_WAIT_MS = 5L * 60_000L

    enum class OrderTimeStatus {
        NORMAL,
        DUE_SOON_ORANGE,
        LATE_RED,
        NOT_TRACKED
    }

    /**
     * Per-order alert progress: whether the first alert has played, and the earliest time in
     * millis when the next one may play.
     */
    private data class LateAlertState(
        var firstLatePlayed: Boolean = false,
        var nextAlertAt: Long = 0L
    )

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Keyed by kitchenOrderID; an entry exists only after the order has first been seen late, and
     * is removed once the order stops being tracked.
     */
    private val orderAlertStates = ConcurrentHashMap<Int, LateAlertState>()
    @Volatile
    private var mediaPlayer: MediaPlayer? = null
    @Volatile
    private var playCount = 0
    @Volatile
    private var maxPlayCount = 0
    /**
     * Guards mediaPlayer, playCount and maxPlayCount, both in playLateSound and in the completion
     * listener.
     */
    private val soundLock = Any()

    fun applyToOrderCard(root: View?, order: Data?) {
        if (root == null || order == null) return

        val status = getOrderTimeStatus(order)
        applyColor(root, status)

        if (status == OrderTimeStatus.LATE_RED) {
            // Sound is only considered while this method keeps being called for a late order;
            // nothing here schedules later alerts on its own.
            maybePlayLateSound(root.context.applicationContext, order.kitchenOrderID)
        } else if (
            status == OrderTimeStatus.NOT_TRACKED ||
            order.kitchenOrder_isCompleted ||
            order.kitchenOrder_Canceled ||
            order.kitchenOrder_OnHold
        ) {
            // Removing the entry means that if the order later becomes late again, it starts over
            // with the 3-play first alert. DUE_SOON and NORMAL keep any existing entry.
            orderAlertStates.remove(order.kitchenOrderID)
        }
    }

    /**
     * Example: order date 12:00:00 with 15 minutes allowed gives a due time of 12:15:00. At
     * 12:14:30, remainingMs is 30000, which is ≤ 60000, so the result is DUE_SOON_ORANGE. From
     * 12:15:00 on, remainingMs is ≤ 0, so the result is LATE_RED.
     */
    fun getOrderTimeStatus(order: Data): OrderTimeStatus {
        if (order.kitchenOrder_isCompleted || order.kitchenOrder_Canceled || order.kitchenOrder_OnHold) {
            return OrderTimeStatus.NOT_TRACKED
        }

        val allowedMinutes = order.timeInMinutes_OrderShouldComplete
        if (allowedMinutes <= 0) return OrderTimeStatus.NOT_TRACKED

        val orderDateMillis = parseKitchenDateMillis(order.kitchenOrder_Date)
        // A date that is blank, starts with "0001-", or cannot be parsed comes back as 0 and is
        // not tracked. Parsed dates use the device's default time zone.
        if (orderDateMillis <= 0L) return OrderTimeStatus.NOT_TRACKED

        val dueTime = orderDateMillis + allowedMinutes.toLong() * ONE_MINUTE_MS
        val remainingMs = dueTime - System.currentTimeMillis()

        return when {
            remainingMs <= 0L -> OrderTimeStatus.LATE_RED
            remainingMs <= ONE_MINUTE_MS -> OrderTimeStatus.DUE_SOON_ORANGE
            else -> OrderTimeStatus.NORMAL
        }
    }

    // The first late alert plays 3 times; after that a 5-time alert repeats on a longer wait.
    private fun maybePlayLateSound(context: Context, orderId: Int) {
        val now = System.currentTimeMillis()
        val state = orderAlertStates.getOrPut(orderId) { LateAlertState() }

        // Example: the order is first seen late at 12:15. It plays 3 times and sets the next alert
        // for 12:18. Any call at or after 12:18 plays 5 times and moves the next alert 5 minutes
        // past that call. Calls made before the next alert time do nothing.
        if (!state.firstLatePlayed) {
            state.firstLatePlayed = true
            state.nextAlertAt = now + SECOND_ALERT_WAIT_MS
            playLateSound(context, 3)
            return
        }

        if (now >= state.nextAlertAt) {
            state.nextAlertAt = now + REPEAT_ALERT_WAIT_MS
            playLateSound(context, 5)
        }
    }

    private fun playLateSound(context: Context, repeats: Int) {
        // Runs later on the main thread, so the caller returns at once.
        mainHandler.post {
            synchronized(soundLock) {
                // Any alert already playing, from any order, is stopped and released, so a new
                // alert replaces it rather than overlapping it.
                stopLocked()

                val player = try {
                    MediaPlayer.create(context.applicationContext, R.raw.late_order_alert_smooth)
                } catch (ex: Exception) {
                    Log.e(TAG, "Failed to create late-order sound", ex)
                    null
                } ?: return@post

                mediaPlayer = player
                playCount = 1
                // playCount counts plays started, including this first one.
                maxPlayCount = repeats.coerceAtLeast(1)

                try {
                    player.setVolume(0.70f, 0.70f)
                    player.setOnCompletionListener { completedPlayer ->
                        synchronized(soundLock) {
                            // A completion from a player that has since been replaced only
                            // releases that player.
                            if (mediaPlayer != completedPlayer) {
                                runCatching { completedPlayer.release() }
                                return@synchronized
                            }

                            // With repeats = 3, playCount goes 1→2 and then 2→3 on the first two
                            // completions, each followed by a replay. The third completion finds 3
                            // < 3 false and stops, giving 3 plays in total.
                            if (playCount < maxPlayCount) {
                                playCount++
                                try {
                                    completedPlayer.seekTo(0)
                                    completedPlayer.start()
                                } catch (ex: Exception) {
                                    Log.e(TAG, "Failed replaying late-order sound", ex)
                                    stopLocked()
                                }
                            } else {
                                stopLocked()
                            }
                        }
                    }
                    player.start()
                } catch (ex: Exception) {
                    Log.e(TAG, "Failed starting late-order sound", ex)
                    stopLocked()
                }
            }
        }
    }

    /**
     * Must be called while holding soundLock. Stop and release are each wrapped separately, so a
     * failure in stop still lets release run.
     */
    private fun stopLocked() {
        mediaPlayer?.let { player ->
            runCatching {
                if (player.isPlaying) player.stop()
            }
            runCatching { player.release() }
        }
        mediaPlayer = null
        playCount = 0
        maxPlayCount = 0
    }

    /**
     * For NOT_TRACKED, both the colour and the drawable are null, so no view is touched and the
     * card keeps whatever it showed before.
     */
    private fun applyColor(root: View, status: OrderTimeStatus) {
        val color = when (status) {
            OrderTimeStatus.LATE_RED -> Color.parseColor("#D93025")
            OrderTimeStatus.DUE_SOON_ORANGE -> Color.parseColor("#F29900")
            OrderTimeStatus.NORMAL -> Color.parseColor("#21A653")
            OrderTimeStatus.NOT_TRACKED -> null
        }

        val boarderRes = when (status) {
            OrderTimeStatus.LATE_RED -> R.drawable.boader_radios5
            OrderTimeStatus.DUE_SOON_ORANGE -> R.drawable.boader_radios5_2
            OrderTimeStatus.NORMAL -> R.drawable.boader_radios5_3
            OrderTimeStatus.NOT_TRACKED -> null
        }

        // Ids are looked up by name at runtime, and names missing from the layout are skipped.
        // That lets the same call work on cards that contain only some of these views.
        val colorTargets = listOf(
            "cl_sideLayout",
            "cl_Layout",
            "statusBar",
            "priorityBar",
            "viewStatusBar",
            "lateStatusBar"
        )

        for (name in colorTargets) {
            val view = findByIdName(root, name) ?: continue
            if (boarderRes != null) {
                // The status drawable is preferred; the plain colour is used only if loading the
                // drawable fails.
                runCatching { view.background = ContextCompat.getDrawable(root.context, boarderRes) }
                    .onFailure { if (color != null) view.setBackgroundColor(color) }
            } else if (color != null) {
                view.setBackgroundColor(color)
            }
        }

        // Uses tv_statTime if present, otherwise tv_time.
        val timeView = findByIdName(root, "tv_statTime") ?: findByIdName(root, "tv_time")
        if (timeView != null && color != null) {
            runCatching {
                // mutate() keeps the tint from changing the shared drawable state that other views
                // may use. A view with no background is left untinted.
                timeView.background?.mutate()?.let { bg ->
                    val wrapped = DrawableCompat.wrap(bg)
                    DrawableCompat.setTint(wrapped, color)
                    timeView.background = wrapped
                }
            }
        }
    }

    private fun findByIdName(root: View, idName: String): View? {
        // getIdentifier returns 0 when no id resource has that name.
        val id = root.resources.getIdentifier(idName, "id", root.context.packageName)
        if (id == 0) return null
        return root.findViewById(id)
    }

    private fun parseKitchenDateMillis(value: String?): Long {
        val raw = value?.trim().orEmpty()
        if (raw.isBlank() || raw.startsWith("0001-")) return 0L

        // Patterns are tried in order, strictest first. parse(String) does not need to consume the
        // whole text, so an earlier pattern can match a value that also has trailing characters.
        val patterns = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss.SS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
        )

        for (pattern in patterns) {
            try {
                val format = SimpleDateFormat(pattern, Locale.US)
                format.isLenient = false
                // A null parse result moves on to the next pattern, just like a thrown exception
                // does.
                return format.parse(raw)?.time ?: continue
            } catch (_: Exception) {
            }
        }

        Log.w(TAG, "Could not parse order date: $raw")
        return 0L
    }
}
