/*
 * Builds receipt bitmaps with Utils.ReceiptGenerator and drives HomeActivity under Robolectric. It
 * runs against a backend from StandIn.backend and a local printer server that writes each job to a
 * file. Receipts are judged by counting pixel rows that carry ink, and printed jobs by reading the
 * raster blocks in the job files. Each test gets its own Stands. setUp clears preferences and
 * HomeActivity.dataList and starts the backend, and tearDown stops every printer and the backend.
 * The top-level helpers move the main looper's clock while polling, because the app's callbacks
 * and timers run only when the looper is idled.
 */
package com.torvolio.restokitchen.printer

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restokitchen.R
import com.torvolio.restokitchen.StandIn
import com.torvolio.restokitchen.bearerToken
import com.torvolio.restokitchen.logInKitchen
import com.torvolio.restokitchen.apiclient.APIclient
import com.torvolio.restokitchen.apiclient.ApiService
import com.torvolio.restokitchen.comman.SharedPrefrence.AppPreferences
import com.torvolio.restokitchen.comman.Utils
import com.torvolio.restokitchen.ui.activity.home.HomeActivity
import com.torvolio.restokitchen.ui.activity.home.model.Data
import java.io.File
import java.time.Duration
import kotlin.io.path.createTempDirectory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Receipts (ReceiptView drawn by Utils.generateReceipt, shown and printed from FancyFragment's print
 * dialog) and auto-print, checked at the printer stand-in on 127.0.0.1:9100.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
class ReceiptAndAutoPrintTest {
    /**
     * JUnit makes a new test instance for each test method, so this Stands, its backend and its
     * printer list belong to one test.
     */
    private val stands = Stands()

    @Before
    fun setUp() = stands.start()

    /**
     * Stops every printer started through stands.printer() and deletes its job folder, then stops
     * the backend. A printer the test already stopped is not stopped again, because Printer tracks
     * that.
     */
    @After
    fun tearDown() = stands.stop()

    @Test
    fun receiptDrawsTheOrderAndGrowsWithItsItems() {
        // Orders are read through the app's own HTTP client, so the receipt is built from the same
        // Data the screen gets; first throws if order 1001 is absent.
        val order = kitchenOrders().first { it.kitchenOrderID == 1001 }
        val whole = receipt(order)
        // Same order with its combo items removed, so any difference between the two bitmaps comes
        // from compoItems alone.
        val itemOnly = receipt(order.copy(compoItems = emptyList()))

        // Only the height is expected to change with content; the width is asserted as a fixed
        // value.
        assertEquals(576, whole.width)
        // The receipt must be more than 100 px taller, so a single extra line would not pass.
        assertTrue("the combo adds rows", whole.height > itemOnly.height + 100)
        // Every band of the receipt carries ink: items, sizes, ingredients, notes, combo, number, date.
        assertTrue("blank stretch ${longestBlankRun(whole)} px", longestBlankRun(whole) < 80)
        // inkedRows counts rows with any dark pixel, so the combo must add drawn rows, not just
        // blank padding.
        assertTrue(inkedRows(whole) > inkedRows(itemOnly))
    }

    @Test
    fun printDialogShowsTheTickedItemsAndPrintsThem() {
        logInKitchen()
        // The printer server must already be listening, because connectPrinter waits until
        // isConnected is true.
        val printer = stands.printer()
        val home = startHome()
        connectPrinter()
        // cardOf searches rv_fancyOrdersLand, so the fancy view has to be showing first.
        home.binding.appbar.fancy.performClick()
        idle()

        val card = cardOf(home, "#101")
        card.findViewById<View>(R.id.view).performClick()
        card.findViewById<View>(R.id.view).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.acb_printBtn).performClick()
        idle()
        val printDialog = ShadowDialog.getLatestDialog()

        // This first preview has every item in it and is the size the ticked preview is compared
        // against.
        val whole = showReceipt(printDialog)
        val rows = printDialog.findViewById<RecyclerView>(R.id.rv_orderDetails)
        // Ticking the first row narrows the receipt to that item, so the next preview must be
        // shorter than the whole one and still carry ink.
        rows.getChildAt(0).findViewById<CheckBox>(R.id.cb_select).performClick()
        val ticked = showReceipt(printDialog)
        assertTrue("ticked ${ticked.height} whole ${whole.height}", ticked.height < whole.height)
        assertTrue(inkedRows(ticked) > 50)

