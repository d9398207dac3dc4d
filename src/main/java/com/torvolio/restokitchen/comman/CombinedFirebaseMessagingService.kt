/*
 * Takes each incoming push message, clears a fixed set of order flags in AppPreferences, then
 * saves every payload key into AppPreferences. It then routes on the payload. A KDS new-order
 * message has its order IDs normalized, saved, queued in KdsLocalQueueStore and sent in two
 * app-only broadcasts, and a chime is played up to four times. Every other message goes through
 * handleOldNotificationFlow, which may broadcast a refresh, show a system notification and forward
 * text to NotificationReceiver. Chime state lives in the companion object, so it is shared across
 * service instances and guarded by newOrderSoundLock.
 */
package com.torvolio.restokitchen.comman

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.torvolio.restokitchen.R
import com.torvolio.restokitchen.comman.SharedPrefrence.AppPreferences
import com.torvolio.restokitchen.queue.KdsLocalQueueStore
import com.torvolio.restokitchen.ui.activity.home.HomeActivity

import java.net.URL
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.Executors

class CombinedFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Assigned at the start of onMessageReceived, and every helper that reads it runs after that
     * assignment.
     */
    private lateinit var appPreferences: AppPreferences

    companion object {
        private const val TAG = "CombinedFirebaseMsgService"
        /**
         * Counts total plays, including the first, so the completion listener replays the chime
         * three more times.
         */
        private const val NEW_ORDER_REPEAT_COUNT = 4
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * One lock and one player for the whole process, so at most one chime is tracked at a
         * time.
         */
        private val newOrderSoundLock = Any()
        @Volatile private var newOrderMediaPlayer: MediaPlayer? = null
        @Volatile private var newOrderPlayCount: Int = 0

        /**
         * Callers hold newOrderSoundLock. Each step swallows errors because stop can throw when
         * the player is in the wrong state. The fields are still cleared, so the next chime always
         * starts from an empty state.
         */
        private fun stopKdsNewOrderSoundLocked() {
            val player = newOrderMediaPlayer
            if (player != null) {
                try {
                    if (player.isPlaying) player.stop()
                } catch (_: Exception) {
                }
                try {
                    player.release()
                } catch (_: Exception) {
                }
            }
            newOrderMediaPlayer = null
            newOrderPlayCount = 0
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        appPreferences = AppPreferences.getInstance(this)
        val dataMap = remoteMessage.data

        Log.d(TAG, "From: ${remoteMessage.from}")
        Log.d(TAG, "Message data payload: $dataMap")

        // This runs before the save loop, so a flag from an earlier message survives only if this
        // payload sets it again. For example, an old hold_order of "5" becomes "" when the new
        // payload carries only complete_order.
        clearOldNotificationFlags()

        if (dataMap.isNotEmpty()) {
            for ((key, value) in dataMap) {
                Log.d(TAG, "Key: $key, Value: $value")
                // Keys are saved exactly as received. handleKdsNewOrder later overwrites the order
                // keys with normalized values.
                appPreferences.saveString(key, value)
            }
        }

        // Only "true" in any letter case counts as a new order. A missing key or any other value
        // sends the message to the old flow.
        val isNewOrder = dataMap["New_order"]?.equals("true", ignoreCase = true) == true ||
            dataMap["New_order"]?.equals("True", ignoreCase = true) == true
        val deviceType = dataMap["DeviceType"].orEmpty()
        if (isNewOrder && deviceType.equals("KDS", ignoreCase = true)) {
            handleKdsNewOrder(dataMap)
        } else {
            handleOldNotificationFlow(remoteMessage)
        }
    }

    /**
     * Example trace: KitchenOrderIds "12, 7" and OrderID "7" give idList [7, 12], orderId "7" (the
     * smallest ID) and orderIds "7,12". If nothing parses, orderId is the raw OrderID, and
     * orderIds is the first present raw list key or else orderId.
     */
    private fun handleKdsNewOrder(data: Map<String, String>) {
        val idList = parseKitchenOrderIds(data)
        val orderId = idList.firstOrNull()?.toString() ?: data["OrderID"].orEmpty()
        val orderIds = when {
            idList.isNotEmpty() -> idList.joinToString(",")
            else -> data["OrderIDs"] ?: data["KitchenOrderIds"] ?: data["SourceIds"] ?: orderId
        }

        appPreferences.saveString("OrderID", orderId)
        appPreferences.saveString("OrderIDs", orderIds)
        appPreferences.saveString("KitchenOrderIds", orderIds)
        appPreferences.saveString("New_order", "true")

        // Only IDs that parsed as positive integers are queued, so a raw fallback string never
        // reaches the local queue.
        if (idList.isNotEmpty()) {
            KdsLocalQueueStore.addPendingOrderIds(applicationContext, idList)
        }

        // setPackage limits delivery to receivers inside this app.
        val newOrderIntent = Intent("KDS_NEW_ORDERS").apply {
            setPackage(packageName)
            putExtra("OrderID", orderId)
            putExtra("OrderIDs", orderIds)
            putExtra("KitchenOrderIds", orderIds)
            putExtra("New_order", "true")
        }
        sendBroadcast(newOrderIntent)

        // Same order data is also sent on the general notification action.
        val legacyIntent = Intent("com.torvolio.restokitchen.NOTIFICATION").apply {
            setPackage(packageName)
            putExtra("OrderID", orderId)
            putExtra("OrderIDs", orderIds)
            putExtra("KitchenOrderIds", orderIds)
            putExtra("New_order", "true")
        }
        sendBroadcast(legacyIntent)

        // Returns at once, because the playback work is posted to the main looper.
        playKdsNewOrderSoundFourTimes()
    }

    /**
     * The three steps are independent. The refresh broadcast fires if any of the four flags is
     * non-blank, the system notification appears only with a title or body, and the in-app forward
     * runs regardless of either.
     */
    private fun handleOldNotificationFlow(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        val completeOrder = data["complete_order"]
        val holdOrder = data["hold_order"]
        val canceledOrder = data["Canceled_order"]
        val ipAddress = data["IP_Address"]

        if (
            !completeOrder.isNullOrBlank() ||
            !holdOrder.isNullOrBlank() ||
            !canceledOrder.isNullOrBlank() ||
            !ipAddress.isNullOrBlank()
        ) {
            notifyHomeFragment()
        }

        // Fields from the notification payload take precedence over the data payload's title and
        // body.
        val title = remoteMessage.notification?.title ?: data["title"]
        val message = remoteMessage.notification?.body ?: data["body"]
        val sound = data["sound"]?.lowercase()
        val imageUrl = data["image_Bytes"]

        if (!title.isNullOrBlank() || !message.isNullOrBlank()) {
            showNotification(title, message, sound, imageUrl)
        }

        handleInAppNotification(data)
    }

    /**
     * Reads five keys in a fixed order into an insertion-ordered set that drops duplicates, and
     * skips pieces that are non-numeric or not positive. The result is sorted ascending. For
     * example, KitchenOrderIds "5,abc,3", OrderID "5" and SourceIds "-1,9" give [3, 5, 9].
     */
    private fun parseKitchenOrderIds(data: Map<String, String>): List<Int> {
        val out = LinkedHashSet<Int>()
        fun addCsv(csv: String?) {
            if (csv.isNullOrBlank()) return
            csv.split(",").forEach { s ->
                val id = s.trim().toIntOrNull() ?: return@forEach
                if (id > 0) out.add(id)
            }
        }
        addCsv(data["KitchenOrderIds"])
        addCsv(data["KitchenOrderID"])
        addCsv(data["OrderIDs"])
        addCsv(data["OrderID"])
        addCsv(data["SourceIds"])
        return out.toList().sorted()
    }

    /**
     * Flags are cleared by storing an empty string rather than removing the key.
     */
    private fun clearOldNotificationFlags() {
        appPreferences.saveString("OrderID", "")
        appPreferences.saveString("OrderIDs", "")
        appPreferences.saveString("KitchenOrderIds", "")
        appPreferences.saveString("complete_order", "")
        appPreferences.saveString("hold_order", "")
        appPreferences.saveString("Canceled_order", "")
        appPreferences.saveString("New_order", "")
        appPreferences.saveString("IP_Address", "")
    }

    private fun notifyHomeFragment() {
        val intent = Intent("com.torvolio.restokitchen.NOTIFICATION").apply {
            setPackage(packageName)
        }
        sendBroadcast(intent)
    }

    /**
     * The intent names NotificationReceiver directly, so only that receiver gets it. An image
     * alone is enough to send it, even when showNotification was skipped.
     */
    private fun handleInAppNotification(data: Map<String, String>) {
        val title = data["title"]
        val message = data["body"]
        val imageUrl = data["image_Bytes"]

        if (!title.isNullOrBlank() || !message.isNullOrBlank() || !imageUrl.isNullOrBlank()) {
            val intent = Intent(this, NotificationReceiver::class.java).apply {
                putExtra("title", title)
                putExtra("message", message)
                putExtra("image_url", imageUrl)
            }
            sendBroadcast(intent)
        }
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
    }

    /**
     * On Android 8 and above, a channel keeps the sound it was created with, so a different
     * soundUri passed later does not change that channel's sound.
     */
    private fun showNotification(title: String?, message: String?, soundFileName: String?, imageUrl: String?) {
        val soundUri = getSoundUri(soundFileName)

        createNotificationChannel("notification_channel", soundUri)

        val intent = Intent(this, HomeActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        // Request code 0 with the same intent means every notification shares one PendingIntent
        // that opens HomeActivity.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notificationBuilder = NotificationCompat.Builder(this, "notification_channel")
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(title ?: "Resto Kitchen")
            .setContentText(message ?: "")
            .setAutoCancel(true)
            .setSound(soundUri)
            .setVibrate(longArrayOf(350, 250, 350))
            .setOnlyAlertOnce(true)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        // The time in milliseconds, truncated to Int, gives each notification a new ID, so a new
        // one usually does not replace the previous one.
        val notificationId = System.currentTimeMillis().toInt()

        // The image is fetched on a separate thread because network access is not allowed on the
        // main thread. The notification is posted whether or not the download succeeds, and it
        // shows the picture only on success.
        if (!imageUrl.isNullOrBlank()) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                try {
                    val url = URL(imageUrl)
                    val conn = url.openConnection()
                    conn.doInput = true
                    conn.connect()
                    val bitmap = conn.inputStream.use { BitmapFactory.decodeStream(it) }

                    notificationBuilder.setStyle(
                        NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .bigLargeIcon(null as Bitmap?)
                    )

                    notificationManager.notify(notificationId, notificationBuilder.build())
                } catch (e: Exception) {
                    Log.e(TAG, "Error loading notification image", e)
                    notificationManager.notify(notificationId, notificationBuilder.build())
                }
            }
            // The thread ends once the download is done.
            executor.shutdown()
        } else {
            notificationManager.notify(notificationId, notificationBuilder.build())
        }
    }

    /**
     * Resolves the name through getSoundUri and plays it once as a ringtone, logging any failure.
     */
    private fun playNotificationSound(soundFileName: String?) {
        try {
            val soundUri = getSoundUri(soundFileName)
            val ringtone: Ringtone? = RingtoneManager.getRingtone(applicationContext, soundUri)
            ringtone?.play()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to play notification sound", e)
        }
    }

    /**
     * Player creation and completion callbacks run on the main looper. Any chime already playing
     * is stopped first, so a burst of messages restarts the chime instead of overlapping it.
     */
    private fun playKdsNewOrderSoundFourTimes() {
        mainHandler.post {
            synchronized(newOrderSoundLock) {
                stopKdsNewOrderSoundLocked()

                val mp = try {
                    MediaPlayer.create(applicationContext, R.raw.new_order_chime_smooth)
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to create KDS new order MediaPlayer", e)
                    null
                }

                // MediaPlayer.create returns null when it cannot prepare the resource. In that
                // case the default notification sound plays once instead.
                if (mp == null) {
                    playFallbackNotificationSound()
                    return@post
                }

                newOrderMediaPlayer = mp
                // Counting starts at 1 because the start call below is the first play.
                newOrderPlayCount = 1

                try {
                    mp.setVolume(0.78f, 0.78f)
                    mp.setOnCompletionListener { player ->
                        synchronized(newOrderSoundLock) {
                            // A player that has been replaced by a newer chime is released and
                            // ignored, so it cannot affect the shared count.
                            if (newOrderMediaPlayer !== player) {
                                try {
                                    player.release()
                                } catch (_: Exception) {
                                }
                                return@setOnCompletionListener
                            }

                            // Trace: completions at counts 1, 2 and 3 replay the chime and raise
                            // the count to 2, 3 and 4. The completion at count 4 stops and
                            // releases the player, for four plays in total.
                            if (newOrderPlayCount < NEW_ORDER_REPEAT_COUNT) {
                                newOrderPlayCount += 1
                                try {
                                    player.seekTo(0)
                                    player.start()
                                } catch (e: Exception) {
                                    Log.e(TAG, "Failed to replay KDS new order sound", e)
                                    stopKdsNewOrderSoundLocked()
                                }
                            } else {
                                stopKdsNewOrderSoundLocked()
                            }
                        }
                    }
                    mp.start()
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to start KDS new order sound", e)
                    stopKdsNewOrderSoundLocked()
                    playFallbackNotificationSound()
                }
            }
        }
    }

    private fun playFallbackNotificationSound() {
        try {
            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            RingtoneManager.getRingtone(applicationContext, soundUri)?.play()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to play fallback notification sound", e)
        }
    }

    /**
     * Lowercases the name and strips ".wav" and ".mp3", then looks it up as a raw resource. For
     * example, "Chime.MP3" looks up "chime". A blank name or a lookup that returns 0 falls back to
     * the default notification sound.
     */
    private fun getSoundUri(soundFileName: String?): Uri {
        return if (!soundFileName.isNullOrBlank()) {
            val cleanName = soundFileName.lowercase().replace(".wav", "").replace(".mp3", "").trim()
            val resId = resources.getIdentifier(cleanName, "raw", packageName)
            if (resId != 0) Uri.parse("android.resource://$packageName/$resId")
            else RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        } else {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        }
    }

    private fun createNotificationChannel(channelId: String, soundUri: Uri) {
        // Channels exist only from Android 8. Older versions use the sound, vibration and priority
        // set on the builder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()

            val channel = NotificationChannel(
                channelId,
                "Resto Kitchen Notifications",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                setSound(soundUri, audioAttributes)
                enableVibration(true)
                vibrationPattern = longArrayOf(350, 250, 350)
            }

            notificationManager.createNotificationChannel(channel)
        }
    }
}
