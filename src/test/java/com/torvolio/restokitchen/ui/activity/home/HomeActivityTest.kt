/*
 * Drives the kitchen home screen under Robolectric against a local backend started for each test,
 * checking that order lists, tab and mode switches, order actions, the staff passcode, exit and
 * the local action queue reach the server and show on screen. Each test first calls launch(),
 * which clears preferences, logs a kitchen in, builds HomeActivity and waits for the process tab
 * to fill. After clicking views, a test polls with waitUntil or assertSoon, and each poll runs the
 * main looper through settle() so that replies posted back to the main thread get handled. The
 * server's view is read from the backend's _admin/state JSON by state() and order(), and the
 * screen's view by cards(), which reads order numbers off laid-out RecyclerView children.
 * HomeActivity and BasicFragment keep static state, so setUp resets it before every test.
 */
package com.torvolio.restokitchen.ui.activity.home

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chaos.view.PinView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torvolio.restokitchen.R
import com.torvolio.restokitchen.StandIn
import com.torvolio.restokitchen.logInKitchen
import com.torvolio.restokitchen.apiclient.APIclient
import com.torvolio.restokitchen.apiclient.ApiService
import com.torvolio.restokitchen.comman.DialogUtils
import com.torvolio.restokitchen.comman.SharedPrefrence.AppPreferences
import com.torvolio.restokitchen.queue.KdsActionType
import com.torvolio.restokitchen.queue.KdsLocalQueueStore
import com.torvolio.restokitchen.ui.activity.auth.login.LoginActivity
import com.torvolio.restokitchen.ui.activity.home.fragment.BasicFragment
import com.torvolio.restokitchen.ui.activity.home.fragment.model.CompleteOrderRequest
import com.torvolio.restokitchen.ui.activity.home.model.CancelOrderRequest
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The home screen after a login, against the backend stand-in. The screen is a large landscape
 * kitchen display, so that every order card of a list is laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w4000dp-h3600dp-land")
class HomeActivityTest {
    /**
     * Assigned in setUp and stopped in tearDown, so no test talks to a backend another test
     * changed.
     */
    private lateinit var backend: StandIn
    /**
     * Set by launch(); tests that pause, resume or destroy the screen rely on launch having run
     * first.
     */
    private lateinit var controller: ActivityController<HomeActivity>
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Preferences read here are only those written during the current test, because launch()
     * clears them before logging in.
     */
    private val prefs get() = AppPreferences.getInstance(app)

