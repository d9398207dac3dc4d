/*
 * Feeds CombinedFirebaseMessagingService data maps and checks what each key combination does: KDS
 * new-order pushes store ids in KdsLocalQueueStore, broadcast KDS_NEW_ORDERS, chime and show the
 * order on HomeActivity; complete, hold and cancel pushes move cards; IP_Address opens the printer
 * dialog; title with body posts a notification. Each test gets a fresh Kitchen, which clears
 * AppPreferences and the static HomeActivity.dataList, logs in and is stopped afterwards, and
 * screen checks need its open() first. The helpers below read order numbers by binding every
 * adapter position into a new view holder, while waitFor steps the main looper clock until a
 * condition holds.
 */
package com.torvolio.restokitchen.comman

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.torvolio.restokitchen.R
import com.torvolio.restokitchen.StandIn
import com.torvolio.restokitchen.logInKitchen
import com.torvolio.restokitchen.apiclient.APIclient
import com.torvolio.restokitchen.apiclient.ApiService
import com.torvolio.restokitchen.comman.SharedPrefrence.AppPreferences
import com.torvolio.restokitchen.queue.KdsLocalQueueStore
import com.torvolio.restokitchen.ui.activity.home.HomeActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/**
 * Push messages as FCM's server would hand them to the app's messaging service, with the kitchen
 * logged in and HomeActivity open against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land")
class PushMessagesTest {
    /**
     * TemporaryFolder gives the printer test an empty directory for its StandIn and removes it
     * after each test.
     */
    @get:Rule val folder = TemporaryFolder()
    /**
     * Created in start() before each test, so no test sees another test's login, preferences or
     * order list.
     */
    private lateinit var kitchen: Kitchen

    @Before fun start() { kitchen = Kitchen() }
    /**
     * Finishes HomeActivity if the test opened it and stops the backend, so the next test's
     * Kitchen starts from nothing.
     */
    @After fun stop() { kitchen.stop() }

    @Test
    fun kdsNewOrderIsStoredBroadcastLoadedShownAndChimed() {
        val home = kitchen.open()
        val order = kitchen.addOrder()
        // Called before the push because the returned list only collects players created after
        // this call.
        val chimes = kitchen.players(R.raw.new_order_chime_smooth)

        kitchen.push("New_order" to "true", "DeviceType" to "KDS", "OrderID" to "${order.id}")

        // Read before any idle(): the id is already stored when push() returns, while the screen
        // update still waits on the main looper.
        assertEquals(listOf(order.id), KdsLocalQueueStore.getPendingOrderIds(kitchen.app))
        // With a single id, the OrderIDs extra is just that id as text, with no separator.
        assertEquals("${order.id}", kitchen.broadcasts("KDS_NEW_ORDERS").single().getStringExtra("OrderIDs"))
        // Runs the tasks the push posted, which create and start the chime player.
        idle()
        assertEquals(R.raw.new_order_chime_smooth, chimes.single().sourceResId)
        assertEquals(ShadowMediaPlayer.State.STARTED, chimes.single().state)
        waitFor("new order shown") { order.number in active(home) }
        // Once the order is on screen, its pending id is gone from the store.
        assertEquals(emptyList<Int>(), KdsLocalQueueStore.getPendingOrderIds(kitchen.app))
    }

    @Test
    fun newOrderTheNewOrdersCallMissedComesFromTheFullList() {
        val home = kitchen.open()
        val order = kitchen.addOrder()
        // Another screen of this kitchen takes the new orders first.
        kitchen.api.getKitchenNewOrders(11, 501, "Bearer ${kitchen.token}").execute()

        kitchen.push("New_order" to "true", "DeviceType" to "KDS", "OrderID" to "${order.id}")

        // getKitchenNewOrders has already returned this order, so the push can only bring it in
        // through the full order list that the label names.
        waitFor("order shown from GetKitchenOrders") { order.number in active(home) }
    }

    @Test
    fun fullRefreshWhileTheHoldViewIsOpenLeavesItsButtonsDoingWhatTheySay() {
        val home = kitchen.open()
        // Fancy mode and then its on-hold view are opened before the new order arrives, so the
        // refresh happens while that view is showing.
        home.binding.appbar.fancy.performClick()
        home.binding.appbar.mbOnHoldBtn.performClick()
        val order = kitchen.addOrder()
        kitchen.api.getKitchenNewOrders(11, 501, "Bearer ${kitchen.token}").execute()

        kitchen.push("New_order" to "true", "DeviceType" to "KDS", "OrderID" to "${order.id}")
        // Waits on the static dataList rather than the screen, because the on-hold view does not
        // list a new order.
        waitFor("the full refresh") { HomeActivity.dataList.any { it.kitchenOrderID == order.id } }

        // The button's label must survive the refresh unchanged, and clicking it must then really
        // show the completed orders.
        assertEquals("Completed", home.binding.appbar.mbCompletedBtn.text.toString())
        home.binding.appbar.mbCompletedBtn.performClick()
        // The numbers are sorted so that the order of cards across the two fancy lists does not
        // matter; exactly #104 and #105 are expected.
        waitFor("the completed view") { fancy(home).sorted() == listOf("#104", "#105") }
    }

    @Test
    fun completeHoldAndCancelPushesChangeTheOrderInBothModes() {
        // Added before open(), so the order arrives with the first load rather than through a
        // push.
        val extra = kitchen.addOrder()
        val home = kitchen.open()
        waitFor("added order shown") { extra.number in active(home) }

        // No DeviceType key is sent: complete_order acts on the OrderID alone.
        kitchen.push("complete_order" to "true", "OrderID" to "1001")
        waitFor("1001 moves to basic's completed list") { "#101" !in active(home) && "#101" in finished(home) }

        home.binding.appbar.fancy.performClick()
        kitchen.push("hold_order" to "true", "OrderID" to "1002")
        // fancy(home) reads both fancy lists, so after 1001 was completed and 1002 is held, only
        // the added order is left on either of them.
        waitFor("1002 leaves fancy's list") { fancy(home) == listOf(extra.number) }
        kitchen.push("Canceled_order" to "true", "OrderID" to "${extra.id}")
        waitFor("canceled order leaves fancy's list") { fancy(home).isEmpty() }

        // Switching back to basic must show the changes made in fancy mode: no active orders left
        // and the canceled order among the finished ones.
        home.binding.appbar.basic.performClick()
        waitFor("basic shows the changes") { active(home).isEmpty() && extra.number in finished(home) }
        // A held order is not finished: 1002 stays out of the completed list.
        assertFalse("#102" in finished(home))
    }

    @Test
    fun printerIpPushOpensTheConnectionDialogAndConnects() {
        // The StandIn printer server listens on port 9100 and keeps its jobs in a fresh folder;
        // the finally block stops it even when an assertion fails.
        val printer = StandIn("stubs/printer/server.js", "9100", folder.newFolder().path)
        try {
            kitchen.open()

            // The push carries only the address, with no order or notification keys.
            kitchen.push("IP_Address" to "127.0.0.1")

            // getLatestDialog is null until a dialog opens, so until then the wait sees an empty
            // text list instead of failing.
            waitFor("printer connected") {
                "Printer connected and saved. It will reconnect automatically when the app opens." in
                    ShadowDialog.getLatestDialog()?.window?.decorView?.let(::texts).orEmpty()
            }
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            // The dialog's only shown EditText is prefilled with the pushed address.
            val ipField = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<EditText>().single()
            assertEquals("127.0.0.1", ipField.text.toString())
        } finally {
            printer.stop()
        }
    }

    @Test
    fun titleAndBodyPushPostANotificationAndShowTheInAppAlert() {
        // No HomeActivity is opened: the service alone posts the notification and the alert.
        kitchen.push("title" to "Table 4", "body" to "No nuts please")

        // There is exactly one notification, with title and body copied into EXTRA_TITLE and
        // EXTRA_TEXT.
        val posted = shadowOf(kitchen.app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Table 4", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("No nuts please", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The in-app alert is a toast with a custom view, shown only after the main looper runs;
        // toasts without a view are skipped.
        idle()
        val alert = shadowOf(kitchen.app).shownToasts.mapNotNull { it.view }.single()
        assertEquals("Table 4", alert.findViewById<TextView>(R.id.notification_title).text.toString())
        assertEquals("No nuts please", alert.findViewById<TextView>(R.id.notification_message).text.toString())

        // A second notification posted before the first is tapped still opens the app after that tap.
        kitchen.push("title" to "Table 5", "body" to "Extra sauce")
        // Picked by title, since both notifications are now posted.
        val second = shadowOf(kitchen.app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() == "Table 5" }
        posted.contentIntent.send()
        second.contentIntent.send()
        // nextStartedActivity removes one started activity per call, so the two asserts check that
        // each of the two taps opened HomeActivity.
        assertEquals(HomeActivity::class.java.name, shadowOf(kitchen.app).nextStartedActivity.component?.className)
        assertEquals(HomeActivity::class.java.name, shadowOf(kitchen.app).nextStartedActivity.component?.className)
    }

    @Test
    fun newTokenIsLogged() {
        // A fresh service instance whose onNewToken is called directly, without a push.
        Robolectric.buildService(CombinedFirebaseMessagingService::class.java).create().get().onNewToken("token-42")

        // Checks for the exact log line under the service's tag.
        assertTrue(ShadowLog.getLogsForTag("CombinedFirebaseMsgService").any { it.msg == "Refreshed token: token-42" })
    }

    @Test
    fun orderIdsAreReadFromEveryKeyOfAMessageAndFromABroadcastsStringExtras() {
        // Worked example: KitchenOrderIds "12, 7,x,-1", OrderID "7" and SourceIds "3" give the
        // stored ids [3, 7, 12]. Spaces are trimmed, "x" and "-1" are dropped, the repeated 7 is
        // kept once and the ids are sorted.
        kitchen.push(
            "New_order" to "true", "DeviceType" to "KDS",
            "KitchenOrderIds" to "12, 7,x,-1", "OrderID" to "7", "SourceIds" to "3"
        )
        assertEquals(listOf(3, 7, 12), KdsLocalQueueStore.getPendingOrderIds(kitchen.app))
        val sent = kitchen.broadcasts("KDS_NEW_ORDERS").single()
        // The OrderID extra holds one id, the first of the sorted list, while OrderIDs joins all
        // of them with commas and no spaces.
        assertEquals("3", sent.getStringExtra("OrderID"))
        assertEquals("3,7,12", sent.getStringExtra("OrderIDs"))

        // Cleared so that the broadcast's ids are checked without the ones left from the push.
        KdsLocalQueueStore.clearPendingOrderIds(kitchen.app)
        kitchen.open()
        // Sent to the app's own package, with ids only in KitchenOrderID and SourceIds: " 1003 ,x"
        // and "-4,1005" give [1003, 1005] by the same trimming and dropping as above.
        kitchen.app.sendBroadcast(
            Intent("KDS_NEW_ORDERS").setPackage(kitchen.app.packageName)
                .putExtra("KitchenOrderID", " 1003 ,x").putExtra("SourceIds", "-4,1005")
        )
        // Delivers the broadcast on the main looper; the store is read only afterwards.
        idle()
        assertEquals(listOf(1003, 1005), KdsLocalQueueStore.getPendingOrderIds(kitchen.app))
    }

    @Test
    fun newOrderFlagNeedsAKdsDeviceAndCompleteWinsOverHold() {
        val home = kitchen.open()
        val chimes = kitchen.players(R.raw.new_order_chime_smooth)

        // Same new-order keys as for KDS but with DeviceType POS: nothing chimes and nothing is
        // broadcast.
        kitchen.push("New_order" to "true", "DeviceType" to "POS", "OrderID" to "1002")
        idle()
        assertTrue(chimes.isEmpty())
        assertTrue(kitchen.broadcasts("KDS_NEW_ORDERS").isEmpty())

        // Both flags are set on one order, and 1001 ends up completed, not held.
        kitchen.push("complete_order" to "true", "hold_order" to "true", "OrderID" to "1001")
        waitFor("1001 completed") { "#101" !in active(home) && "#101" in finished(home) }
    }

    @Test
    fun messagesWithoutIdsStoreNothingAndActOnNoEarlierOrder() {
        val home = kitchen.open()
        val chimes = kitchen.players(R.raw.new_order_chime_smooth)

        // A KDS new-order push without any id still chimes once and broadcasts an empty OrderIDs,
        // but stores nothing.
        kitchen.push("New_order" to "true", "DeviceType" to "KDS")
        idle()
        assertEquals(1, chimes.size)
        assertEquals("", kitchen.broadcasts("KDS_NEW_ORDERS").single().getStringExtra("OrderIDs"))
        assertEquals(emptyList<Int>(), KdsLocalQueueStore.getPendingOrderIds(kitchen.app))

        kitchen.push("hold_order" to "true", "OrderID" to "1002")
        waitFor("1002 held") { "#102" !in active(home) }
        // A complete push without OrderID must not fall back to the order of the earlier hold
        // push: 1001 stays active and 1002 stays out of the completed list.
        kitchen.push("complete_order" to "true")
        idle()
        assertEquals(listOf("#101"), active(home))
        assertFalse("#102" in finished(home))
    }
}

