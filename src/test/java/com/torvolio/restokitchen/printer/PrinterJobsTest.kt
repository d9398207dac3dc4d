package com.torvolio.restokitchen.printer

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.google.gson.Gson
import com.torvolio.restokitchen.StandIn
import com.torvolio.restokitchen.comman.SharedPrefrence.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowUsbDeviceConnection
import org.robolectric.shadows.ShadowUsbManager
import org.robolectric.util.ReflectionHelpers
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import javax.imageio.ImageIO

/**
 * The printing jobs: the printer screens (R80, R58, ConnectUSB) printing to the network printer
 * stand-in (stubs/printer/server.js on 127.0.0.1:9100) or to a USB printer stood in by Robolectric's
 * UsbManager with [UsbHost] and [UsbWire], and the print queue rules they rest on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UsbHost::class, UsbWire::class])
class PrinterJobsTest {
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A new directory for each run under target, deleted after each test, where the printer server
     * writes job-1.bin and the jobs after it.
     */
    private val jobsDir = File(System.getProperty("user.dir"), "target/printer-jobs-${System.nanoTime()}")
    /**
     * Set only by the network tests; null otherwise.
     */
    private var printer: StandIn? = null

    @Before
    fun freshApp() = resetUsbAndPreferences()

    @After
    fun stopPrinter() {
        // The wire is reset first, so a held write cannot block the teardown.
        UsbWire.reset()
        printer?.stop()
        jobsDir.deleteRecursively()
    }

    @Test
    fun r80ConnectsToTheTypedAddressAndPrintsTheTestPageThere() {
        printer = startNetworkPrinter()
        val r80 = Robolectric.buildActivity(R80Activity::class.java).setup().get()
        r80.view<EditText>().setText(" 127.0.0.1 ")
        r80.button("Connect").performClick()
        waitFor("the printer to be connected") { prefs().getString("PRINTER_IP_ADDRESS") == "127.0.0.1" }

        r80.button("Print Test").performClick()

        // The first file the printer received holds exactly one raster job.
        assertEquals(1, rasterJobs(printedJob(1)).size)
        waitFor("the printed page to leave the queue") { queue().isEmpty() }
        // A new R80 screen fills its field from the saved address.
        val reopened = Robolectric.buildActivity(R80Activity::class.java).setup().get()
        assertEquals("127.0.0.1", reopened.view<EditText>().text.toString())
    }

    @Test
    fun r80KeepsTheTestPageWhileThePrinterIsOffAndProcessQueueSendsItWhenItIsBack() {
        printer = startNetworkPrinter()
        val r80 = Robolectric.buildActivity(R80Activity::class.java).setup().get()
        r80.view<EditText>().setText("127.0.0.1")
        r80.button("Connect").performClick()
        waitFor("the printer to be connected") { prefs().getString("PRINTER_IP_ADDRESS") == "127.0.0.1" }
        // Stopped after the connection is saved, so the next page finds no printer.
        printer!!.stop()

        r80.button("Print Test").performClick()
        // The page stays queued once the manager logs that the queue paused.
        waitForQueuePaused()
        assertEquals(1, queue().size)

        // Same port again; Process Queue must reach the printer without Connect being pressed.
        printer = startNetworkPrinter()
        r80.button("Process Queue").performClick()
        assertEquals(1, rasterJobs(printedJob(1)).size)
        waitFor("the printed page to leave the queue") { queue().isEmpty() }
    }

    @Test
    fun r58PrintsTheTestPageQueuedWhileNoUsbPrinterWasPluggedWhenProcessQueueIsPressed() {
        // No USB device is plugged in, so the test page can only be queued.
        val r58 = Robolectric.buildActivity(R58Activity::class.java).setup().get()
        r58.button("Print Test").performClick()
        waitForQueuePaused()
        assertEquals(1, queue().size)

        // Plugged in with permission only after the page is queued.
        plug(usbPrinter(), permitted = true)
        r58.button("Process Queue").performClick()

        assertEquals(1, rasterJobs(usbJobs()).size)
    }

    @Test
    fun connectUsbPrintsTheImageItsIntentNames() {
        plug(usbPrinter(), permitted = true)
        // A blank 300 by 400 PNG, which the screen reads from its imagePath extra.
        val image = File(jobsDir.apply { mkdirs() }, "receipt.png")
        ImageIO.write(BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "png", image)
        val intent = Intent(app, ConnectUSBActivity::class.java).putExtra("imagePath", image.path)
        val screen = Robolectric.buildActivity(ConnectUSBActivity::class.java, intent).setup().get()

        screen.button("Print Receipt").performClick()

        // 300 x 400 scaled to the 576 dots of an 80 mm head: 768 rows, six chunks of 128
        assertEquals(listOf(List(6) { 128 }), rasterJobs(usbJobs()))
        waitFor("the printed receipt to leave the queue") { queue().isEmpty() }
    }

    @Test
    fun connectUsbAsksForThePrinterAndPrintsTheQueuedTestPageOnceTheUserAllowsIt() {
        // Without permission, the screen asks for it at start, and UsbHost keeps the request
        // instead of answering it.
        val usbPrinter = plug(usbPrinter(), permitted = false)
        val screen = Robolectric.buildActivity(ConnectUSBActivity::class.java).setup().get()
        assertEquals(usbPrinter, UsbHost.requests.last().first)

        screen.button("Print Test").performClick()
        waitForQueuePaused()
        assertEquals(1, queue().size)

        // Granting sends the held request's intent, after which the queued page prints.
        userAllows(usbPrinter)
        assertEquals(1, rasterJobs(usbJobs()).size)
    }

    @Test
    fun theQueueKeepsTheLatest80ReceiptsAndEachOrderOnce() {
        val printerManager = PrinterManager(app)
        val receipt = Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565)

        // ORDER_0 to ORDER_80 are 81 receipts, one above the limit, and ORDER_80 is then saved a
        // second time.
        repeat(81) { printerManager.savedUnPrintedBitmapToLocalStorage(receipt, "ORDER_$it") }
        printerManager.savedUnPrintedBitmapToLocalStorage(receipt, "ORDER_80")

        // The oldest, ORDER_0, is dropped and the repeat of ORDER_80 is not stored twice, leaving
        // ORDER_1 to ORDER_80 in order.
        assertEquals((1..80).map { "ORDER_$it" }, queue().map { it.orderInfo })
    }

    @Test
    fun aTestPageAskedForWhileAnotherIsPrintingGoesOutAfterIt() {
        plug(usbPrinter(), permitted = true)
        // Held before the first page, so its first write blocks inside bulkTransfer.
        val held = UsbWire.hold()
        val r58 = Robolectric.buildActivity(R58Activity::class.java).setup().get()
        r58.button("Print Test").performClick()
        // Zero means a write is waiting at the gate, so the first page is in the middle of
        // printing.
        waitFor("the first page on the wire") { held.count == 0L }

        // The second page is asked for while the first is blocked; releasing lets both out, one
        // after the other.
        r58.button("Print Test").performClick()
        UsbWire.release()

        waitFor("both pages to leave the queue") { queue().isEmpty() }
        assertEquals(2, rasterJobs(usbJobs()).size)
    }

    @Test
    fun receiptsQueuedWhileTheQueuePrintsAreEachPrintedOnce() {
        plug(usbPrinter(), permitted = true)
        val printerManager = PrinterManager(app)
        // A receipt already 576 dots wide, the width rasterJobs expects.
        val receipt = Bitmap.createBitmap(576, 100, Bitmap.Config.RGB_565)

        // Thirty print calls in a row, each made while earlier ones may still be printing.
        repeat(30) { printerManager.printBitmap(receipt, "ORDER_$it") }

        waitFor("the receipts to leave the queue") { queue().isEmpty() }
        // Each receipt is printed once: 30 jobs, with none repeated or lost.
        assertEquals(30, rasterJobs(usbJobs()).size)
    }

    @Test
    fun connectUsbProcessQueueDropsAnUnreadableReceiptAndKeepsOneThePrinterDidNotTakeForTheNextPress() {
        plug(usbPrinter(), permitted = true)
        // A blank receipt, encoded the way the manager stores queued bitmaps.
        val receipt = PrinterManager(app).encodeBitmapToString(Bitmap.createBitmap(576, 100, Bitmap.Config.RGB_565))
        // The queue is written directly: an entry with empty data that cannot be decoded, then
        // ORDER_1.
        prefs().saveString(
            "UN_PRINTED_BITMAP",
            Gson().toJson(listOf(PrinterQueueModel("UNREADABLE", ""), PrinterQueueModel("ORDER_1", receipt)))
        )
        val screen = Robolectric.buildActivity(ConnectUSBActivity::class.java).setup().get()
        // Set after the screen opens, so from here on every OUT write reports -1, as if the
        // printer took nothing.
        UsbWire.takesData = false

        screen.button("Process Print Queue").performClick()
        waitForQueuePaused()
        // The unreadable entry is gone, while ORDER_1, refused by the printer, stays for the next
        // press.
        assertEquals(listOf("ORDER_1"), queue().map { it.orderInfo })

        UsbWire.takesData = true
        screen.button("Process Print Queue").performClick()
        assertEquals(1, rasterJobs(usbJobs()).size)
        waitFor("the printed receipt to leave the queue") { queue().isEmpty() }
    }

    private fun startNetworkPrinter(): StandIn {
        // Up to 30 s of retries while another run holds the port.
        val deadline = System.nanoTime() + 30_000_000_000L
        while (true) {
            val standIn = StandIn("stubs/printer/server.js", "9100", jobsDir.path)
            if (standIn.url == "127.0.0.1:9100") return standIn
            standIn.stop() // 9100 busy (another run's stand-in): wait for it
            if (System.nanoTime() > deadline) fail("port 9100 stayed busy: ${standIn.url}")
            Thread.sleep(300)
        }
    }

    /**
     * Waits until job-n.bin exists and ends with the cut, so a job still being written is not
     * read.
     */
    private fun printedJob(n: Int): ByteArray {
        val file = File(jobsDir, "job-$n.bin")
        waitFor("$file at the printer stand-in") { file.isFile && file.readBytes().endsWithCut() }
        return file.readBytes()
    }

    private fun usbJobs(): ByteArray {
        // The same for USB: all bytes written so far, once they end with a cut.
        waitFor("a whole job on the USB printer") { UsbWire.bytes().endsWithCut() }
        return UsbWire.bytes()
    }

    private fun prefs() = AppPreferences.getInstance(app)

    /**
     * The queue as the preferences hold it; a missing key reads as an empty list.
     */
    private fun queue(): List<PrinterQueueModel> =
        Gson().fromJson(prefs().getString("UN_PRINTED_BITMAP", "[]"), Array<PrinterQueueModel>::class.java).toList()

    private fun waitForQueuePaused() = waitFor("the queue to pause on the printer's silence") {
        // The manager's log line is the only sign used here that it gave up on a silent printer.
        ShadowLog.getLogsForTag("PrinterManagerGeneric").any { it.msg.startsWith("Printer queue paused") }
    }
}

