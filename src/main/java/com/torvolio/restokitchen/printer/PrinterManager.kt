/*
 * Turns receipt bitmaps into ESC/POS raster bytes and sends them to one selected printer over USB,
 * raw TCP or Bluetooth RFCOMM, keeping unsent receipts in a persisted queue. printBitmap stores
 * each receipt as a Base64 PNG entry in AppPreferences. processQueueAsync then runs
 * processQueueInternal on one shared background thread, which whitens, crops, scales and
 * rasterizes each entry and hands it to the transport saved in preferences, stopping at the first
 * failure. The connect methods and the USB permission receiver choose the current transport and
 * persist it, so later queue runs and new instances use the same printer. Discovery methods report
 * candidates through the callback interfaces.
 */
package com.torvolio.restokitchen.printer

import android.Manifest
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.HandlerCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvolio.restokitchen.comman.SharedPrefrence.AppPreferences
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.Socket
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil
import kotlin.math.min

/**
 * Generic printer manager for Resto Kitchen.
 *
 * Supports:
 * - USB ESC/POS printers
 * - Network/LAN/Wi-Fi ESC/POS printers through RAW TCP printing
 * - Bluetooth ESC/POS printers through RFCOMM/SPP
 */
class PrinterManager(context: Context) : AutoCloseable {

    /**
     * The ipAddress parameter carries whatever key the caller connected with: the trimmed IP for
     * connectNet, or the uppercased Bluetooth address, which for Bluetooth onConnected is replaced
     * by the device name when one is readable. Every method has an empty default, so implementers
     * override only the events they need.
     */
    interface PrinterConnectionCallback {
        fun onConnecting(ipAddress: String) {}
        fun onConnected(ipAddress: String) {}
        fun onFailed(ipAddress: String, message: String) {}
    }

    /**
     * onPrinterFound fires per responding host as probes finish, so its order is not sorted.
     * onScanFinished gets a sorted, de-duplicated list of IPs without ports. Both are posted to
     * the main thread.
     */
    interface PrinterDiscoveryCallback {
        fun onScanStarted(message: String) {}
        fun onPrinterFound(ipAddress: String, port: Int) {}
        fun onScanFinished(printers: List<String>) {}
        fun onScanFailed(message: String) {}
    }

    /**
     * Paired devices are reported first, then newly discovered ones, each address at most once.
     * onScanFailed is used only for permission or adapter problems before any device is listed.
     */
    interface BluetoothDiscoveryCallback {
        fun onScanStarted(message: String) {}
        fun onPrinterFound(printer: BluetoothPrinter) {}
        fun onScanFinished(printers: List<BluetoothPrinter>) {}
        fun onScanFailed(message: String) {}
    }

    data class BluetoothPrinter(
        val name: String,
        val address: String
    ) {
        /**
         * A blank name falls back to the bare address; otherwise the result reads "name -
         * address".
         */
        val displayName: String
            get() = if (name.isBlank()) address else "$name - $address"
    }

    /**
     * The application context is held so the receivers and the PendingIntent outlive any single
     * screen.
     */
    private val appContext: Context = context.applicationContext

    private val appPreference = AppPreferences.getInstance(appContext)
    private val usbManager = appContext.getSystemService(Context.USB_SERVICE) as UsbManager
    /**
     * Carries callbacks and state commits back to the main thread, and also holds the Bluetooth
     * discovery timeout, tokened by its receiver.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Cached RFCOMM connection shared by connectBluetooth, sendToBluetoothPrinter and
     * disconnectBluetoothInternal. A print reuses it while the socket still reports connected.
     */
    private var bluetoothOutputStream: OutputStream? = null
    private var bluetoothSocket: BluetoothSocket? = null

    /**
     * Status flag only. Successful connects, USB grants and prints set it true; failed prints and
     * disconnect set it false. Nothing in this class reads it to decide whether to print.
     */
    @Volatile
    var isConnected = false

    private var usbReceiverRegistered = false

    /**
     * These mirror the persisted printer selection. processQueueInternal reloads them from
     * preferences on every run, so the preferences decide where a queued receipt goes.
     */
    @Volatile
    private var currentNetworkIp: String = ""

    @Volatile
    private var currentNetworkPort: Int = DEFAULT_RAW_PORT

    @Volatile
    private var currentBluetoothAddress: String = ""

    @Volatile
    private var currentTransport: String = TRANSPORT_USB

    /**
     * Each flag allows one pending connect per transport. A second call while one is running only
     * repeats onConnecting and returns.
     */
    private val connecting = AtomicBoolean(false)
    private val bluetoothConnecting = AtomicBoolean(false)

    /**
     * The action is prefixed with the package name, so only this app's receiver matches the
     * permission reply.
     */
    private val actionUsbPermission =
        "${appContext.packageName}.USB_PRINTER_PERMISSION"

