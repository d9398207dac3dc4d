/*
 * Reads text from the first inbound endpoint of a USB device on one background thread and logs
 * each non-blank chunk. startReading sets the isReading flag, then on the executor opens the
 * device, claims the interface and loops on bulk transfers until the flag clears. stopReading
 * clears the flag, releases the interface and closes the connection while holding the object's
 * lock. openConnection stores its handles under that same lock, so a stop that races the opening
 * is noticed and the new connection is closed there. Failures are logged and shown as a toast on
 * the main thread.
 */
package com.torvolio.restokitchen.printer

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class USBScanner(
    context: Context,
    private val usbManager: UsbManager,
    private val device: UsbDevice
) {

    private val appContext = context.applicationContext

    private var usbInterface: UsbInterface? = null
    private var connection: UsbDeviceConnection? = null
    private var inputEndpoint: UsbEndpoint? = null

    /**
     * Blocks a second start while one is active, and clearing it is what ends readLoop at its next
     * check.
     */
    private val isReading = AtomicBoolean(false)
    /**
     * A single thread, so an open-and-read task queued by a later start runs only after the
     * previous one ends.
     */
    private val readerExecutor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun startReading() {
        // Only the caller that flips the flag from false to true starts the task, and any other
        // call returns here.
        if (!isReading.compareAndSet(false, true)) return

        readerExecutor.execute {
            try {
                openConnection()
                readLoop()
            } catch (e: Exception) {
                Log.e(TAG, "USB scanner failed", e)
                showToast("USB scanner error: ${e.message}")
                // Clears the flag and releases whatever was opened, so a later startReading can
                // try again.
                stopReading()
            }
        }
    }

    private fun openConnection() {
        val iface = findInputInterface(device)
            ?: throw IllegalStateException("No USB input interface found")
        val endpoint = findInputEndpoint(iface)
            ?: throw IllegalStateException("No USB input endpoint found")

        val deviceConnection = usbManager.openDevice(device)
            ?: throw IllegalStateException("Failed to open USB device")

        if (!deviceConnection.claimInterface(iface, true)) {
            deviceConnection.close()
            throw IllegalStateException("Failed to claim USB interface")
        }

        synchronized(this) {
            // A stop while the device was opening found nothing to release, so it is let go here.
            if (!isReading.get()) {
                deviceConnection.releaseInterface(iface)
                deviceConnection.close()
                return
            }
            usbInterface = iface
            inputEndpoint = endpoint
            connection = deviceConnection
        }

        Log.d(TAG, "USB scanner connected: ${device.deviceName}")
        showToast("USB scanner connected")
    }

    private fun readLoop() {
        // Both handles are null when openConnection returned early because a stop came first, and
        // the task then just ends.
        val deviceConnection = connection ?: return
        val endpoint = inputEndpoint ?: return
        val buffer = ByteArray(1024)

        while (isReading.get()) {
            // Waits up to READ_TIMEOUT_MS (1000 ms), and a timeout or error gives a negative
            // length, so isReading is rechecked about once a second.
            val length = deviceConnection.bulkTransfer(endpoint, buffer, buffer.size, READ_TIMEOUT_MS)
            if (length <= 0) continue

            // Decodes with the platform default charset, and trim drops the surrounding
            // whitespace, so the bytes "123\r\n" become "123".
            val data = String(buffer, 0, length).trim()
            if (data.isBlank()) continue

            Log.d(TAG, "USB scanned data: $data")
            processScannedData(data)
        }
    }

    private fun processScannedData(data: String) {
        Log.d(TAG, "Processed USB data: $data")
    }

    @Synchronized
    fun stopReading() {
        // Only the first call after a start does the cleanup, and repeat calls return at once.
        if (!isReading.getAndSet(false)) return

        try {
            val iface = usbInterface
            val deviceConnection = connection
            if (deviceConnection != null && iface != null) {
                deviceConnection.releaseInterface(iface)
            }
            deviceConnection?.close()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to close USB scanner", e)
        } finally {
            // Cleared even when release or close throws, so no stale handle is kept for the next
            // start.
            connection = null
            usbInterface = null
            inputEndpoint = null
        }
    }

    /**
     * Scans interfaces in index order and returns the first one that has any IN endpoint.
     * openConnection then looks up that endpoint again.
     */
    private fun findInputInterface(device: UsbDevice): UsbInterface? {
        for (i in 0 until device.interfaceCount) {
            val iface = device.getInterface(i)
            val endpoint = findInputEndpoint(iface)
            if (endpoint != null) return iface
        }
        return null
    }

    /**
     * Only the direction is checked, so any transfer type qualifies and the lowest-indexed IN
     * endpoint wins.
     */
    private fun findInputEndpoint(iface: UsbInterface): UsbEndpoint? {
        for (i in 0 until iface.endpointCount) {
            val endpoint = iface.getEndpoint(i)
            if (endpoint.direction == UsbConstants.USB_DIR_IN) return endpoint
        }
        return null
    }

    private fun showToast(message: String) {
        // Posted to the main looper because callers run on the reader thread and a Toast needs a
        // looper thread.
        mainHandler.post {
            try {
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Log.e(TAG, "Unable to show USB scanner toast", e)
            }
        }
    }

    companion object {
        private const val TAG = "USBScanner"
        private const val READ_TIMEOUT_MS = 1000
    }
}