// ---- shared by the printer and USB device tests ----

/** The phone's USB host. Requests for permission are kept for the test to answer as the user would;
 * without permission openDevice gives null, as UsbManager does on a device. */
@Implements(UsbManager::class)
class UsbHost : ShadowUsbManager() {
    /**
     * Keeps the device and intent instead of answering, so nothing is granted until userAllows
     * sends the intent.
     */
    @Implementation
    protected fun requestPermission(device: UsbDevice, pi: PendingIntent) {
        requests += device to pi
    }

    /**
     * Returns null for a device without permission, so the app cannot open it before the user
     * allows it.
     */
    @Implementation
    override fun openDevice(device: UsbDevice): UsbDeviceConnection? =
        if (hasPermission(device)) super.openDevice(device) else null

    companion object {
        /**
         * Shared by every UsbManager shadow and cleared by resetUsbAndPreferences before each
         * test.
         */
        val requests = CopyOnWriteArrayList<Pair<UsbDevice, PendingIntent>>()
    }
}

/** The USB cable: what the app writes to OUT endpoints is kept; reads from IN endpoints (a scanner
 * with nothing scanned) time out. A held wire keeps writes waiting, as a busy printer does.
 * [claimed] lists the interfaces claimed and not yet released. */
@Implements(UsbDeviceConnection::class)
class UsbWire : ShadowUsbDeviceConnection() {
    /**
     * Always succeeds and records the interface; releaseInterface removes it again, so claimed
     * shows what the app left claimed.
     */
    @Implementation
    override fun claimInterface(intf: UsbInterface, force: Boolean): Boolean {
        claimed += intf
        return true
    }