    /**
     * Runs on the main thread when the user answers the USB permission dialog. A grant makes USB
     * current, blanks the saved IP and Bluetooth address, and drains the queue. A denial only
     * logs, so receipts stay queued.
     */
    private val usbPermissionReceiver = object : BroadcastReceiver() {
        override fun onReceive(receiverContext: Context, intent: Intent) {
            if (intent.action != actionUsbPermission) return

            val device = getUsbDeviceFromIntent(intent)
            val granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)

            if (granted && device != null) {
                Log.d(TAG, "USB permission granted: ${device.deviceName}")
                currentTransport = TRANSPORT_USB
                currentBluetoothAddress = ""
                currentNetworkIp = ""
                appPreference.saveString(KEY_PRINTER_TRANSPORT, TRANSPORT_USB)
                appPreference.saveString(KEY_BLUETOOTH_PRINTER_ADDRESS, "")
                appPreference.saveString("PRINTER_IP_ADDRESS", "")
                isConnected = true
                processQueueAsync()
            } else {
                Log.w(TAG, "USB permission denied: ${device?.deviceName}")
            }
        }
    }

    init {
        currentTransport = appPreference.getString(KEY_PRINTER_TRANSPORT, TRANSPORT_USB)?.trim()
            .orEmpty()
            .ifBlank { TRANSPORT_USB }
        currentBluetoothAddress = appPreference.getString(KEY_BLUETOOTH_PRINTER_ADDRESS, "")?.trim().orEmpty()
        currentNetworkIp = appPreference.getString("PRINTER_IP_ADDRESS", "")?.trim().orEmpty()
        // A missing or non-numeric saved port, such as "abc", makes toIntOrNull return null, and
        // the port falls back to 9100.
        currentNetworkPort = appPreference
            .getString(KEY_LAST_CONNECTED_PRINTER_PORT, DEFAULT_RAW_PORT.toString())
            ?.toIntOrNull()
            ?: DEFAULT_RAW_PORT

        registerUsbReceiverSafe()
        // If an attached device has an OUT endpoint, this either asks for permission or, when
        // permission is already held, marks the manager connected.
        requestUsbPermissionForFirstPrinter()
    }

    /**
     * Lets callers scope the manager with use {}; closing unregisters the USB receiver and drops
     * any Bluetooth socket.
     */
    override fun close() {
        cleanup()
    }

    fun connectNet(ipAddress: String) {
        connectNet(ipAddress, null)
    }

    /**
     * Connects to a generic Wi-Fi/LAN ESC/POS printer through RAW TCP printing.
     *
     * This method does not print a test page automatically.
     */
    fun connectNet(ipAddress: String, callback: PrinterConnectionCallback? = null) {
        val cleanIp = ipAddress.trim()

        if (cleanIp.isBlank()) {
            callback?.onFailed(cleanIp, "Printer IP address is empty.")
            return
        }

        // onConnecting is sent before the in-progress guard, so a rejected duplicate call still
        // sees it, and sees it twice.
        callback?.onConnecting(cleanIp)

        if (!connecting.compareAndSet(false, true)) {
            Log.d(TAG, "Printer connection already in progress.")
            callback?.onConnecting(cleanIp)
            return
        }

        // Port probing blocks, so it runs on the shared queue thread. With two ports and a 2500 ms
        // timeout each, an unreachable IP holds that thread, and every queued print, for about 5
        // s.
        queueExecutor.execute {
            try {
                val foundPort = findOpenRawPrinterPort(cleanIp)

                // State is committed on the main thread only after a port answered, so a failed
                // attempt leaves the previous printer selection untouched.
                mainHandler.post {
                    if (foundPort > 0) {
                        // On the queue thread, so a Bluetooth print under way is not cut off mid-write.
                        queueExecutor.execute { disconnectBluetoothInternal() }
                        currentTransport = TRANSPORT_NETWORK
                        currentNetworkIp = cleanIp
                        currentNetworkPort = foundPort
                        currentBluetoothAddress = ""
                        isConnected = true

                        appPreference.saveString(KEY_PRINTER_TRANSPORT, TRANSPORT_NETWORK)
                        appPreference.saveString("PRINTER_IP_ADDRESS", cleanIp)
                        // The answering port is saved, so if only 9101 was open, later queue runs
                        // print to 9101 rather than 9100.
                        appPreference.saveString(KEY_LAST_CONNECTED_PRINTER_PORT, foundPort.toString())
                        appPreference.saveString(KEY_BLUETOOTH_PRINTER_ADDRESS, "")

                        Log.d(TAG, "Generic network printer connected: $cleanIp:$foundPort")
                        callback?.onConnected(cleanIp)
                        processQueueAsync()
                    } else {
                        isConnected = false
                        val message =
                            "Could not connect to $cleanIp on ports ${RAW_PRINTER_PORTS.joinToString("/")}. Make sure the printer is on the same Wi-Fi/LAN and RAW/ESC-POS printing is enabled."
                        Log.w(TAG, message)
                        callback?.onFailed(cleanIp, message)
                    }
                }
            } catch (e: Exception) {
                isConnected = false
                val message = e.message ?: "Network printer connection failed."
                Log.e(TAG, "Network printer connection failed", e)
                mainHandler.post {
                    callback?.onFailed(cleanIp, message)
                }
            } finally {
                // Cleared in finally, so a thrown probe cannot leave later connectNet calls
                // rejected forever.
                connecting.set(false)
            }
        }
    }

    /**
     * Connects to a paired or discovered Bluetooth ESC/POS printer through RFCOMM/SPP.
     */
    fun connectBluetooth(address: String, callback: PrinterConnectionCallback? = null) {
        // Uppercased because BluetoothAdapter.getRemoteDevice rejects addresses written with
        // lowercase hex letters.
        val cleanAddress = address.trim().uppercase(Locale.US)

        if (cleanAddress.isBlank()) {
            callback?.onFailed(cleanAddress, "Bluetooth printer address is empty.")
            return
        }

        // Permission and adapter checks run synchronously on the caller's thread, so these
        // onFailed calls arrive before this method returns.
        if (!hasBluetoothConnectPermission()) {
            val message = "Bluetooth permission is missing. Please allow Bluetooth permission for this app."
            callback?.onFailed(cleanAddress, message)
            return
        }

        val adapter = getBluetoothAdapter()
        if (adapter == null || !adapter.isEnabled) {
            val message = "Bluetooth is OFF. Turn Bluetooth ON and try again."
            callback?.onFailed(cleanAddress, message)
            return
        }

        callback?.onConnecting(cleanAddress)

        if (!bluetoothConnecting.compareAndSet(false, true)) {
            callback?.onConnecting(cleanAddress)
            return
        }

        // The blocking connect runs on the queue thread, serialized with printing, so the socket
        // fields are not swapped while a receipt is being written.
        queueExecutor.execute {
            try {
                // Any discovery still running is cancelled first, because an active inquiry
                // competes with the new RFCOMM connection.
                adapter.cancelDiscovery()
                // Any earlier socket is closed before a new one is opened, so at most one RFCOMM
                // link is cached.
                disconnectBluetoothInternal()

                val device = adapter.getRemoteDevice(cleanAddress)
                // The insecure socket is used only when creating the secure one throws; a failure
                // inside connect() is not retried this way.
                val socket = try {
                    device.createRfcommSocketToServiceRecord(SPP_UUID)
                } catch (e: Exception) {
                    device.createInsecureRfcommSocketToServiceRecord(SPP_UUID)
                }

                socket.connect()

                bluetoothSocket = socket
                bluetoothOutputStream = socket.outputStream
                currentTransport = TRANSPORT_BLUETOOTH
                currentBluetoothAddress = cleanAddress
                currentNetworkIp = ""
                isConnected = true

                appPreference.saveString(KEY_PRINTER_TRANSPORT, TRANSPORT_BLUETOOTH)
                appPreference.saveString(KEY_BLUETOOTH_PRINTER_ADDRESS, cleanAddress)
                appPreference.saveString("PRINTER_IP_ADDRESS", "")

                // The callback and the queue drain run on the main thread. The display name falls
                // back to the address when the name is unreadable.
                mainHandler.post {
                    val displayName = getBluetoothDeviceDisplayName(device).ifBlank { cleanAddress }
                    callback?.onConnected(displayName)
                    processQueueAsync()
                }
            } catch (e: Exception) {
                isConnected = false
                // Closes any half-open socket left from this attempt, so the next print starts a
                // fresh connection.
                disconnectBluetoothInternal()

                val message = e.message ?: "Bluetooth printer connection failed."
                mainHandler.post {
                    callback?.onFailed(cleanAddress, message)
                }
            } finally {
                bluetoothConnecting.set(false)
            }
        }
    }

    /**
     * Lists paired printers and also runs Bluetooth discovery.
     * Newly found devices are delivered through onPrinterFound.
     */
    fun discoverBluetoothPrinters(callback: BluetoothDiscoveryCallback? = null) {
        if (!hasBluetoothConnectPermission()) {
            callback?.onScanFailed("Bluetooth permission is missing. Allow Bluetooth permission and try again.")
            return
        }

        val adapter = getBluetoothAdapter()
        if (adapter == null) {
            callback?.onScanFailed("Bluetooth is not available on this device.")
            return
        }

        if (!adapter.isEnabled) {
            callback?.onScanFailed("Bluetooth is OFF. Turn Bluetooth ON and try again.")
            return
        }

        callback?.onScanStarted("Searching paired Bluetooth printers ...")

        // Keyed by address in insertion order, so paired devices stay first and a device found
        // again during discovery is not reported twice.
        val foundPrinters = linkedMapOf<String, BluetoothPrinter>()


        try {
            // Reading bonded devices can throw when permission is revoked. The failure is logged
            // and the scan carries on with what it has.
            adapter.bondedDevices.orEmpty().forEach { device ->
                val printer = BluetoothPrinter(
                    name = getBluetoothDeviceDisplayName(device).ifBlank { "Bluetooth Printer" },
                    address = device.address
                )
                foundPrinters[printer.address] = printer
                callback?.onPrinterFound(printer)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Reading bonded Bluetooth devices failed", e)
        }

        // Without scan permission, only the paired list is returned and discovery is never
        // started.
        if (!hasBluetoothScanPermission()) {
            callback?.onScanFinished(foundPrinters.values.toList())
            return
        }

        try {
            val filter = IntentFilter().apply {
                addAction(BluetoothDevice.ACTION_FOUND)
                addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            }

            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    when (intent.action) {
                        BluetoothDevice.ACTION_FOUND -> {
                            val device = getBluetoothDeviceFromIntent(intent) ?: return
                            val printer = BluetoothPrinter(
                                name = getBluetoothDeviceDisplayName(device).ifBlank { "Bluetooth Printer" },
                                address = device.address
                            )
                            if (!foundPrinters.containsKey(printer.address)) {
                                foundPrinters[printer.address] = printer
                                callback?.onPrinterFound(printer)
                            }
                        }

                        BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                            mainHandler.removeCallbacksAndMessages(this) // the timeout below
                            try {
                                appContext.unregisterReceiver(this)
                            } catch (e: Exception) {
                                // Ignore
                            }
                            callback?.onScanFinished(foundPrinters.values.toList())
                        }
                    }
                }
            }

            ContextCompat.registerReceiver(
                appContext,
                receiver,
                filter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )

            // Cancelling first restarts any discovery already running, so this scan gets a full
            // discovery window.
            adapter.cancelDiscovery()
            val started = adapter.startDiscovery()
            // If discovery cannot start, the receiver is removed right away and the paired list is
            // reported as the final result.
            if (!started) {
                try {
                    appContext.unregisterReceiver(receiver)
                } catch (e: Exception) {
                    // Ignore
                }
                callback?.onScanFinished(foundPrinters.values.toList())
                return
            }

            // Whichever comes first, this 12 s timeout or ACTION_DISCOVERY_FINISHED, tears down
            // the other path. The receiver removes this posted task, and this task unregisters the
            // receiver, so onScanFinished is delivered once.
            HandlerCompat.postDelayed(mainHandler, {
                try {
                    if (adapter.isDiscovering) adapter.cancelDiscovery()
                } catch (e: Exception) {
                    // Ignore
                }
                try {
                    appContext.unregisterReceiver(receiver)
                } catch (e: Exception) {
                    // Ignore
                }
                callback?.onScanFinished(foundPrinters.values.toList())
            }, receiver, BLUETOOTH_DISCOVERY_TIMEOUT_MS)
        } catch (e: Exception) {
            Log.e(TAG, "Bluetooth discovery failed", e)
            callback?.onScanFinished(foundPrinters.values.toList())
        }
    }

    /**
     * Scans the current Wi-Fi/LAN subnet for printers listening on RAW ESC/POS ports.
     */
    fun discoverNetworkPrinters(callback: PrinterDiscoveryCallback? = null) {
        // The scan occupies the shared queue thread, so queued prints wait until it finishes,
        // which can take up to SCAN_MAX_SECONDS plus setup.
        queueExecutor.execute {
            try {
                val subnets = getLocalIpv4Subnets()
                if (subnets.isEmpty()) {
                    mainHandler.post {
                        callback?.onScanFailed("No local Wi-Fi/LAN IPv4 address found.")
                    }
                    return@execute
                }

                val ipCandidates = subnets.flatMap { subnet ->
                    (1..254).map { host -> "$subnet$host" }
                }.distinct()

                mainHandler.post {
                    callback?.onScanStarted("Scanning ${subnets.joinToString()} for ESC/POS printers ...")
                }

                val found = ConcurrentLinkedQueue<String>()
                // In the worst case, 254 hosts × 2 ports × 220 ms spread over 48 threads takes
                // about 2.3 s per subnet.
                val executor = Executors.newFixedThreadPool(SCAN_THREAD_COUNT)
                // The latch counts one per candidate and is decremented in finally, so failed
                // probes still release it.
                val latch = CountDownLatch(ipCandidates.size)

                ipCandidates.forEach { ip ->
                    executor.execute {
                        try {
                            // firstOrNull stops at the first port that accepts, so a host
                            // listening on both is reported on 9100.
                            val openPort = RAW_PRINTER_PORTS.firstOrNull { port ->
                                testTcpPortFast(ip, port)
                            }

                            if (openPort != null) {
                                found.add("$ip:$openPort")
                                mainHandler.post {
                                    callback?.onPrinterFound(ip, openPort)
                                }
                            }
                        } catch (_: Exception) {
                            // Ignore unreachable hosts.
                        } finally {
                            latch.countDown()
                        }
                    }
                }

                // The wait is capped at 14 s. shutdownNow then interrupts any probes still
                // running, and the result list is built from whatever was collected by then.
                latch.await(SCAN_MAX_SECONDS, TimeUnit.SECONDS)
                executor.shutdownNow()

                val results = found
                    .map { it.substringBefore(":") }
                    .distinct()
                    .sorted()

                mainHandler.post {
                    callback?.onScanFinished(results)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Printer discovery failed", e)
                mainHandler.post {
                    callback?.onScanFailed(e.message ?: "Printer scan failed.")
                }
            }
        }
    }

    /**
     * Uses the short 220 ms scan timeout, unlike testTcpPort, which waits 2500 ms when connecting
     * to a known IP.
     */
    private fun testTcpPortFast(ipAddress: String, port: Int): Boolean {
        return try {
            Socket().use { socket ->
                socket.tcpNoDelay = true
                socket.connect(InetSocketAddress(ipAddress, port), SCAN_CONNECT_TIMEOUT_MS)
                true
            }
        } catch (_: Exception) {
            false
        }
    }

    private fun getLocalIpv4Subnets(): List<String> {
        // The linked set drops duplicate prefixes from several interfaces and keeps discovery
        // order.
        val subnets = linkedSetOf<String>()

        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                if (!networkInterface.isUp || networkInterface.isLoopback) continue

                val addresses = networkInterface.inetAddresses
                while (addresses.hasMoreElements()) {
                    val address = addresses.nextElement()
                    val hostAddress = address.hostAddress ?: continue

                    // IPv6 addresses are recognized by a colon and skipped; only dotted IPv4
                    // addresses go on.
                    if (hostAddress.contains(":")) continue
                    if (hostAddress.startsWith("127.")) continue
                    if (hostAddress.startsWith("")) continue

                    val parts = hostAddress.split(".")
                    if (parts.size != 4) continue

                    subnets.add("${parts[0]}.${parts[1]}.${parts[2]}.")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to read local network interfaces", e)
        }

        return subnets.toList()
    }

    /**
     * These read the preferences directly, not the volatile fields, so they reflect the last
     * persisted selection.
     */
    fun getSavedPrinterIp(): String =
        appPreference.getString("PRINTER_IP_ADDRESS", "")?.trim().orEmpty()

    fun getSavedBluetoothAddress(): String =
        appPreference.getString(KEY_BLUETOOTH_PRINTER_ADDRESS, "")?.trim().orEmpty()

    fun getSavedPrinterTransport(): String =
        appPreference.getString(KEY_PRINTER_TRANSPORT, TRANSPORT_USB)?.trim().orEmpty().ifBlank { TRANSPORT_USB }

    /**
     * Only Bluetooth holds a persistent link; network sockets and USB connections are opened per
     * receipt. The saved selection is kept, so the next queue run reconnects to the same printer.
     */
    fun disconnect() {
        isConnected = false
        connecting.set(false)
        bluetoothConnecting.set(false)
        disconnectBluetoothInternal()
    }

    /**
     * Adds a bitmap receipt to queue and tries to print it.
     */
    fun printBitmap(bitmap: Bitmap, orderInfo: String) {
        // Zero-sized bitmaps are dropped before anything is stored.
        if (bitmap.width <= 0 || bitmap.height <= 0) return

        val safeOrderInfo = orderInfo.trim().ifBlank { "ORDER_${System.currentTimeMillis()}" }
        // The receipt is persisted before any print attempt, so it survives a failed print or a
        // restart. A second receipt with the same orderInfo is ignored while the first is still
        // queued.
        savedUnPrintedBitmapToLocalStorage(bitmap, safeOrderInfo)
        processQueueAsync()
    }

    /**
     * Switches the saved transport to USB before queueing, so this receipt and every receipt still
     * pending go to USB.
     */
    fun printBitmapByUsb(bitmap: Bitmap, orderInfo: String) {
        currentTransport = TRANSPORT_USB
        appPreference.saveString(KEY_PRINTER_TRANSPORT, TRANSPORT_USB)
        appPreference.saveString("PRINTER_IP_ADDRESS", "")
        appPreference.saveString(KEY_BLUETOOTH_PRINTER_ADDRESS, "")
        printBitmap(bitmap, orderInfo)
    }

    fun pushUnPrintedOrdersForPrint() {
        processQueueAsync()
    }

    /**
     * Coalesces triggers. A call made while a run is active only sets queueRequested and returns;
     * the finally block sees the flag and starts one more run. For example, three calls during a
     * print cause a single extra pass.
     */
    private fun processQueueAsync() {
        queueRequested.set(true)
        if (!queueRunning.compareAndSet(false, true)) return

        queueExecutor.execute {
            try {
                queueRequested.set(false)
                processQueueInternal()
            } catch (e: Exception) {
                Log.e(TAG, "Printer queue crashed", e)
            } finally {
                queueRunning.set(false)
                // A receipt queued during this run was not in its snapshot.
                if (queueRequested.get()) processQueueAsync()
            }
        }
    }

    /**
     * Prints queued receipts in stored order until one fails. Receipts that print are removed from
     * storage one by one, so a crash mid-run never reprints what has already been removed.
     */
    private fun processQueueInternal() {
        val queue = getUnPrintedDataFromLocalStorage()
        if (queue.isEmpty()) return

        // Reloads the persisted selection every run, so a connect made between runs applies to the
        // receipts still pending.
        currentTransport = appPreference.getString(KEY_PRINTER_TRANSPORT, currentTransport)?.trim()
            .orEmpty()
            .ifBlank { TRANSPORT_USB }
        currentNetworkIp = appPreference.getString("PRINTER_IP_ADDRESS", "")?.trim().orEmpty()
        currentNetworkPort = appPreference
            .getString(KEY_LAST_CONNECTED_PRINTER_PORT, DEFAULT_RAW_PORT.toString())
            ?.toIntOrNull()
            ?: DEFAULT_RAW_PORT
        currentBluetoothAddress = appPreference.getString(KEY_BLUETOOTH_PRINTER_ADDRESS, "")?.trim().orEmpty()

        val printerWidthPx = getPrinterWidthPixels()
        val mutableQueue = queue.toMutableList()

        for (item in queue) {
            val bitmap = decodeBitmapFromString(item.bitmap)
            // A bitmap that cannot be decoded is deleted, so it cannot block the queue forever.
            if (bitmap == null) {
                removeQueuedOrder(item.orderInfo)
                continue
            }

            val preparedBitmap = prepareBitmapForPrinter(bitmap, printerWidthPx)
            val escPosData = buildEscPosRasterBytes(preparedBitmap)

            // Any transport string other than "network" or "bluetooth" prints over USB.
            val printed = when (currentTransport) {
                TRANSPORT_NETWORK -> {
                    if (currentNetworkIp.isNotBlank()) {
                        sendToNetworkPrinter(currentNetworkIp, currentNetworkPort, escPosData)
                    } else {
                        false
                    }
                }

                TRANSPORT_BLUETOOTH -> {
                    if (currentBluetoothAddress.isNotBlank()) {
                        sendToBluetoothPrinter(currentBluetoothAddress, escPosData)
                    } else {
                        false
                    }
                }

                else -> sendToUsbPrinter(escPosData)
            }

            if (printed) {
                isConnected = true
                removeQueuedOrder(item.orderInfo)
                mutableQueue.removeAll { it.orderInfo == item.orderInfo }
                Log.d(TAG, "Printed and removed from queue: ${item.orderInfo}")
            } else {
                isConnected = false
                Log.w(TAG, "Printer queue paused. Printer not connected.")
                // Stopping at the first failure keeps print order. The remaining receipts wait for
                // the next trigger: a connect, a USB grant, a new receipt or
                // pushUnPrintedOrdersForPrint.
                break
            }
        }
    }

    /**
     * Tries 9100 and then 9101 and returns -1 when neither accepts; connectNet treats any value
     * above 0 as success.
     */
    private fun findOpenRawPrinterPort(ipAddress: String): Int {
        return RAW_PRINTER_PORTS.firstOrNull { port ->
            testTcpPort(ipAddress, port)
        } ?: -1
    }

    private fun testTcpPort(ipAddress: String, port: Int): Boolean {
        return try {
            Socket().use { socket ->
                socket.tcpNoDelay = true
                socket.connect(InetSocketAddress(ipAddress, port), CONNECT_TIMEOUT_MS)
                true
            }
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Opens a fresh TCP connection for each receipt; use closes it once the write and flush
     * complete.
     */
    private fun sendToNetworkPrinter(ipAddress: String, port: Int, data: ByteArray): Boolean {
        return try {
            Socket().use { socket ->
                socket.tcpNoDelay = true
                socket.soTimeout = WRITE_TIMEOUT_MS
                socket.connect(InetSocketAddress(ipAddress, port), CONNECT_TIMEOUT_MS)

                socket.getOutputStream().apply {
                    write(data)
                    flush()
                }
            }

            true
        } catch (e: Exception) {
            Log.e(TAG, "Network print failed: $ipAddress:$port", e)
            false
        }
    }

    private fun sendToBluetoothPrinter(address: String, data: ByteArray): Boolean {
        if (!hasBluetoothConnectPermission()) return false

        return try {
            // Works on local copies of the cached socket and stream, then writes new ones back
            // after a reconnect.
            var socket = bluetoothSocket
            var output = bluetoothOutputStream

            // Reconnects on demand when no socket is cached or the link dropped, for example after
            // a restart when only the address was restored from preferences.
            if (socket == null || !socket.isConnected || output == null) {
                val adapter = getBluetoothAdapter() ?: return false
                if (!adapter.isEnabled) return false

                adapter.cancelDiscovery()
                val device = adapter.getRemoteDevice(address)
                socket = try {
                    device.createRfcommSocketToServiceRecord(SPP_UUID)
                } catch (e: Exception) {
                    device.createInsecureRfcommSocketToServiceRecord(SPP_UUID)
                }
                socket.connect()
                bluetoothSocket = socket
                output = socket.outputStream
                bluetoothOutputStream = output
            }

            output?.apply {
                write(data)
                flush()
            }
            true
        } catch (e: Exception) {
            Log.e(TAG, "Bluetooth print failed", e)
            // The cached socket is dropped after a failed write, so the next attempt reconnects
            // rather than reusing a broken stream.
            disconnectBluetoothInternal()
            false
        }
    }

    private fun sendToUsbPrinter(data: ByteArray): Boolean {
        val device = findUsbPrinterDevice()

        // With no suitable device attached, this rescans and asks for permission if a device has
        // just appeared, then reports failure so the queue pauses.
        if (device == null) {
            requestUsbPermissionForFirstPrinter()
            return false
        }

        if (!usbManager.hasPermission(device)) {
            // The permission receiver drains the queue again once the user grants access.
            requestUsbPermission(device)
            return false
        }

        var connection: UsbDeviceConnection? = null
        var usbInterface: UsbInterface? = null

        return try {
            // A return inside try still runs the finally block, which releases the interface and
            // closes the connection.
            val endpointPair = findUsbOutEndpoint(device) ?: return false
            usbInterface = endpointPair.first
            val outEndpoint = endpointPair.second

            connection = usbManager.openDevice(device) ?: return false

            // Passing true asks Android to detach any kernel driver bound to the interface before
            // claiming it.
            if (!connection.claimInterface(usbInterface, true)) {
                return false
            }

            // Data goes out in 16 KiB bulk transfers. For example, 40,000 bytes are sent as 16384,
            // 16384 and 7232 bytes.
            var offset = 0
            while (offset < data.size) {
                val length = min(USB_WRITE_CHUNK_SIZE, data.size - offset)
                val chunk = data.copyOfRange(offset, offset + length)
                val sent = connection.bulkTransfer(outEndpoint, chunk, chunk.size, WRITE_TIMEOUT_MS)

                // A zero or negative result, which includes a timeout, fails the whole receipt, so
                // it stays queued and is sent again in full later.
                if (sent <= 0) {
                    Log.w(TAG, "USB printer write failed at offset=$offset")
                    return false
                }

                offset += length
            }

            true
        } catch (e: Exception) {
            Log.e(TAG, "USB print failed", e)
            false
        } finally {
            try {
                if (connection != null && usbInterface != null) {
                    connection.releaseInterface(usbInterface)
                }
            } catch (e: Exception) {
                // Ignore
            }

            try {
                connection?.close()
            } catch (e: Exception) {
                // Ignore
            }
        }
    }

    /**
     * Picks the first attached device that has any OUT endpoint; the device class is not checked.
     */
    private fun findUsbPrinterDevice(): UsbDevice? {
        return usbManager.deviceList?.values?.toList().orEmpty().firstOrNull { device ->
            findUsbOutEndpoint(device) != null
        }
    }

    /**
     * Returns the first OUT endpoint found, scanning interfaces and then endpoints in index order.
     */
    private fun findUsbOutEndpoint(device: UsbDevice): Pair<UsbInterface, UsbEndpoint>? {
        for (interfaceIndex in 0 until device.interfaceCount) {
            val usbInterface = device.getInterface(interfaceIndex)
            for (endpointIndex in 0 until usbInterface.endpointCount) {
                val endpoint = usbInterface.getEndpoint(endpointIndex)
                if (endpoint.direction == UsbConstants.USB_DIR_OUT) {
                    return usbInterface to endpoint
                }
            }
        }
        return null
    }

    private fun requestUsbPermissionForFirstPrinter() {
        val device = findUsbPrinterDevice() ?: return
        if (!usbManager.hasPermission(device)) {
            requestUsbPermission(device)
        } else {
            isConnected = true
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes repeated requests reuse one PendingIntent
     * rather than create new ones.
     */
    private fun requestUsbPermission(device: UsbDevice) {
        try {
            // Mutable: the system answers by filling EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED in.
            val intent = PendingIntent.getBroadcast(
                appContext,
                0,
                Intent(actionUsbPermission).setPackage(appContext.packageName),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
            usbManager.requestPermission(device, intent)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to request USB printer permission", e)
        }
    }

    private fun registerUsbReceiverSafe() {
        // The flag prevents double registration; cleanup resets it when it unregisters.
        if (usbReceiverRegistered) return

        try {
            val filter = IntentFilter(actionUsbPermission)
            // On Android 13 and later, the export flag is passed explicitly to registerReceiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(
                    usbPermissionReceiver,
                    filter,
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                appContext.registerReceiver(usbPermissionReceiver, filter)
            }
            usbReceiverRegistered = true
        } catch (e: Exception) {
            Log.e(TAG, "Failed to register USB printer receiver", e)
        }
    }

    /**
     * Builds one ESC/POS job: a printer reset and center alignment, the image as GS v 0 raster
     * blocks, then feed and an optional cut.
     */
    private fun buildEscPosRasterBytes(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()

        stream.write(byteArrayOf(0x1B, 0x40))
        stream.write(byteArrayOf(0x1B, 0x61, 0x01))

        val width = bitmap.width
        val height = bitmap.height
        // Each row packs 8 pixels per byte, rounded up. For example, 576 px needs 72 bytes and 130
        // px needs 17.
        val widthBytes = ceil(width / 8.0).toInt()

        var y = 0
        while (y < height) {
            // Rows go out in blocks of at most 128. A 300-row image is sent as blocks of 128, 128
            // and 44 rows.
            val chunkHeight = min(RASTER_CHUNK_HEIGHT, height - y)
            val raster = ByteArray(widthBytes * chunkHeight)

            for (row in 0 until chunkHeight) {
                for (x in 0 until width) {
                    val color = bitmap.getPixel(x, y + row)
                    // Weighted luminance with a threshold of 170. Mid-gray (128,128,128) gives 128
                    // and prints black; (200,200,200) gives 200 and stays blank.
                    val gray = (Color.red(color) * 0.299) + (Color.green(color) * 0.587) + (Color.blue(color) * 0.114)
                    val isDark = gray < 170.0

                    if (isDark) {
                        val index = (row * widthBytes) + (x / 8)
                        // Bits are filled most significant first. Pixel x=0 sets 0x80 in byte 0,
                        // and x=9 sets 0x40 in byte 1 of the row.
                        raster[index] = (raster[index].toInt() or (0x80 shr (x % 8))).toByte()
                    }
                }
            }

            // Width in bytes and block height are written low byte first. For 72 bytes by 128
            // rows, the header ends 48 00 80 00.
            stream.write(byteArrayOf(0x1D, 0x76, 0x30, 0x00, (widthBytes and 0xFF).toByte(), (widthBytes shr 8).toByte(), (chunkHeight and 0xFF).toByte(), (chunkHeight shr 8).toByte()))
            stream.write(raster)
            stream.write(byteArrayOf())

            y += chunkHeight
        }

        stream.write(byteArrayOf(0x0A))
        // Feeds a few lines after the image. The cut command is added only when
        // getPrinterWidthPixels reports at least 576.
        stream.write(byteArrayOf(0x1B, 0x64, 0x04))
        if (getPrinterWidthPixels() >= 576) {
            stream.write(byteArrayOf(0x1D, 0x56, 0x42, 0x00))
        }

        return stream.toByteArray()
    }

    /**
     * The order matters: transparent pixels read as 0, which counts as black both for isWhite and
     * for the raster threshold, so whitening must come before cropping and rasterizing.
     */
    private fun prepareBitmapForPrinter(source: Bitmap, targetWidth: Int): Bitmap {
        val whiteBackground = ensureWhiteBackground(source)
        val croppedBitmap = cropBitmapToContentSafe(whiteBackground)
        return scaleBitmapToWidth(croppedBitmap, targetWidth)
    }

    private fun ensureWhiteBackground(source: Bitmap): Bitmap {
        // RGB_565 has no alpha channel, so transparent areas of the source end up as the white
        // fill.
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(output)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(source, 0f, 0f, null)
        return output
    }

    fun scaleBitmapToWidth(bitmap: Bitmap, targetWidth: Int): Bitmap {
        if (bitmap.width <= 0 || bitmap.height <= 0) return bitmap
        if (bitmap.width == targetWidth) return bitmap

        // Scales width exactly and height proportionally, at least 1 px. For example, 1152×800
        // scaled to 576 gives a factor of 0.5 and a height of 400.
        val scale = targetWidth.toFloat() / bitmap.width.toFloat()
        val targetHeight = maxOf(1, (bitmap.height * scale).toInt())

        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
    }

    fun cropBitmapToContent(bitmap: Bitmap): Bitmap {
        return cropBitmapToContentSafe(bitmap)
    }

    /**
     * Trims only blank rows at the top and bottom; the width is kept, so the later scaling is not
     * changed by cropping.
     */
    private fun cropBitmapToContentSafe(source: Bitmap): Bitmap {
        val width = source.width
        val height = source.height
        if (width <= 0 || height <= 0) return source

        var top = 0
        var bottom = height - 1
        var foundTop = false
        var foundBottom = false

        for (y in 0 until height) {
            var hasContent = false
            for (x in 0 until width) {
                if (!isWhite(source.getPixel(x, y))) {
                    hasContent = true
                    break
                }
            }
            if (hasContent) {
                top = y
                foundTop = true
                break
            }
        }

        // The bottom scan stops at the top row already found, so no row is checked twice.
        for (y in height - 1 downTo top) {
            var hasContent = false
            for (x in 0 until width) {
                if (!isWhite(source.getPixel(x, y))) {
                    hasContent = true
                    break
                }
            }
            if (hasContent) {
                bottom = y
                foundBottom = true
                break
            }
        }

        // An all-white image, or one with a single content row where bottom equals top, is
        // returned uncropped.
        if (!foundTop || !foundBottom || bottom <= top) {
            return source
        }

        val cropHeight = bottom - top + 1
        return Bitmap.createBitmap(source, 0, top, width, cropHeight)
    }

    private fun isWhite(color: Int): Boolean {
        // All three channels must be above 245. For example, (250,250,240) counts as content.
        return Color.red(color) > 245 && Color.green(color) > 245 && Color.blue(color) > 245
    }

    private fun getPrinterWidthPixels(): Int {
        val width = ""
        val normalized = width.uppercase(Locale.US)
        // A width label containing "58" or "57" maps to a 384-dot head; anything else maps to 576.
        return when {
            normalized.contains("58") || normalized.contains("57") -> 384
            else -> 576
        }
    }

    /**
     * Draws three text lines with baselines at 60, 115 and 170 on a 220-row white canvas, then
     * queues it like a normal receipt under a unique TEST_ key.
     */
    fun testPrintText() {
        val width = getPrinterWidthPixels()
        val bitmap = Bitmap.createBitmap(width, 220, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)

        val paint = Paint().apply {
            color = Color.BLACK
            textSize = 32f
            isAntiAlias = true
        }

        canvas.drawText("Resto Kitchen", 20f, 60f, paint)
        canvas.drawText("Generic ESC/POS Test", 20f, 115f, paint)
        canvas.drawText(System.currentTimeMillis().toString(), 20f, 170f, paint)

        printBitmap(bitmap, "TEST_${System.currentTimeMillis()}")
    }

    fun getUnPrintedDataFromLocalStorage(): MutableList<PrinterQueueModel> {
        // A missing key reads as "[]". A Gson null result, such as from the literal "null",
        // becomes an empty list.
        val jsonString = appPreference.getString("UN_PRINTED_BITMAP", "[]") ?: "[]"
        val listType = object : TypeToken<MutableList<PrinterQueueModel>>() {}.type

        return try {
            Gson().fromJson(jsonString, listType) ?: mutableListOf()
        } catch (e: Exception) {
            Log.e(TAG, "Invalid printer queue JSON. Resetting queue.", e)
            // Unparseable JSON is overwritten with an empty queue, so every stored receipt is lost
            // rather than failing on every later read.
            appPreference.saveString("UN_PRINTED_BITMAP", "[]")
            mutableListOf()
        }
    }

    fun savedUnPrintedBitmapToLocalStorage(bitmap: Bitmap, orderInfo: String) {
        val safeOrderInfo = orderInfo.trim().ifBlank { "ORDER_${System.currentTimeMillis()}" }
        // The stored queue is read, changed and written back by the main and the queue thread.
        synchronized(appPreference) {
            val list = getUnPrintedDataFromLocalStorage()

            // orderInfo is the queue key, so a duplicate key is ignored while the first entry is
            // still queued.
            if (list.any { it.orderInfo == safeOrderInfo }) {
                Log.d(TAG, "Receipt already in queue: $safeOrderInfo")
                return
            }

            list.add(
                PrinterQueueModel(
                    orderInfo = safeOrderInfo,
                    bitmap = encodeBitmapToString(bitmap)
                )
            )
            saveQueue(list)
        }
    }

    /**
     * Removes every entry with this key. An unknown key changes nothing, but the list is still
     * written back.
     */
    private fun removeQueuedOrder(orderInfo: String) = synchronized(appPreference) {
        val list = getUnPrintedDataFromLocalStorage()
        list.removeAll { it.orderInfo == orderInfo }
        saveQueue(list)
    }

    private fun saveQueue(list: MutableList<PrinterQueueModel>) {
        // Only the newest 80 entries are kept on every save. An 81-entry list loses its oldest
        // receipt.
        val trimmed = if (list.size > MAX_QUEUE_SIZE) {
            list.takeLast(MAX_QUEUE_SIZE).toMutableList()
        } else {
            list
        }
        appPreference.saveString("UN_PRINTED_BITMAP", Gson().toJson(trimmed))
    }

    /**
     * PNG is lossless, so the quality argument has no effect. An empty string on failure decodes
     * to null later, and that entry is dropped.
     */
    fun encodeBitmapToString(bitmap: Bitmap): String {
        return try {
            ByteArrayOutputStream().use { stream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Bitmap encode failed", e)
            ""
        }
    }

    fun decodeBitmapFromString(encodedBitmap: String?): Bitmap? {
        val raw = encodedBitmap?.trim().orEmpty()
        if (raw.isBlank()) return null

        return try {
            // Base64.DEFAULT also accepts the NO_WRAP output written by encodeBitmapToString.
            // decodeByteArray returns null for bytes that are not an image.
            val decodedBytes = Base64.decode(raw, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        } catch (e: Exception) {
            Log.e(TAG, "Bitmap decode failed", e)
            null
        }
    }

    @Suppress("DEPRECATION")
    private fun getUsbDeviceFromIntent(intent: Intent): UsbDevice? {
        // Android 13 added the typed getParcelableExtra; older versions use the untyped,
        // deprecated form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
        } else {
            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
        }
    }

    @Suppress("DEPRECATION")
    private fun getBluetoothDeviceFromIntent(intent: Intent): BluetoothDevice? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
        } else {
            intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
        }
    }

    /**
     * Returns null on devices without Bluetooth, which callers report as a failure.
     */
    private fun getBluetoothAdapter(): BluetoothAdapter? {
        val manager = appContext.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        return manager?.adapter
    }

    private fun getBluetoothDeviceDisplayName(device: BluetoothDevice): String {
        return try {
            // On Android 12 and later, reading the name needs BLUETOOTH_CONNECT. Without it, or on
            // any exception, this returns an empty string and callers substitute a fallback.
            if (hasBluetoothConnectPermission()) device.name.orEmpty() else ""
        } catch (e: Exception) {
            ""
        }
    }

    private fun hasBluetoothConnectPermission(): Boolean {
        // Below Android 12 there is no runtime connect permission, so this is true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                ContextCompat.checkSelfPermission(
                    appContext,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasBluetoothScanPermission(): Boolean {
        // Discovery needs BLUETOOTH_SCAN from Android 12 and fine location before that.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Stream and socket are closed in separate guarded blocks, so a failure closing one does not
     * skip the other. The fields are then cleared, so the next print reconnects.
     */
    private fun disconnectBluetoothInternal() {
        try {
            bluetoothOutputStream?.close()
        } catch (_: Exception) {
            // ignore
        }

        try {
            bluetoothSocket?.close()
        } catch (_: Exception) {
            // ignore
        }

        bluetoothOutputStream = null
        bluetoothSocket = null
    }

    private fun notifyUser(message: String) {
        // With SHOW_TOASTS false, this returns at once; when enabled, the toast is posted to the
        // main thread.
        if (!SHOW_TOASTS) return
        mainHandler.post {
            try {
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
            } catch (_: Exception) {
                // Ignore toast errors when no UI/window is available.
            }
        }
    }

    /**
     * Unregisters the USB receiver and closes Bluetooth. The companion's queue executor is not
     * shut down, so it stays usable by other instances.
     */
    fun cleanup() {
        try {
            if (usbReceiverRegistered) {
                appContext.unregisterReceiver(usbPermissionReceiver)
                usbReceiverRegistered = false
            }
        } catch (_: Exception) {
            // Ignore
        }

        disconnectBluetoothInternal()
    }

    companion object {
        /**
         * These strings are persisted in preferences; changing them would make saved selections
         * fall through to the USB branch.
         */
        const val TRANSPORT_USB = "usb"
        const val TRANSPORT_NETWORK = "network"
        const val TRANSPORT_BLUETOOTH = "bluetooth"

        private const val TAG = "PrinterManagerGeneric"
        private const val DEFAULT_RAW_PORT = 9100
        /**
         * Probed in this order, both when connecting and when scanning.
         */
        private val RAW_PRINTER_PORTS = intArrayOf(9100, 9101)

        private const val CONNECT_TIMEOUT_MS = 2500
        private const val SCAN_CONNECT_TIMEOUT_MS = 220
        private const val SCAN_THREAD_COUNT = 48
        private const val SCAN_MAX_SECONDS = 14L
        private const val BLUETOOTH_DISCOVERY_TIMEOUT_MS = 12_000L
        private const val WRITE_TIMEOUT_MS = 5000
        private const val USB_WRITE_CHUNK_SIZE = 16 * 1024
        private const val RASTER_CHUNK_HEIGHT = 128
        private const val MAX_QUEUE_SIZE = 80

        private const val KEY_PRINTER_TRANSPORT = "PRINTER_TRANSPORT"
        private const val KEY_BLUETOOTH_PRINTER_ADDRESS = "PRINTER_BLUETOOTH_ADDRESS"
        private const val KEY_LAST_CONNECTED_PRINTER_PORT = "PRINTER_LAST_CONNECTED_PORT"

        private const val SHOW_TOASTS = false

        /**
         * Service UUID passed to both RFCOMM socket factories.
         */
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

        /**
         * A single thread shared by every PrinterManager instance: connects, network scans and
         * prints all run one at a time on it.
         */
        private val queueExecutor = Executors.newSingleThreadExecutor()
        /**
         * Also shared across instances, so a trigger from any instance joins the same queue drain.
         */
        private val queueRunning = AtomicBoolean(false)
        private val queueRequested = AtomicBoolean(false)
    }
}