        printDialog.findViewById<View>(R.id.acb_printBtn).performClick()
        // jobs() lists only files named job-N.bin, so a count of 1 means one finished job reached
        // the server.
        waitFor("the receipt at the printer") { printer.jobs().size == 1 }
        assertRaster(printer.jobs()[0])
        // rasterRows sums the heights of all GS v 0 blocks. No more rows than the ticked preview
        // shows that the unticked items were left out.
        assertTrue("only the ticked item is printed", rasterRows(printer.jobs()[0]) <= ticked.height)
    }

    @Test
    fun autoPrintPrintsEachNewActiveOrderOnce() {
        logInKitchen()
        val printer = stands.printer()
        val home = startHome()
        connectPrinter()

        // Turning auto-print on offers the active orders 101 and 102 that were loaded at start.
        home.binding.appbar.autoPrint.performClick()
        // A receipt queued while the printer is busy waits for the queue watcher (30 s): the clock
        // runs faster here.
        waitFor("the active orders 101 and 102 printed", clockStepMs = 100) { printer.jobs().size == 2 }

        // The admin call adds an order for kitchen 11 and returns it under data. Its
        // kitchenOrderID is the id the push carries.
        val added = JSONObject(stands.backend.call("POST", "_admin/orders?kitchen=11")).getJSONObject("data")
        push(Intent("KDS_NEW_ORDERS").putExtra("KitchenOrderIds", added.getInt("kitchenOrderID").toString()))
        waitFor("the new order printed", clockStepMs = 100) { printer.jobs().size == 3 }

        // Another screen of the kitchen fetched the next new order first: the new-order call comes back
        // empty, and the full refresh that follows prints it.
        val next = JSONObject(stands.backend.call("POST", "_admin/orders?kitchen=11")).getJSONObject("data")
        val api = APIclient.getClient().create(ApiService::class.java)
        // Asserting one order proves that this call took the new order before the app's own
        // new-order call ran.
        assertEquals(1, api.getKitchenNewOrders(11, 501, "Bearer ${bearerToken(api)}").execute().body()!!.data.size)
        push(Intent("KDS_NEW_ORDERS").putExtra("KitchenOrderIds", next.getInt("kitchenOrderID").toString()))
        waitFor("the order from the full refresh printed", clockStepMs = 100) { printer.jobs().size == 4 }

        // Switching auto-print off and on offers every active order again: none prints twice.
        home.binding.appbar.autoPrint.performClick()
        // The earlier click turned auto-print off; this one turns it back on, re-offering the
        // active orders.
        home.binding.appbar.autoPrint.performClick()
        idle()
        // The list empties once the re-offered orders have been handled, so any duplicate print
        // would already be under way.
        waitFor("auto-print done") { home.autoPrintRunningOrderIds.isEmpty() }
        // The test page is a fifth job sent after the auto-print work. Waiting for it and for an
        // empty local queue means nothing is still pending when the count is checked.
        HomeActivity.printerManager.testPrintText()
        waitFor("the test page printed", clockStepMs = 100) {
            printer.jobs().size >= 5 && HomeActivity.printerManager.getUnPrintedDataFromLocalStorage().isEmpty()
        }
        // Exactly five: four orders plus the test page. A reprint after the off/on toggle would
        // make six.
        assertEquals(5, printer.jobs().size)
        printer.jobs().forEach { assertRaster(it) }
    }

    @Test
    fun failedPrintStaysQueuedUntilAPrinterAnswers() {
        logInKitchen()
        var printer = stands.printer()
        // The controller is kept, not just the activity, so the screen can be paused and resumed
        // further down.
        val screen = Robolectric.buildActivity(HomeActivity::class.java).setup()
        waitFor("the kitchen's orders") { HomeActivity.dataList.any { it.kitchenOrderID == 1001 } }
        connectPrinter()
        // The printer goes down after the connection is made, so the auto-print attempts that
        // follow find nothing listening.
        printer.stop()

        screen.get().binding.appbar.autoPrint.performClick()
        // queuedOrders reads the order numbers of the unprinted jobs in local storage. Both active
        // orders must land there once printing fails.
        waitFor("both receipts queued") { queuedOrders() == setOf("101", "102") }
        printerDoesNotAnswer()
        assertTrue(printer.jobs().isEmpty())

        // Starts a new server on the same port. Stands.printer retries until 9100 is free after
        // the previous server stopped.
        printer = stands.printer()
        // The queue watcher pushes the queue every 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        waitFor("the queued receipts printed") { printer.jobs().size == 2 && queuedOrders().isEmpty() }
        printer.jobs().forEach { assertRaster(it) }

        // Once more, and this time the screen coming back (processKdsLocalQueues) pushes the queue,
        // with the clock held so that the watcher does not.
        printer.stop()
        val added = JSONObject(stands.backend.call("POST", "_admin/orders?kitchen=11")).getJSONObject("data")
        push(Intent("KDS_NEW_ORDERS").putExtra("KitchenOrderIds", added.getInt("kitchenOrderID").toString()))
        // The queue holds order numbers, not ids, so the expected set uses
        // kitchenOrder_OrderNumber from the created order.
        waitFor("the new receipt queued") { queuedOrders() == setOf(added.getString("kitchenOrder_OrderNumber")) }
        printerDoesNotAnswer()
        printer = stands.printer()
        screen.pause().resume()
        // With clockStepMs 0 the looper clock never moves, so the 30 s watcher cannot be what
        // prints; only the resume can.
        waitFor("the new receipt printed", clockStepMs = 0) { printer.jobs().size == 1 && queuedOrders().isEmpty() }
        assertRaster(printer.jobs()[0])
    }

    /**
     * Counts the shown dialogs before the click, so the wait ends only when a new preview appears
     * and not on the print dialog already showing. The preview is closed before returning, so the
     * next call starts from the print dialog again.
     */
    private fun showReceipt(printDialog: Dialog): Bitmap {
        val before = ShadowDialog.getShownDialogs().size
        printDialog.findViewById<View>(R.id.show_receipt).performClick()
        waitFor("the receipt preview") { ShadowDialog.getShownDialogs().size > before }
        val preview = ShadowDialog.getLatestDialog()
        // The preview's ImageView must hold a BitmapDrawable; the cast throws if it holds anything
        // else.
        val bitmap = (preview.findViewById<ImageView>(R.id.receipt_img).drawable as BitmapDrawable).bitmap
        preview.findViewById<View>(R.id.canel_receipt).performClick()
        return bitmap
    }

    /**
     * Only attached children are scanned, so the card must be laid out. The wait keeps idling the
     * looper until a card's tv_orderNo matches orderNo exactly.
     */
    private fun cardOf(home: HomeActivity, orderNo: String): View {
        val list = home.findViewById<RecyclerView>(R.id.rv_fancyOrdersLand)
        lateinit var card: View
        waitFor("the card $orderNo") {
            (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tv_orderNo)?.text == orderNo }
                ?.also { card = it } != null
        }
        return card
    }

    /**
     * The coroutine is launched on Dispatchers.Main, which posts to the main looper, so
     * generateReceipt runs only while waitFor idles the looper. result and done are plain vars,
     * read back after the wait.
     */
    private fun receipt(order: Data): Bitmap {
        var result: Bitmap? = null
        var done = false
        CoroutineScope(Dispatchers.Main).launch {
            result = Utils.ReceiptGenerator.generateReceipt(
                app, order.items, order.compoItems, order.kitchenOrder_OrderNumber, order.kitchenOrder_Date,
                order.kitchenOrder_icon_image_file_bytes ?: "", order.kitchenOrder_note ?: ""
            )
            done = true
        }
        waitFor("the receipt") { done }
        // error throws IllegalStateException when the generator produced null.
        return result ?: error("no receipt bitmap")
    }

    /** The kitchen's orders as the app's HTTP client reads them from the backend stand-in. */
    private fun kitchenOrders(): List<Data> {
        val api = APIclient.getClient().create(ApiService::class.java)
        // The two !! make a failed response or missing data throw here rather than deeper in a
        // test.
        return api.getKitchenOrdersApi(11, 501, "Bearer ${bearerToken(api)}").execute().body()!!.data!!
    }

    /**
     * A set, so several queued entries for one order number count once.
     */
    private fun queuedOrders() = HomeActivity.printerManager.getUnPrintedDataFromLocalStorage().map { it.orderInfo }.toSet()

    private fun inkedRows(bitmap: Bitmap) = (0 until bitmap.height).count { rowHasInk(bitmap, it) }

    /**
     * Returns the longest run of consecutive rows without ink. For example, rows ink, blank,
     * blank, ink, blank give runs 0, 1, 2, 0, 1 and return 2.
     */
    private fun longestBlankRun(bitmap: Bitmap): Int {
        var longest = 0
        var run = 0
        for (y in 0 until bitmap.height) {
            run = if (rowHasInk(bitmap, y)) 0 else run + 1
            longest = maxOf(longest, run)
        }
        return longest
    }

    /**
     * A pixel counts as ink when its red channel is below 200. A gray of 200 is background and 199
     * is ink, so white and near-white never count.
     */
    private fun rowHasInk(bitmap: Bitmap, y: Int) =
        (0 until bitmap.width).any { Color.red(bitmap.getPixel(it, y)) < 200 }
}