    @Implementation
    override fun releaseInterface(intf: UsbInterface): Boolean {
        claimed -= intf
        return true
    }

    /**
     * The form without an offset writes from the start of the buffer.
     */
    @Implementation
    override fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, length: Int, timeout: Int): Int =
        bulkTransfer(endpoint, buffer, 0, length, timeout)

    @Implementation
    override fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, offset: Int, length: Int, timeout: Int): Int {
        // A read from an IN endpoint waits out its whole timeout and then reports -1, as a scanner
        // with nothing scanned would.
        if (endpoint.direction == UsbConstants.USB_DIR_IN) {
            Thread.sleep(timeout.toLong())
            return -1
        }
        // Tells hold()'s latch that a write has arrived, then blocks until release() opens the
        // gate.
        held?.countDown()
        gate?.await()
        // With takesData off, every OUT write fails with -1 and nothing is kept.
        if (!takesData) return -1
        // Locked because the test thread reads bytes() while writes may run on other threads.
        synchronized(received) { received.write(buffer, offset, length) }
        return length
    }

    companion object {
        /**
         * One buffer for all connections and devices; reset() empties it.
         */
        private val received = ByteArrayOutputStream()
        /**
         * Volatile because the test thread sets these fields while the writing thread reads them.
         */
        @Volatile private var gate: CountDownLatch? = null
        @Volatile private var held: CountDownLatch? = null
        @Volatile var takesData = true
        val claimed = CopyOnWriteArrayList<UsbInterface>()

        fun bytes(): ByteArray = synchronized(received) { received.toByteArray() }

        /** Holds the next write; the returned latch reaches zero once a write waits. */
        fun hold(): CountDownLatch {
            // A closed gate: every write until release() waits on it, not only the next one.
            gate = CountDownLatch(1)
            return CountDownLatch(1).also { held = it }
        }

        fun release() {
            // Opens the gate for all waiting writes, then clears both latches so later writes pass
            // straight through.
            gate?.countDown()
            gate = null
            held = null
        }

        fun reset() {
            // Released first, so no write stays blocked.
            release()
            takesData = true
            claimed.clear()
            synchronized(received) { received.reset() }
        }
    }
}