/** A seed order the backend stand-in added: its id and the number its card shows ("#106"). */
internal data class Order(val id: Int, val number: String)

/**
 * The backend stand-in with kitchen KDS-1001 logged in as LoginActivity leaves it: the GetAuth token
 * BaseActivity saves, then what LoginActivity saves from a real KitchenLogin reply.
 */
internal class Kitchen {
    /**
     * The Robolectric application of the running test.
     */
    val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The backend StandIn; call() posts new orders to it and stop() ends it.
     */
    val backend = StandIn.backend()
    /**
     * An ApiService from the app's own APIclient, used to call the backend directly as another
     * screen would.
     */
    val api: ApiService = APIclient.getClient().create(ApiService::class.java)
    /**
     * The bearer token that logInKitchen returns, set once in init.
     */
    val token: String
    /**
     * Set by open(); stop() finishes it only if it was set.
     */
    lateinit var home: HomeActivity

    init {
        // AppPreferences and HomeActivity.dataList outlive an application; start each test clean.
        AppPreferences.getInstance(app).clearPreferences()
        // A new empty list, since the static list still holds the previous test's orders.
        HomeActivity.dataList = mutableListOf()
        // Login runs after the clearing, so the saved session belongs to this test.
        token = logInKitchen()
    }

    /** Opens HomeActivity and waits until it shows the seed's active orders 1001 and 1002. */
    fun open(): HomeActivity {
        // setup() takes the activity through create, start, resume and visible before the wait
        // begins.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor("seed orders shown") { active(home).containsAll(listOf("#101", "#102")) }
        return home
    }