// ---- Shared by the printing tests ----

internal val app get() = RuntimeEnvironment.getApplication()
internal val prefs get() = AppPreferences.getInstance(app)

/** The backend stand-in for each test, and the printer stand-ins it starts. */
internal class Stands {
    // Set in start(); calling stop() before start() throws UninitializedPropertyAccessException.
    lateinit var backend: StandIn
    private val printers = mutableListOf<Printer>()

    // Both the preferences and the static dataList outlive an activity, so they are cleared first.
    // Otherwise a previous test's login and orders would carry over.
    fun start() {
        prefs.clearPreferences()
        HomeActivity.dataList = mutableListOf()
        backend = StandIn.backend()
    }

    /** The printer stand-in on 127.0.0.1:9100, once the port is free; it writes each job to a new folder. */
    fun printer(): Printer {
        // Each call gets a fresh folder, so a new printer's jobs() starts empty even though the
        // port is the same.
        val dir = createTempDirectory("jobs").toFile()
        // A 60 s deadline in nanoseconds, compared against System.nanoTime below.
        val deadline = System.nanoTime() + 60_000_000_000
        while (true) {
            // A constructor failure with IllegalStateException is treated as "not started yet" and
            // retried.
            val started = try {
                StandIn("stubs/printer/server.js", "9100", dir.path)
            } catch (e: IllegalStateException) {
                null
            }
            // A server that came up on any other address is stopped and retried, because
            // connectPrinter connects to 127.0.0.1.
            if (started != null && started.url.endsWith("127.0.0.1:9100")) {
                // Registered so that Stands.stop stops it and deletes its folder.
                return Printer(started, dir).also { printers += it }
            }
            started?.stop()
            if (System.nanoTime() > deadline) error("port 9100 stays taken")
            // At half a second a try, the 60 s deadline allows about 120 attempts before giving
            // up.
            Thread.sleep(500)
        }
    }