    @Before
    fun setUp() {
        backend = StandIn.backend()
        // A new app process: the screen's shared state starts empty.
        HomeActivity.dataList = mutableListOf()
        HomeActivity.currentTab = 0
        BasicFragment.selectedTab = 0
        // A dialog reference held from an earlier test's activity is dropped as well.
        DialogUtils.mDialog = null
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    // ---- Orders ----

    @Test
    fun ordersShowInBothModesAndRefreshLoadsANewOne() {
        val home = launch()
        // Before the refresh only #101 and #102 are open for KDS-1001, and the fancy container
        // stays hidden in basic mode.
        assertSoon(listOf("#101", "#102")) { processCards(home) }
        assertFalse(home.binding.flFancyLayout.isShown)

        // The reply carries the new order under data; its number gets a leading '#', so an order
        // number 106 compares as "#106".
        val added = JsonParser.parseString(backend.call("POST", "_admin/orders?kitchen=11")).asJsonObject
        val number = "#" + added.getAsJsonObject("data")["kitchenOrder_OrderNumber"].asString
        home.appbar.ivRefreshBtn.performClick()
        // Exact list equality also checks that the new order is added after the two seeded ones.
        waitUntil("the new order in the process tab") { processCards(home) == listOf("#101", "#102", number) }
        assertTrue(HomeActivity.dataList.any { "#" + it.kitchenOrder_OrderNumber == number })

        home.appbar.fancy.performClick()
        settle()
        assertFalse(home.binding.flBasicLayout.isShown)
        assertSoon(listOf("#101", "#102", number)) { fancyCards(home, R.id.rv_fancyOrdersLand) }
    }

    // ---- Basic mode ----

    @Test
    fun basicTabsSplitOpenAndFinishedOrders() {
        val home = launch()
        // Held #103 is in neither tab; finished #104 and cancelled #105 are under completed.
        assertSoon(listOf("#101", "#102")) { processCards(home) }
        assertTrue(completedCards(home).isEmpty())
        assertFalse(basicView<TextView>(home, R.id.tv_emptyMessage).isShown)

        basicView<View>(home, R.id.ab_complateBtn).performClick()
        settle()
        assertSoon(listOf("#105", "#104")) { completedCards(home) }
        // Empty because cards() returns nothing for a list that is not shown, and the process list
        // is hidden while the completed tab is open.
        assertTrue(processCards(home).isEmpty())

        basicView<View>(home, R.id.ab_processBtn).performClick()
        settle()
        assertSoon(listOf("#101", "#102")) { processCards(home) }
    }

    @Test
    fun completedTabOfAKitchenWithNothingFinishedSaysSo() {
        // A second kitchen whose only open order is #201 and which has nothing finished.
        val home = launch("KDS-2002")
        assertSoon(listOf("#201")) { processCards(home) }
        basicView<View>(home, R.id.ab_complateBtn).performClick()
        settle()
        val empty = basicView<TextView>(home, R.id.tv_emptyMessage)
        assertTrue(empty.isShown)
        assertEquals("No Completed Orders !", empty.text.toString())
    }

    @Test
    fun basicOrdersHoldCompleteReprocessAndSwipeThroughTheServer() {
        val home = launch()

        cardOf(basicList(home, R.id.rv_ProcessData), "#102").findViewById<View>(R.id.btnHold).performClick()
        // Both the server flag and the screen must change: the held order leaves the process tab.
        waitUntil("#102 held") { order(1002)["kitchenOrder_OnHold"].asBoolean && processCards(home) == listOf("#101") }
        assertTrue(dataOf(1002).kitchenOrder_OnHold)

        cardOf(basicList(home, R.id.rv_ProcessData), "#101").findViewById<View>(R.id.btnDone).performClick()
        waitUntil("#101 completed") { order(1001)["kitchenOrder_isCompleted"].asBoolean && processCards(home).isEmpty() }
        assertTrue(dataOf(1001).kitchenOrder_isCompleted)
        val empty = basicView<TextView>(home, R.id.tv_emptyMessage)
        assertTrue(empty.isShown)
        // Once the last open order is done, the process tab shows its own empty text, which
        // differs from the completed tab's text.
        assertEquals("No orders yet, try to push your marketing team !", empty.text.toString())

        basicView<View>(home, R.id.ab_complateBtn).performClick()
        settle()
        // Sorted, so the check does not depend on where the newly completed #101 is placed; "#105"
        // > "#104" > "#101" as strings.
        assertSoon(listOf("#105", "#104", "#101")) { completedCards(home).sortedDescending() }
        cardOf(basicList(home, R.id.rv_complateData), "#101").findViewById<View>(R.id.acb_reProcessBtn).performClick()
        waitUntil("#101 back in process") { !order(1001)["kitchenOrder_isCompleted"].asBoolean && !completedCards(home).contains("#101") }
        assertFalse(dataOf(1001).kitchenOrder_isCompleted)

        basicView<View>(home, R.id.ab_processBtn).performClick()
        settle()
        assertSoon(listOf("#101")) { processCards(home) }
        // A left swipe on a process card has to complete the order just as the Done button does.
        swipeLeft(basicList(home, R.id.rv_ProcessData), cardOf(basicList(home, R.id.rv_ProcessData), "#101"))
        waitUntil("#101 completed by the swipe") { order(1001)["kitchenOrder_isCompleted"].asBoolean && processCards(home).isEmpty() }
        assertTrue(dataOf(1001).kitchenOrder_isCompleted)
    }

    @Test
    fun holdAnsweredAfterARefreshMovedTheListHoldsTheClickedOrder() {
        val home = launch()
        val fragment = home.supportFragmentManager.findFragmentById(R.id.fl_basicLayout) as BasicFragment
        // The hold button's action, without running the main thread: the reply waits there.
        fragment.holdClick(1001, dataOf(1001))
        // Sleeps up to 100 × 30 ms = 3 s for the backend to record the hold; the main thread does
        // not run meanwhile.
        repeat(100) { if (!order(1001)["kitchenOrder_OnHold"].asBoolean) Thread.sleep(30) }
        // The hold's push refreshes the list before the reply is handled: #102 is now first.
        fragment.updateData(HomeActivity.dataList.filter { it.kitchenOrderID != 1001 })
        // waitUntil settles the looper, which finally handles the held reply.
        waitUntil("#101 held") { dataOf(1001).kitchenOrder_OnHold }
        // Proves the reply reached order 1001 and not whatever card now sits where #101 was.
        assertFalse(dataOf(1002).kitchenOrder_OnHold)
        assertEquals(listOf("#102"), processCards(home))
    }

    @Test
    fun orderActionsThatFailAfterTheScreenClosedEndQuietly() {
        val home = launch()
        // Buttons are captured while their cards are laid out; switching to the completed tab
        // hides the process list but the views keep their click listeners.
        val done = cardOf(basicList(home, R.id.rv_ProcessData), "#101").findViewById<View>(R.id.btnDone)
        val hold = cardOf(basicList(home, R.id.rv_ProcessData), "#102").findViewById<View>(R.id.btnHold)
        basicView<View>(home, R.id.ab_complateBtn).performClick()
        settle()
        val redo = cardOf(basicList(home, R.id.rv_complateData), "#104").findViewById<View>(R.id.acb_reProcessBtn)
        // A server that takes the requests and never answers, until the screen has closed.
        val silent = ServerSocket(0, 5, InetAddress.getLoopbackAddress())
        // Set before the clicks so the requests they send are built against the silent socket's
        // port.
        System.setProperty("kds.api.url", "http://127.0.0.1:${silent.localPort}/")
        listOf(done, hold, redo).forEach { it.performClick() }
        // 100 ms of looper time lets the three clicks start their requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The screen is gone before any request can finish.
        controller.pause().stop().destroy()
        // Closing the socket makes the pending requests fail, and their failure handling now runs
        // against a destroyed screen.
        silent.close()
        // About 2 s of settling runs those failure callbacks; the test passes as long as none of
        // them throws.
        repeat(40) { Thread.sleep(50); settle() }
    }

    @Test
    fun newOrderLoadWithoutAKitchenIdFallsBackToAFullRefreshThatShowsTheServersRefusal() {
        launch()
        // An empty kitchen id in preferences makes the partial load fall back to a full refresh.
        prefs.saveString("Kichenid", "")
        // setPackage keeps the broadcast inside the app so the screen's receiver gets it; OrderIDs
        // names only #102.
        app.sendBroadcast(Intent("KDS_NEW_ORDERS").setPackage(app.packageName).putExtra("OrderIDs", "1002"))
        // The text shows the server answered the refresh for kitchen 0 and that its refusal is
        // shown to the user.
        waitUntil("the server's message") { ShadowToast.showedToast("Unknown kitchen 0") }
    }

    // ---- Fancy mode ----

    @Test
    fun fancyOrderDialogActionsReachTheServer() {
        val home = launch()
        home.appbar.fancy.performClick()
        settle()
        assertSoon(listOf("#101", "#102")) { fancyCards(home, R.id.rv_fancyOrdersLand) }

        // A tap puts #101 in front, in the selected list.
        tap(cardOf(fancyList(home, R.id.rv_fancyOrdersLand), "#101").findViewById(R.id.cl_Layout))
        assertSoon(listOf("#102")) { fancyCards(home, R.id.rv_fancyOrdersLand) }
        assertSoon(listOf("#101")) { fancyCards(home, R.id.rv_selectedOrdersLand) }

        // The order dialog of #102: its timer, note, print and hold.
        var dialog = openOrderDialog(cardOf(fancyList(home, R.id.rv_fancyOrdersLand), "#102"))
        assertEquals("#102", dialog.text(R.id.tv_orderNo))
        // #102 was placed three minutes before the stand-in started.
        assertTrue(dialog.text(R.id.tv_statTime), dialog.text(R.id.tv_statTime).matches(Regex("00:0[34]:\\d\\d")))
        dialog.findViewById<View>(R.id.acb_printBtn).performClick()
        settle()
        // Printing opens a second dialog with the receipt view, which is closed before the order
        // dialog is used again.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.show_receipt))
        ShadowDialog.getLatestDialog().dismiss()
        dialog.findViewById<View>(R.id.acb_holdBtn).performClick()
        waitUntil("#102 held") { order(1002)["kitchenOrder_OnHold"].asBoolean && fancyCards(home, R.id.rv_fancyOrdersLand).isEmpty() }
        // Holding from the dialog also closes the dialog.
        assertFalse(dialog.isShowing)
        assertTrue(dataOf(1002).kitchenOrder_OnHold)

        // The dialog of the selected #101: note and done.
        dialog = openOrderDialog(cardOf(fancyList(home, R.id.rv_selectedOrdersLand), "#101"))
        dialog.findViewById<View>(R.id.note_btn).performClick()
        settle()
        assertEquals("Birthday table, bring the pizza with a candle",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.note_text).text.toString())
        ShadowDialog.getLatestDialog().dismiss()
        dialog.findViewById<View>(R.id.acb_doneBtn).performClick()
        waitUntil("#101 completed") { order(1001)["kitchenOrder_isCompleted"].asBoolean && fancyCards(home, R.id.rv_selectedOrdersLand).isEmpty() }
        assertTrue(dataOf(1001).kitchenOrder_isCompleted)
        // With #101 done and #102 held, both fancy lists are empty and the empty message shows.
        assertTrue(fancyView<TextView>(home, R.id.tv_emptyMessageLand).isShown)

        // A new order, cancelled from its dialog.
        backend.call("POST", "_admin/orders?kitchen=11")
        home.appbar.ivRefreshBtn.performClick()
        waitUntil("the new order") { fancyCards(home, R.id.rv_fancyOrdersLand).size == 1 }
        // Takes for granted that the order just added has the highest kitchenOrderID.
        val id = HomeActivity.dataList.maxOf { it.kitchenOrderID }
        // Child 0 is the only card, as the wait above has just checked.
        dialog = openOrderDialog(fancyList(home, R.id.rv_fancyOrdersLand).getChildAt(0))
        dialog.findViewById<View>(R.id.acb_cancelOrderBtn).performClick()
        waitUntil("the new order cancelled") { order(id)["kitchenOrder_Canceled"].asBoolean && fancyCards(home, R.id.rv_fancyOrdersLand).isEmpty() }
        assertTrue(dataOf(id).kitchenOrder_Canceled)
    }

