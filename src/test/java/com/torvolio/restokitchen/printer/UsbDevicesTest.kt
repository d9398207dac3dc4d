/*
 * Checks how UsbBroadcastReceiver and QrScanner react to USB devices, with the UsbHost and UsbWire
 * shadows in place of the platform's USB classes. Each test resets USB state and preferences, then
 * plugs devices with plug(), saying whether the app already holds permission. UsbHost.requests
 * records each permission request as a device and PendingIntent pair, and UsbWire.claimed records
 * the interfaces currently claimed.
 */
package com.torvolio.restokitchen.printer

import android.app.PendingIntent
import android.content.Intent
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbManager
import android.os.Looper
import com.torvolio.restokitchen.scanner.QrScanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** USB devices joining the app: a printer plugged in (UsbBroadcastReceiver) and the QR scanner. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UsbHost::class, UsbWire::class])
class UsbDevicesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshApp() = resetUsbAndPreferences()

    @Test
    fun aPluggedPrinterIsAskedPermissionForOnlyWhenTheAppHasNone() {
        // One printer already permitted and one not, so a request for the first would show as a
        // second entry.
        val allowed = plug(usbPrinter(), permitted = true)
        val newcomer = plug(usbPrinter(), permitted = false)

        attached(allowed)
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)) // no device named
        attached(newcomer)

        // single() fails on zero or several requests. That proves the permitted device and the
        // broadcast without a device caused none.
        val (device, answerTo) = UsbHost.requests.single()
        assertSame(newcomer, device)
        // The saved intent is what comes back with the user's answer. It must carry the receiver's
        // permission action and target the app's package.
        val answer = shadowOf(answerTo).savedIntent
        assertEquals(UsbBroadcastReceiver.ACTION_USB_PERMISSION, answer.action)
        assertEquals(app.packageName, answer.`package`)
    }

    @Test
    fun qrScannerOpensThePluggedScannerByItsIdsAndLetsItGoOnClose() {
        val scanner = plug(qrScanner(), permitted = true)

        // Constructing QrScanner starts the lookup. The toast is the only signal the test reads
        // that its reader connected.
        val qr = QrScanner(app)

        waitFor("the scanner's reader to connect") { ShadowToast.getTextOfLatestToast() == "USB scanner connected" }
        // Every claimed interface is the scanner's first one, and no permission was asked, since
        // the scanner was plugged as permitted.
        assertTrue(UsbWire.claimed.isNotEmpty() && UsbWire.claimed.all { it == scanner.getInterface(0) })
        assertTrue(UsbHost.requests.isEmpty())
        // close must release every claimed interface.
        qr.close()
        assertTrue(UsbWire.claimed.isEmpty())
    }

    @Test
    fun qrScannerSaysWhenNoScannerIsPluggedAndAsksPermissionForOneItMayNotOpenAndOpensItOnceAllowed() {
        plug(usbPrinter(), permitted = true)
        // With only a printer plugged, QrScanner finds no scanner and asks nothing about the
        // printer.
        QrScanner(app).close()
        assertEquals("No USB device detected", ShadowToast.getTextOfLatestToast())
        assertTrue(UsbHost.requests.isEmpty())

        val scanner = plug(qrScanner(), permitted = false)
        val qr = QrScanner(app)

        val (device, answerTo) = UsbHost.requests.single()
        assertSame(scanner, device)
        // Android 12 and later refuse (IllegalArgumentException) a PendingIntent that is neither
        // FLAG_IMMUTABLE nor FLAG_MUTABLE
        assertTrue(shadowOf(answerTo).flags and (PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_MUTABLE) != 0)
        assertTrue(UsbWire.claimed.isEmpty())

        // userAllows answers the recorded request; the same QrScanner then opens the scanner
        // without being built again.
        userAllows(scanner)
        waitFor("the scanner's reader to connect") { ShadowToast.getTextOfLatestToast() == "USB scanner connected" }
        qr.close()
    }

    /**
     * sendBroadcast queues delivery on the main looper, so idle() runs the receiver before the
     * test reads UsbHost.requests.
     */
    private fun attached(device: android.hardware.usb.UsbDevice) {
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The scanner QrScanner looks for (vendor 4619, product 33287): a HID device, IN then OUT endpoint. */
    private fun qrScanner() = usbDevice(
        4619, 33287, UsbConstants.USB_CLASS_HID,
        UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1),
        UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1)
    )
}