    /** A new order on the backend, as the POS would add it (a copy of a seed order, or [json]). */
    fun addOrder(json: String? = null): Order {
        // The reply's data object carries the new id and its order number, which gains a leading
        // #.
        val data = JSONObject(backend.call("POST", "_admin/orders?kitchen=11", json)).getJSONObject("data")
        return Order(data.getInt("kitchenOrderID"), "#" + data.getString("kitchenOrder_OrderNumber"))
    }

    /** FCM's server handing the service a message. */
    fun push(vararg data: Pair<String, String>) {
        // Builds a new service for each message and calls onMessageReceived on the test thread, so
        // whatever the service does before posting to the main looper is done when push returns.
        Robolectric.buildService(CombinedFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("kds@fcm.googleapis.com").setData(mapOf(*data)).build())
    }

    /**
     * Robolectric keeps every broadcast the app sends; filtering by action keeps sends of other
     * actions out.
     */
    fun broadcasts(action: String): List<Intent> = shadowOf(app).broadcastIntents.filter { it.action == action }

    /** Gives the raw sound [rawId] a length of [millis] for MediaPlayer.create and collects the players made from it. */
    fun players(rawId: Int, millis: Int = 1000): List<ShadowMediaPlayer> {
        // Without this info, MediaPlayer.create for the raw resource URI has no media to open, and
        // no chime player would start.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("android.resource://${app.packageName}/$rawId"),
            ShadowMediaPlayer.MediaInfo(millis, 0)
        )
        val made = mutableListOf<ShadowMediaPlayer>()
        // Collects the shadow of every MediaPlayer created from now on, whatever its source.
        ShadowMediaPlayer.setCreateListener { _, shadow -> made += shadow }
        // A live view: size and get filter made again on each call, so players created after
        // players() returns still show up, as chimes.single() does after a push.
        return object : AbstractList<ShadowMediaPlayer>() {
            override val size get() = made.count { it.sourceResId == rawId }
            override fun get(index: Int) = made.filter { it.sourceResId == rawId }[index]
        }
    }

    fun stop() {
        // Tests that never call open() leave home uninitialized, and reading it then would throw.
        if (::home.isInitialized) home.finish()
        backend.stop()
    }
}