    @Test
    fun fancyCompletedAndOnHoldButtonsShowThoseOrdersAndBackReturns() {
        val home = launch()
        home.appbar.fancy.performClick()
        settle()
        assertTrue(home.appbar.mbCompletedBtn.isShown && home.appbar.mbOnHoldBtn.isShown)

        home.appbar.mbCompletedBtn.performClick()
        settle()
        // While completed orders are shown, the same button becomes the way back.
        assertEquals("Back", home.appbar.mbCompletedBtn.text.toString())
        assertSoon(listOf("#105", "#104")) { fancyCards(home, R.id.rv_fancyOrdersLand) }
        // Redo on the completed #104 sends it back to process.
        cardOf(fancyList(home, R.id.rv_fancyOrdersLand), "#104").findViewById<View>(R.id.acb_doneBtn).performClick()
        waitUntil("#104 re-processed") { !order(1004)["kitchenOrder_isCompleted"].asBoolean && fancyCards(home, R.id.rv_fancyOrdersLand) == listOf("#105") }

        home.appbar.mbOnHoldBtn.performClick()
        settle()
        assertEquals("Back", home.appbar.mbOnHoldBtn.text.toString())
        // Opening the on-hold view puts the completed button's label back.
        assertEquals("Completed", home.appbar.mbCompletedBtn.text.toString())
        assertSoon(listOf("#103")) { fancyCards(home, R.id.rv_fancyOrdersLand) }
        // UnHold on the held #103.
        cardOf(fancyList(home, R.id.rv_fancyOrdersLand), "#103").findViewById<View>(R.id.acb_holdBtn).performClick()
        waitUntil("#103 released") { !order(1003)["kitchenOrder_OnHold"].asBoolean && fancyCards(home, R.id.rv_fancyOrdersLand).isEmpty() }

        home.appbar.mbOnHoldBtn.performClick()
        settle()
        assertEquals("On Hold", home.appbar.mbOnHoldBtn.text.toString())
        // Sorted, since the order of the four cards is not fixed: released #103 and re-processed
        // #104 join #101 and #102.
        assertSoon(listOf("#101", "#102", "#103", "#104")) { fancyCards(home, R.id.rv_fancyOrdersLand).sorted() }
    }