    fun stop() {
        // Each folder is deleted only after its server has stopped, so nothing writes into a
        // folder being removed.
        printers.forEach { it.stop(); it.dir.deleteRecursively() }
        backend.stop()
    }
}

internal class Printer(private val standIn: StandIn, val dir: File) {
    /**
     * Makes stop idempotent. Tests stop printers themselves, and Stands.stop calls stop again in
     * tearDown.
     */
    private var stopped = false

    fun stop() {
        if (!stopped) standIn.stop()
        stopped = true
    }

    /** The finished jobs, oldest first. */
    fun jobs(): List<ByteArray> = (dir.listFiles().orEmpty())
        .mapNotNull { f -> Regex("job-(\\d+)\\.bin").matchEntire(f.name)?.let { it.groupValues[1].toInt() to f } }
        .sortedBy { it.first }
        .map { it.second.readBytes() }
}

/** The rows of the job's GS v 0 images. */
internal fun rasterRows(job: ByteArray): Int {
    // Scans for the 4-byte GS v 0 header, which is followed by the width in bytes and the height,
    // each low byte first. For example, 48 00 0A 01 gives 72 width bytes and 266 rows. The scan
    // then skips 8 + 72*266 bytes, so image bytes that happen to match the header are not counted.
    var rows = 0
    var i = 0
    // Stops while a full 8-byte header still fits, so reading job[i + 7] never goes past the end.
    while (i <= job.size - 8) {
        if (job[i] == 0x1D.toByte() && job[i + 1] == 0x76.toByte() && job[i + 2] == 0x30.toByte() && job[i + 3] == 0.toByte()) {
            // and 0xFF turns each signed byte into 0..255 before the two bytes are combined.
            val widthBytes = (job[i + 4].toInt() and 0xFF) or ((job[i + 5].toInt() and 0xFF) shl 8)
            val height = (job[i + 6].toInt() and 0xFF) or ((job[i + 7].toInt() and 0xFF) shl 8)
            rows += height
            // A block that claims more data than remains moves i past the end, which ends the
            // loop.
            i += 8 + widthBytes * height
        } else {
            i++
        }
    }
    return rows
}