fun resetUsbAndPreferences() {
    // the preferences singleton would keep the previous test's application
    ReflectionHelpers.setStaticField(AppPreferences::class.java, "instance", null)
    UsbHost.requests.clear()
    UsbWire.reset()
}

/**
 * Looked up on each use, so it belongs to the current test's application.
 */
private val usbManager get() = RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE) as UsbManager

/**
 * Counts up across tests, so each device gets its own path.
 */
private var nextDevice = 1

/**
 * Builds one configuration with one interface of the given class, holding the endpoints in the
 * order given.
 */
fun usbDevice(vendorId: Int, productId: Int, interfaceClass: Int, vararg endpoints: UsbEndpoint): UsbDevice {
    val usbInterface = UsbInterface(0, 0, "interface", interfaceClass, 0, 0).apply { setEndpoints(arrayOf<Parcelable>(*endpoints)) }
    val configuration = UsbConfiguration(1, "configuration", 0, 50).apply { setInterfaces(arrayOf<Parcelable>(usbInterface)) }
    // The device path is zero-padded: the fifth device made is "/dev/bus/usb/001/005".
    return UsbDevice.Builder(
        "/dev/bus/usb/001/%03d".format(nextDevice++), vendorId, productId, 0, 0, 0, "maker", "product", "1.0",
        arrayOf(configuration), "serial", false, false, false, false, false
    ).build(IUsbSerialReader.Default())
}

/** A USB printer-class device with a bulk OUT and a bulk IN endpoint. */
fun usbPrinter() = usbDevice(
    0x0416, 0x5011, UsbConstants.USB_CLASS_PRINTER,
    UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
    UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)
)