    @Test
    @Config(qualifiers = "w1000dp-h6000dp-port")
    fun portraitFancyShowsOrdersAndADoubleTapOffersDone() {
        val home = launch()
        home.appbar.fancy.performClick()
        assertSoon(listOf("#101", "#102")) { fancyCards(home, R.id.rv_fancyOrders) }
        // The landscape list is hidden in portrait, so cards() gives nothing for it.
        assertTrue(fancyCards(home, R.id.rv_fancyOrdersLand).isEmpty())

        val card = cardOf(fancyList(home, R.id.rv_fancyOrders), "#102")
        assertFalse(card.findViewById<View>(R.id.btnDone).isShown)
        // Two clicks with no settle between them land inside the double-tap wait, which reveals
        // the done button.
        card.findViewById<View>(R.id.cl_Layout).performClick()
        card.findViewById<View>(R.id.cl_Layout).performClick()
        settle()
        // The card is looked up again because the list may have rebound its views after the double
        // tap.
        cardOf(fancyList(home, R.id.rv_fancyOrders), "#102").findViewById<View>(R.id.btnDone).performClick()
        waitUntil("#102 completed") { order(1002)["kitchenOrder_isCompleted"].asBoolean }
        assertSoon(listOf("#101")) { fancyCards(home, R.id.rv_fancyOrders) }

        home.appbar.mbCompletedBtn.performClick()
        // Sorted descending, so the place of the newly completed #102 does not matter.
        assertSoon(listOf("#105", "#104", "#102")) { fancyCards(home, R.id.rv_fancyOrders).sortedDescending() }
    }