/** An ESC/POS raster job: ESC @ first, then GS v 0 image data. */
internal fun assertRaster(job: ByteArray) {
    // size > 2 keeps the reads of job[0] and job[1] in range.
    assertTrue("ESC @ first", job.size > 2 && job[0] == 0x1B.toByte() && job[1] == 0x40.toByte())
    val gsv0 = byteArrayOf(0x1D, 0x76, 0x30, 0x00)
    // The header may sit at any offset after ESC @. A job shorter than 4 bytes gives an empty
    // range, so the check fails.
    assertTrue("GS v 0", (0..job.size - 4).any { i -> (0 until 4).all { job[i + it] == gsv0[it] } })
}

internal fun startHome(): HomeActivity {
    // setup() takes the activity through create, start and resume. The wait then idles until order
    // 1001 is in the static list.
    val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    waitFor("the kitchen's orders") { HomeActivity.dataList.any { it.kitchenOrderID == 1001 } }
    return home
}

/** The network printer at 127.0.0.1, connected the way the printer dialog connects it. */
internal fun connectPrinter() {
    // Connects without a callback; success is read from isConnected instead.
    HomeActivity.printerManager.connectNet("127.0.0.1")
    waitFor("the printer connected") { HomeActivity.printerManager.isConnected }
}

/** Connecting fails while the printer is off; it runs after any print attempt under way. */
internal fun printerDoesNotAnswer() {
    // Set from the callback and read by waitFor's polling.
    var failed = false
    HomeActivity.printerManager.connectNet("127.0.0.1", object : PrinterManager.PrinterConnectionCallback {
        override fun onFailed(ipAddress: String, message: String) {
            failed = true
        }
    })
    waitFor("the printer not answering") { failed }
}

/** A broadcast as CombinedFirebaseMessagingService sends it on a push. */
internal fun push(intent: Intent) {
    // setPackage limits delivery to receivers in the app's own package.
    app.sendBroadcast(intent.setPackage(app.packageName))
}

/**
 * Ten rounds of 50 ms looper time, about 500 ms in all. Each short real sleep lets background
 * threads post results, which the next round then runs.
 */
internal fun idle() = repeat(10) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    Thread.sleep(10)
}

/** Polls until the condition holds, moving the main looper's clock on clockStepMs a round. */
internal fun waitFor(what: String, seconds: Long = 60, clockStepMs: Long = 20, condition: () -> Boolean) {
    // The deadline is real time, while the looper clock moves clockStepMs each round. With
    // clockStepMs 100 the 30 s queue watcher needs 300 rounds, about 6 s of real sleep.
    val deadline = System.nanoTime() + seconds * 1_000_000_000
    while (!condition()) {
        if (System.nanoTime() > deadline) throw AssertionError("timed out waiting for $what")
        // With clockStepMs 0, idleFor runs only tasks already due, so delayed tasks never come
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockStepMs))
        Thread.sleep(20)
    }
}

/**
 * Collects text depth-first. Buttons count because they are TextViews, and a ViewGroup contributes
 * only its children's text.
 */
internal fun texts(view: View): List<String> = when (view) {
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    is TextView -> listOf(view.text.toString())
    else -> emptyList()
}
