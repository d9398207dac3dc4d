/*
 * Opens HomeActivity's printer dialog by saving IP_Address and sending the NOTIFICATION broadcast,
 * then works its buttons: a Wi-Fi search and a typed address reaching a printer from stands, a
 * Bluetooth search over shadowed paired and discovered devices, and the Settings and Reconnect
 * Saved paths. Each test logs in and starts HomeActivity before opening the dialog, and stands is
 * started before and stopped after every test. The helpers find views anywhere under the dialog
 * window, hidden or not, and match status texts by prefix; whatever the printers receive is
 * checked with assertRaster.
 */
package com.torvolio.restokitchen.printer

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.torvolio.restokitchen.logInKitchen
import com.torvolio.restokitchen.ui.activity.home.HomeActivity
import java.io.ByteArrayOutputStream
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

/**
 * HomeActivity's printer connection dialog, opened as a push carrying IP_Address opens it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
class PrinterDialogTest {
    /**
     * Started before each test and stopped after it.
     */
    private val stands = Stands()

    @Before
    fun setUp() = stands.start()

    @After
    fun tearDown() = stands.stop()

    @Test
    fun typedIpConnectsAndSavesThePrinterAndPrintsWhatWaited() {
        logInKitchen()
        startHome()
        // Taken just before the push, for the 10 s wait below, which is measured in real time.
        val pushedAt = System.nanoTime()
        // No printer runs yet, so the push's connection attempt fails and the dialog opens on that
        // status.
        val dialog = openDialog("Printer connection failed: Could not connect to 127.0.0.1")

        // Search Wi-Fi finds no local network (every address is skipped) and scans nothing.
        click(dialog, "Search Wi-Fi")
        waitFor("the search result") { status(dialog, "No local Wi-Fi/LAN IPv4 address found.") }
        // The first spinner still lists just the pushed address.
        assertEquals(listOf("127.0.0.1"), items(spinners(dialog)[0]))

        click(dialog, "Test")
        // Without a connection, the test page goes to the local queue instead of a printer, stored
        // with an orderInfo starting "TEST_".
        assertTrue(status(dialog, "Test receipt queued."))
        assertTrue(HomeActivity.printerManager.getUnPrintedDataFromLocalStorage().single().orderInfo.startsWith("TEST_"))

        // The address the push just tried is tried again only after 10 s.
        waitFor("10 s since the push", clockStepMs = 0) { System.nanoTime() - pushedAt > 10_500_000_000 }
        // Only now does a printer listen, after the first attempt has failed.
        val printer = stands.printer()
        find<EditText>(dialog.window!!.decorView).single().setText("127.0.0.1")
        click(dialog, "Connect")
        // The clock is held so that the queue watcher does not push the queue instead.
        waitFor("connected", clockStepMs = 0) {
            status(dialog, "Printer connected and saved. It will reconnect automatically when the app opens.")
        }
        // The connected address is saved under PRINTER_IP_ADDRESS.
        assertEquals("127.0.0.1", prefs.getString("PRINTER_IP_ADDRESS"))
        // The queued test page reaches the printer as its single job once the connection is made.
        waitFor("the test page at the printer", clockStepMs = 0) { printer.jobs().size == 1 }
        assertRaster(printer.jobs()[0])
    }

    @Test
    fun bluetoothSearchListsPairedAndFoundPrintersAndConnectBtPrintsThere() {
        logInKitchen()
        startHome()
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        // Bluetooth is switched on and one paired printer, KP-80, is set up before the dialog
        // opens.
        shadowOf(adapter).setEnabled(true)
        val paired = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(paired).setName("KP-80")
        shadowOf(adapter).setBondedDevices(setOf(paired))
        val dialog = openDialog("Printer connection failed")

        click(dialog, "Search Bluetooth")
        // Without the two permissions, the first search only asks for them.
        assertTrue(status(dialog, "Please allow Bluetooth permission, then press Search Bluetooth again."))
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)

        click(dialog, "Search Bluetooth")
        assertTrue(status(dialog, "Found Bluetooth printer: KP-80 - 00:11:22:33:44:55"))
        // With permission, the search reports the paired printer and also starts discovery.
        assertTrue(adapter.isDiscovering)
        val nearby = adapter.getRemoteDevice("66:77:88:99:AA:BB")
        shadowOf(nearby).setName("Star BT")
        // These two broadcasts play the system's part in discovery: one more printer found, then
        // the end of the search.
        push(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, nearby))
        push(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        waitFor("the search result") { status(dialog, "Found 2 Bluetooth printer(s). Choose one and press Connect BT.") }
        val printers = spinners(dialog)[1]
        // The paired printer is listed first, then the one discovered.
        assertEquals(listOf("KP-80 - 00:11:22:33:44:55", "Star BT - 66:77:88:99:AA:BB"), items(printers))

        // Index 1 picks the discovered printer, which Connect BT then saves as the transport and
        // address.
        printers.setSelection(1)
        click(dialog, "Connect BT")
        waitFor("connected") { status(dialog, "Bluetooth printer connected and saved. It will reconnect automatically when the app opens.") }
        assertEquals("bluetooth", prefs.getString("PRINTER_TRANSPORT"))
        assertEquals("66:77:88:99:AA:BB", prefs.getString("PRINTER_BLUETOOTH_ADDRESS"))

        click(dialog, "Test")
        // The shadow hands every device the same socket; what the app writes to it comes out here.
        val sink = shadowOf(nearby.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
            .outputStreamSink
        // Bytes are drained from the sink until the job is longer than the cut alone and ends with
        // it, the same four bytes rasterJobs looks for.
        val job = ByteArrayOutputStream()
        val cut = byteArrayOf(0x1D, 0x56, 0x42, 0x00)
        try {
            waitFor("the test page on the Bluetooth printer") {
                while (sink.available() > 0) job.write(sink.read())
                job.size() > 4 && job.toByteArray().takeLast(4) == cut.toList()
            }
        } finally {
            // Closing the socket frees the printer worker should it still be writing.
            HomeActivity.printerManager.disconnect()
        }
        assertRaster(job.toByteArray())
    }

    @Test
    fun settingsOpensR80AndSavedPrinterReconnects() {
        logInKitchen()
        // The printer runs before HomeActivity starts, so the push connects to it and saves it.
        var printer = stands.printer()
        val home = startHome()
        val dialog = openDialog("Printer connected and saved.")

        click(dialog, "Settings")
        assertEquals(R80Activity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // The printer goes away while a page waits, comes back, and Reconnect Saved prints the page.
        printer.stop()
        click(dialog, "Test")
        waitFor("the test page waiting") { !HomeActivity.printerManager.isConnected }
        printer = stands.printer()
        click(dialog, "Reconnect Saved")
        // Reconnect Saved first reports the attempt; the page arrives once the saved printer is
        // reached again.
        assertTrue(status(dialog, "Trying saved printer connection ..."))
        waitFor("the test page at the printer", clockStepMs = 0) { printer.jobs().size == 1 }
        assertRaster(printer.jobs()[0])

        // The next start of the home screen reconnects the saved printer by itself.
        startHome()
        waitFor("reconnected at start") { HomeActivity.printerManager.isConnected }
    }

    /** A push carrying IP_Address, as CombinedFirebaseMessagingService hands it on. */
    private fun openDialog(expectedStatus: String): AlertDialog {
        // The address goes into preferences and the broadcast carries no extras, as the service
        // hands a push on.
        prefs.saveString("IP_Address", "127.0.0.1")
        push(Intent("com.torvolio.restokitchen.NOTIFICATION"))
        waitFor("the printer dialog saying $expectedStatus") {
            // No dialog yet counts as not done, and the latest dialog must be showing and carry
            // the expected status.
            ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && status(it, expectedStatus) } == true
        }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /**
     * Prefix match, so a status such as "Printer connection failed" matches its longer message.
     */
    private fun status(dialog: AlertDialog, text: String) = texts(dialog.window!!.decorView).any { it.startsWith(text) }

    private fun click(dialog: AlertDialog, label: String) {
        // Exactly one button must carry the label; idle() then runs what the click posted.
        find<Button>(dialog.window!!.decorView).single { it.text.toString() == label }.performClick()
        idle()
    }

    /**
     * In view-tree order; the tests use [0] for Wi-Fi addresses and [1] for Bluetooth printers.
     */
    private fun spinners(dialog: AlertDialog) = find<Spinner>(dialog.window!!.decorView)

    private fun items(spinner: Spinner) = (0 until spinner.count).map { spinner.getItemAtPosition(it).toString() }

    private inline fun <reified T : View> find(view: View): List<T> = all(view).filterIsInstance<T>()

    /**
     * Unlike views() in the comman package, hidden views are included.
     */
    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()
}