/**
 * Runs every main-looper task already due, without moving the looper's clock.
 */
internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper, its clock 100 ms a step, until [done] holds or 60 s have passed. */
internal fun waitFor(what: String, done: () -> Boolean) {
    // Real time, not the looper clock, bounds the wait.
    val deadline = System.nanoTime() + 60_000_000_000L
    while (!done()) {
        // Throws an IllegalStateException naming what was awaited.
        check(System.nanoTime() < deadline) { "timed out waiting for: $what" }
        // Moves the looper clock by 100 ms and runs what became due, so delayed posts and timers
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // A real pause, so background threads such as network calls can finish their part.
        Thread.sleep(20)
    }
}

/** Every view under [root] that is shown (it and its parents visible). */
internal fun views(root: View): List<View> =
    if (root.visibility != View.VISIBLE) emptyList()
    else listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

/**
 * TextView subclasses such as Button and EditText count too; only shown views are read.
 */
internal fun texts(root: View): List<String> = views(root).filterIsInstance<TextView>().map { it.text.toString() }

/**
 * The cards of [list] as its own adapter draws them, scrolled into view or not; none while the
 * list is not shown.
 */
@Suppress("UNCHECKED_CAST")
internal fun cards(list: RecyclerView): List<View> {
    // The adapter's holder type is unknown here, so it is cast to the base type to call its create
    // and bind methods.
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?
    if (!list.isShown || adapter == null) return emptyList()
    // A new holder is created and bound for every position, so cards scrolled out of view are read
    // as well; these views are never attached to the list.
    return (0 until adapter.itemCount).map { adapter.createViewHolder(list, adapter.getItemViewType(it)).also { holder -> adapter.bindViewHolder(holder, it) }.itemView }
}

/** The order number ("#101") each card of [lists] shows. */
internal fun numbers(vararg lists: RecyclerView): List<String> =
    lists.flatMap { list -> cards(list).map { card -> texts(card).first { Regex("#\\d+").matches(it) } } }

/** Basic mode's list of active orders, its list of finished ones, and fancy mode's lists. */
internal fun active(home: HomeActivity) = numbers(home.findViewById(R.id.rv_ProcessData))
/**
 * Shows the completed list through its button, reads it, then returns to the process list, so
 * every call clicks twice and leaves basic mode on the active orders.
 */
internal fun finished(home: HomeActivity): List<String> {
    home.findViewById<View>(R.id.ab_complateBtn).performClick()
    return numbers(home.findViewById(R.id.rv_complateData)).also { home.findViewById<View>(R.id.ab_processBtn).performClick() }
}
/**
 * cards() gives nothing for a list that is not shown, so only the fancy lists in view add numbers.
 */
internal fun fancy(home: HomeActivity) =
    numbers(home.findViewById(R.id.rv_fancyOrdersLand), home.findViewById(R.id.rv_selectedOrdersLand))

/** The card of [list] that shows order number [number]. */
internal fun card(list: RecyclerView, number: String): View = cards(list).single { number in texts(it) }