    // ---- Staff passcode ----

    @Test
    fun passcodeShowsTheStaffAndLogoutReturnsToNotLoggedInAndTheKitchensOwnId() {
        val home = launch()
        assertEquals("Not Loggedin", home.appbar.tvUserName.text.toString())

        // With no staff member signed in, this button opens the passcode dialog.
        home.appbar.mbLogoutBtn.performClick()
        val pin = ShadowDialog.getLatestDialog().findViewById<PinView>(R.id.pinview)
        "123456".forEach { pin.append(it.toString()) }
        waitUntil("the staff name") { home.appbar.tvUserName.text.toString() == "Ana" }
        // The staff photo is set as a bitmap, in place of the logo resource.
        assertTrue(home.appbar.profileImage.drawable is BitmapDrawable)
        assertEquals("Logout", home.appbar.mbLogoutBtn.text.toString())
        // The staff member's id is stored for later order actions.
        assertEquals("701", prefs.getString("Personal_ID2"))

        home.appbar.mbLogoutBtn.performClick()
        settle()
        assertEquals("Not Loggedin", home.appbar.tvUserName.text.toString())
        assertEquals("Login", home.appbar.mbLogoutBtn.text.toString())
        assertEquals(R.drawable.logo, shadowOf(home.appbar.profileImage.drawable).createdFromResId)

        // After the logout an order is completed in the kitchen's own name (seed Personal_ID 501).
        cardOf(basicList(home, R.id.rv_ProcessData), "#101").findViewById<View>(R.id.btnDone).performClick()
        waitUntil("#101 completed") { order(1001)["kitchenOrder_isCompleted"].asBoolean }
        // 501 is the kitchen's own Personal_ID, used once no staff member is signed in.
        assertEquals(501, order(1001)["kitchenOrder_CompletedByPersonal_ID"].asInt)
    }