fun plug(device: UsbDevice, permitted: Boolean): UsbDevice {
    // permitted decides what the manager's permission check returns, which UsbHost.openDevice
    // follows.
    shadowOf(usbManager).addOrUpdateUsbDevice(device, permitted)
    return device
}

/** What Android does when the user allows the app the device in the USB permission dialog. */
fun userAllows(device: UsbDevice) {
    // Permission is granted first, so the app can open the device when the answer arrives.
    shadowOf(usbManager).addOrUpdateUsbDevice(device, true)
    val answer = Intent()
        .putExtra(UsbManager.EXTRA_DEVICE, device)
        .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true)
    // Sends the latest request for this device with the extras the system adds; idle() then runs
    // the receiver.
    UsbHost.requests.last { it.first == device }.second.send(RuntimeEnvironment.getApplication(), 0, answer)
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Compared with the whole label, and exactly one button must match.
 */
fun Activity.button(text: String): Button = views(window.decorView).filterIsInstance<Button>().single { it.text == text }

inline fun <reified T : View> Activity.view(): T = views(window.decorView).filterIsInstance<T>().single()

/**
 * Hidden views are included.
 */
fun views(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

/**
 * The cut command GS V 66 0 that ends every job.
 */
private val CUT = byteArrayOf(0x1D, 0x56, 0x42, 0x00)

/**
 * Compares only the last four bytes; an array shorter than the cut never matches.
 */
private fun ByteArray.endsWithCut() = size >= CUT.size && copyOfRange(size - CUT.size, size).contentEquals(CUT)

/**
 * Checks the bounds first, so a pattern running past the end gives false instead of throwing.
 */
private fun ByteArray.has(at: Int, vararg expected: Int) =
    at + expected.size <= size && expected.indices.all { this[at + it] == expected[it].toByte() }

/**
 * Little-endian: bytes 0x48 0x00 give 72, and 0x80 0x00 give 128.
 */
private fun ByteArray.u16(at: Int) = (this[at].toInt() and 0xFF) or ((this[at + 1].toInt() and 0xFF) shl 8)

/**
 * Reads ESC/POS raster jobs back and returns each job's chunk heights. Each job must start with
 * ESC @, carry its picture as GS v 0 chunks of 576 dots (72 bytes) and at most 128 rows, and end,
 * after the paper feed, with the cut GS V 66 0.
 */
fun rasterJobs(bytes: ByteArray): List<List<Int>> {
    val jobs = mutableListOf<List<Int>>()
    var at = 0
    // Each pass reads one job, so several jobs in one stream come back in order.
    while (at < bytes.size) {
        assertTrue("job at byte $at starts with ESC @", bytes.has(at, 0x1B, 0x40))
        at += 2
        // ESC a takes one parameter byte, so three bytes are skipped.
        if (bytes.has(at, 0x1B, 0x61)) at += 3 // alignment
        val heights = mutableListOf<Int>()
        // The header is GS v 0 and a mode byte, then the width in bytes and the height in rows as
        // two 16-bit numbers.
        while (bytes.has(at, 0x1D, 0x76, 0x30, 0x00)) {
            assertEquals("raster width in bytes at byte $at", 72, bytes.u16(at + 4))
            heights += bytes.u16(at + 6)
            // Skips the 8-byte header and the picture: a 128-row chunk takes 8 + 72 × 128 = 9224
            // bytes.
            at += 8 + 72 * heights.last()
        }
        // Every chunk but the last must be full: 768 rows give six 128s, and 770 rows would give
        // six 128s and a 2.
        assertTrue("raster chunks at byte $at: $heights", heights.isNotEmpty() && heights.dropLast(1).all { it == 128 } && heights.last() in 1..128)
        // The cut may follow the picture after a few feed bytes, so only starts up to 8 bytes past
        // it are tried.
        val cut = (at until minOf(at + 9, bytes.size)).firstOrNull { bytes.has(it, 0x1D, 0x56, 0x42, 0x00) }
        assertTrue("job ends with the cut GS V 66 0 after its picture (byte $at)", cut != null)
        // The next job starts right after the four cut bytes.
        at = cut!! + 4
        jobs += heights
    }
    return jobs
}