    @Test
    fun refusedPasscodeClearsThePinAndSaysSo() {
        val home = launch()
        home.appbar.mbLogoutBtn.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val pin = dialog.findViewById<PinView>(R.id.pinview)
        "000000".forEach { pin.append(it.toString()) }
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "Invalid passcode" }
        // After a refusal the pin is emptied and the dialog stays open for a new try.
        assertEquals("", pin.text.toString())
        assertTrue(dialog.isShowing)
        assertEquals("Not Loggedin", home.appbar.tvUserName.text.toString())
        // A refused passcode leaves no login stored.
        assertEquals("", prefs.getString("userLogin"))
    }

    // ---- Exit ----

    @Test
    fun exitAsksAndYesEndsTheKitchenSessionWhileNoStays() {
        val home = launch()
        home.appbar.mbExitBtn.performClick()
        var dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.acb_noBtn).performClick()
        settle()
        assertFalse(dialog.isShowing)
        // "No" only closes the dialog; the screen keeps running.
        assertFalse(home.isFinishing)

        home.appbar.mbExitBtn.performClick()
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.acb_yesBtn).performClick()
        waitUntil("the screen to close") { home.isFinishing }
        // "Yes" opens the login screen and clears the kitchen's saved data and token.
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertEquals("", prefs.getString("CUSTOMER_DATA"))
        assertEquals("", prefs.getString("bearerTokens"))
        // The backend also records kitchen 11's screen as no longer active.
        assertFalse(state().getAsJsonObject("screens").getAsJsonObject("11")["active"].asBoolean)
    }

    // ---- Action queue ----

    @Test
    fun queuedActionsHideTheOrderAtOnceAndAreSentOnResume() {
        val home = launch()
        // Called directly, so the queue path is tested without the card buttons.
        home.onKitchenOrderDoneClicked(1001)
        home.onKitchenOrderHoldClicked(1002)
        settle()
        // Both orders leave the screen before anything reaches the server.
        assertTrue(processCards(home).isEmpty())
        assertEquals(setOf(1001 to KdsActionType.DONE, 1002 to KdsActionType.HOLD),
            KdsLocalQueueStore.getActions(app).map { it.orderId to it.actionType }.toSet())
        // The server is untouched until the queue is sent.
        assertFalse(order(1001)["kitchenOrder_isCompleted"].asBoolean)

        // Pausing and resuming the screen sends the queued actions.
        controller.pause().resume()
        waitUntil("the queue sent") { KdsLocalQueueStore.getActions(app).isEmpty() }
        assertTrue(order(1001)["kitchenOrder_isCompleted"].asBoolean)
        assertTrue(order(1002)["kitchenOrder_OnHold"].asBoolean)

        // #103 is held, and it is cancelled through the queue as well.
        home.onKitchenOrderCanceledClicked(1003)
        controller.pause().resume()
        waitUntil("the cancel sent") { KdsLocalQueueStore.getActions(app).isEmpty() }
        assertTrue(order(1003)["kitchenOrder_Canceled"].asBoolean)
    }

    @Test
    fun hiddenOrderStaysOutOfTheProcessTabWhileTheServerStillHasItOpen() {
        val home = launch()
        home.onKitchenOrderDoneClicked(1001)
        backend.call("POST", "_admin/orders?kitchen=11")
        home.appbar.ivRefreshBtn.performClick()
        // #101 stays hidden although the server still lists it as open; only the other open order
        // and the new #106 show.
        assertSoon(listOf("#102", "#106")) { processCards(home) }
        assertFalse(order(1001)["kitchenOrder_isCompleted"].asBoolean)
    }

    @Test
    fun actionTheServerRefusesStaysQueuedForARetry() {
        val home = launch()
        // Another device completes #102 first; holding it is then refused.
        val api = APIclient.getClient().create(ApiService::class.java)
        api.complateOrderApi("Bearer " + prefs.getString("bearerTokens"),
            CompleteOrderRequest(501, 1002, 11, isCompleted = true)).execute()
        home.onKitchenOrderHoldClicked(1002)
        controller.pause().resume()
        // After one refused send, the action stays in the queue with its attempt count raised to
        // 1.
        waitUntil("the failed attempt") { KdsLocalQueueStore.getActions(app).firstOrNull()?.attemptCount == 1 }
        val action = KdsLocalQueueStore.getActions(app).single()
        assertEquals(1002 to KdsActionType.HOLD, action.orderId to action.actionType)
        // The queue records why the last attempt failed.
        assertEquals("API returned false", action.lastError)
        assertFalse(order(1002)["kitchenOrder_OnHold"].asBoolean)
    }

    @Test
    fun actionsQueuedWhileAQueuePassRemovesSentOnesAreAllKept() {
        (1..100).forEach { KdsLocalQueueStore.enqueueAction(app, it, KdsActionType.DONE) }
        val sent = KdsLocalQueueStore.getActions(app)
        // Removing them on another thread while 100 HOLD actions are added below; a lost update
        // would drop new actions or bring back removed ones.
        val pass = thread { sent.forEach { KdsLocalQueueStore.removeAction(app, it.localId) } }
        (101..200).forEach { KdsLocalQueueStore.enqueueAction(app, it, KdsActionType.HOLD) }
        pass.join()
        // Exactly the 100 actions added during the removal pass must remain.
        assertEquals((101..200).toList(), KdsLocalQueueStore.getActions(app).map { it.orderId }.sorted())
    }

    // ---- Helpers ----
    /** Logs the kitchen in as LoginActivity does after a real KitchenLogin call, then opens the home screen. */
    private fun launch(code: String = "KDS-1001"): HomeActivity {
        // Cleared first, so a login from an earlier test cannot leak into this one.
        prefs.clearPreferences()
        logInKitchen(code)

        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        // A kitchen with no open orders cannot be launched this way: the wait times out after 15 s
        // and fails.
        waitUntil("the orders") { processCards(home).isNotEmpty() }
        return home
    }

    /**
     * The condition is checked at least once, after a settle, even when seconds is 0; fail()
     * throws, which ends the loop.
     */
    private fun waitUntil(what: String, seconds: Long = 15, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (true) {
            settle()
            if (condition()) return
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
            // The real sleep gives the network threads time to answer between looper runs.
            Thread.sleep(30)
        }
    }

    /** Polls until actual() gives expected, then asserts on the last value. */
    private fun <T> assertSoon(expected: T, seconds: Long = 10, actual: () -> T) {
        val deadline = System.currentTimeMillis() + seconds * 1000
        // The first value is read before any settle, so an answer already on screen passes at
        // once.
        var last = actual()
        while (last != expected && System.currentTimeMillis() < deadline) {
            settle()
            Thread.sleep(30)
            last = actual()
        }
        // Asserts on the last value rather than failing with a message, so a timeout shows
        // expected and actual side by side.
        assertEquals(expected, last)
    }

    /** Runs what the main thread has due, with the clock moved on past click and double-tap waits. */
    private fun settle() {
        // Moves the looper's clock 400 ms and runs what became due, which covers the click delay
        // and the double-tap wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    /** One tap, and the double-tap wait running out. */
    private fun tap(view: View) {
        view.performClick()
        settle()
    }

    private fun openOrderDialog(card: View): Dialog {
        val target = card.findViewById<View>(R.id.cl_Layout)
        target.performClick()
        // The second click comes before any settle, so it falls inside the double-tap wait and
        // opens the order dialog.
        target.performClick()
        settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        return dialog
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Looking only under one mode's container keeps ids that both layouts share from matching the
     * other layout.
     */
    private fun <T : View> basicView(home: HomeActivity, id: Int): T = home.binding.flBasicLayout.findViewById(id)
    private fun <T : View> fancyView(home: HomeActivity, id: Int): T = home.binding.flFancyLayout.findViewById(id)
    private fun basicList(home: HomeActivity, id: Int): RecyclerView = basicView(home, id)
    private fun fancyList(home: HomeActivity, id: Int): RecyclerView = fancyView(home, id)

    /** The cards a list shows on screen, each as the order number on it. */
    private fun cards(list: RecyclerView, numberId: Int): List<String> {
        // A hidden list counts as having no cards, so an inactive tab or mode reads as empty.
        if (!list.isShown) return emptyList()
        // Only laid-out children are read, which is why the screen is made large enough for every
        // card.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .filter { list.getChildAdapterPosition(it) != RecyclerView.NO_POSITION }
            .map { it.findViewById<TextView>(numberId).text.toString() }
    }

    private fun processCards(home: HomeActivity) = cards(basicList(home, R.id.rv_ProcessData), R.id.tv_number)
    private fun completedCards(home: HomeActivity) = cards(basicList(home, R.id.rv_complateData), R.id.tv_number)
    private fun fancyCards(home: HomeActivity, id: Int) = cards(fancyList(home, id), R.id.tv_orderNo)

    /**
     * first() throws when no laid-out card has that number; basic cards carry tv_number and fancy
     * cards tv_orderNo, and the elvis picks whichever exists.
     */
    private fun cardOf(list: RecyclerView, number: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first {
            (it.findViewById<TextView>(R.id.tv_number) ?: it.findViewById(R.id.tv_orderNo)).text.toString() == number
        }

    private fun swipeLeft(list: RecyclerView, card: View) {
        // y is the card's vertical centre in list coordinates; x starts at 90% of the card's
        // width.
        val y = card.top + card.height / 2f
        val x = card.width * 0.9f
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, atX: Float, at: Long) {
            val event = MotionEvent.obtain(down, down + at, action, atX, y, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN, x, 0)
        // Ten moves of 8% of the width, 16 ms apart; for a 1000 px card x goes from 900 to 100.
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, x - step * card.width * 0.08f, step * 16L)
        // Lifts at 10% of the width, 176 ms after the press, ending a swipe of 80% of the card.
        send(MotionEvent.ACTION_UP, x - card.width * 0.8f, 176)
    }

    /**
     * Throws when the order is not in the screen's shared list.
     */
    private fun dataOf(id: Int) = HomeActivity.dataList.first { it.kitchenOrderID == id }

    private fun state(): JsonObject = JsonParser.parseString(backend.call("GET", "_admin/state")).asJsonObject

    /**
     * Reads fresh server state each call; first() throws when the backend has no order with that
     * id.
     */
    private fun order(id: Int): JsonObject =
        state().getAsJsonArray("orders").map { it.asJsonObject }.first { it["kitchenOrderID"].asInt == id }
}
