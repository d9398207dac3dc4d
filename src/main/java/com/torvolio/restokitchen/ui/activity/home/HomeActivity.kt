/*
 * Drives the kitchen display screen. Orders from the backend go into the shared dataList, and the
 * redraws here filter that list into active, on-hold or completed views for a basic and a fancy
 * fragment. Broadcasts received while the receiver is registered do one of three things. They
 * queue order IDs for a debounced new-order load, which falls back to a full reload when it fails
 * or returns nothing; or they apply state flags stored in preferences; or they connect to a pushed
 * printer IP. New active orders go to auto-print when any auto-print switch is on, and staff sign
 * in by PIN or NFC through a passcode lookup.
 */
package com.torvolio.restokitchen.ui.activity.home

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.nfc.tech.NfcA
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.torvolio.restokitchen.R
import com.torvolio.restokitchen.apiclient.APIclient
import com.torvolio.restokitchen.apiclient.ApiService
import com.torvolio.restokitchen.base.BaseActivity
import com.torvolio.restokitchen.comman.DialogUtils
import com.torvolio.restokitchen.databinding.ActivityHomeBinding
import com.torvolio.restokitchen.databinding.CommanAppBarBinding
import com.torvolio.restokitchen.databinding.FaceLockDialogBinding
import com.torvolio.restokitchen.databinding.SendToPayBinding
import com.torvolio.restokitchen.printer.PrinterManager
import com.torvolio.restokitchen.queue.ApiKdsOrderRemoteApi
import com.torvolio.restokitchen.queue.KdsActionType
import com.torvolio.restokitchen.queue.KdsLocalQueueStore
import com.torvolio.restokitchen.queue.KdsOrderActionQueueManager
import com.torvolio.restokitchen.receiptNoteDialog.ReceiptNoteDialog
import com.torvolio.restokitchen.ui.activity.auth.login.LoginActivity
import com.torvolio.restokitchen.ui.activity.auth.login.model.LoginResponce
import com.torvolio.restokitchen.ui.activity.home.adapter.AdapterUiUtils
import com.torvolio.restokitchen.ui.activity.home.fragment.BasicFragment
import com.torvolio.restokitchen.ui.activity.home.fragment.FancyFragment
import com.torvolio.restokitchen.ui.activity.home.model.Data
import com.torvolio.restokitchen.ui.activity.home.model.ExitRespone
import com.torvolio.restokitchen.ui.activity.home.model.GetAccountByPasscodeResponce
import com.torvolio.restokitchen.ui.activity.home.model.GetNewOrderResponce
import com.torvolio.restokitchen.ui.activity.home.model.KitchenOrderResponce
import com.dranorel.trail.util.PermissionHelper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives the result of the notification permission request started in permissionCaller. All four
 * callbacks below are empty, so a grant or a denial leaves the screen as it was.
 */
class HomeActivity : BaseActivity<ActivityHomeBinding>(),
    PermissionHelper.PermissionCallback {
    /**
     * Companion members outlive any one instance of this screen and are reachable from the
     * fragments and other classes without a reference to it. dataList is the single list that the
     * redraws in this class filter. isAutoAcceptChecked, printerManager and receiptNoteDialog are
     * lateinit and are assigned in onCreate, so reading them earlier throws.
     */
    companion object {
        /**
         * 0 while the basic layout is shown, 1 for the fancy layout; written by the two app bar
         * tabs and read by updateOrderData and replaceOrder.
         */
        var currentTab = 0
        /**
         * Holds the auto-print choice saved under AUTO_ACCEPT_CHECKED; onCreate observes it to
         * tick the app bar switch.
         */
        lateinit var isAutoAcceptChecked: MutableLiveData<Boolean>
        var isConnected: Boolean = false
        lateinit var printerManager: PrinterManager
        lateinit var receiptNoteDialog: ReceiptNoteDialog
        /**
         * Orders are kept unique by kitchenOrderID in this class. The new-order load and
         * replaceOrder remove any entry with the same ID before appending the fresh copy, and
         * updateOrderData edits the first match in place.
         */
        var dataList: MutableList<Data> = mutableListOf()
        val ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION"
    }

    /**
     * Assigned only when faceLockDialog runs. Code that can also run after an NFC sign-in
     * therefore guards each use with isInitialized or a try block.
     */
    lateinit var dialogBinding: FaceLockDialogBinding
    lateinit var alertDialog: AlertDialog
    private var nfcAdapter: NfcAdapter? = null
    private var lastPrinterIpFromNotification = ""

    /**
     * 1 while the Completed list replaces the active list in the fancy view; optionShowHold does
     * the same for On Hold. The app bar buttons set one to 1 and the other to 0, and Back sets
     * both to 0, so at most one is ever 1.
     */
    var optionShow = 0
    var optionShowHold = 0
    /**
     * IP and time of the last connection start, used by connectPrinterFromNotification to skip a
     * repeat request for the same IP within 10 seconds.
     */
    private var lastPrinterConnectIp = ""
    private var lastPrinterConnectAttemptAt = 0L
    var runnable: Runnable? = null
    /**
     * The one pending debounced new-order load; each schedule removes the previous one from the
     * handler before posting a new one.
     */
    private var kdsNewOrderLoadRunnable: Runnable? = null
    /**
     * Time the last debounced load actually ran, not when it was asked for; it decides between the
     * short and the long debounce delay.
     */
    private var lastKdsNewOrderLoadAt = 0L
    /**
     * The pending full-reload fallback. As with the new-order load, a new schedule removes the
     * previous one, so a burst of misses causes one reload.
     */
    private var kdsFullRefreshFallbackRunnable: Runnable? = null
    /**
     * Set to true whenever a full-reload fallback is scheduled, and cleared when an offline PIN
     * entry is refused. It is internal so code elsewhere in the module can read and reset it.
     */
    internal var pendingAutoPrintAfterFullRefresh = false
    /**
     * Guards register and unregister, which run from onCreate, onStart, onStop and onDestroy. The
     * receiver is never registered twice or unregistered when absent.
     */
    private var notificationReceiverRegistered = false
    /**
     * True from the first onResume until onDestroy; it keeps later resumes from posting a second
     * copy of the printer retry loop.
     */
    private var printerQueueStarted = false
    private var printerQueueRunnable: Runnable? = null
    /**
     * Built on first use in processKdsLocalQueues, with this screen as the context for both the
     * manager and its remote API.
     */
    private val kdsOrderActionQueueManager by lazy { KdsOrderActionQueueManager(this, ApiKdsOrderRemoteApi(this)) }
    /**
     * Preferences key for the comma-separated IDs of orders already queued for auto-print, kept so
     * a restart does not offer them again.
     */
    private val AUTO_PRINT_QUEUED_ORDER_IDS_KEY = "KDS_AUTO_PRINT_QUEUED_ORDER_IDS"
    /**
     * autoPrintQueuedOrderIds is loaded from preferences in onCreate and trimmed to 300 entries by
     * markOrderAutoPrintQueued; autoPrintRunningOrderIds lives only in memory.
     * autoPrintNewOrdersIfEnabled skips any order whose ID is in either set.
     */
    internal val autoPrintQueuedOrderIds = mutableSetOf<Int>()
    internal val autoPrintRunningOrderIds = mutableSetOf<Int>()
    private var permissionHelper: PermissionHelper? = null
    val appbar: CommanAppBarBinding
        get() = binding.appbar
    /**
     * Labels of the Completed and On Hold buttons, captured at the start of each order load. The
     * redraws for the On Hold and Completed views write them back onto the buttons.
     */
    var buttonNameCom: String = ""
    var buttonNameHol: String = ""
    /**
     * Empty for the active list, or "On Hold" or "Completed". Each redraw of the fancy fragment
     * picks its filter from this value, and the debounced and fallback loads read it when they
     * run, not when they are scheduled.
     */
    var currentState = ""
    /**
     * Main-looper handler shared by the debounced new-order load, the full-reload fallback and the
     * printer queue loop. All three run on the UI thread, and onDestroy removes them from this one
     * handler.
     */
    var handler = Handler(Looper.getMainLooper())
    /**
     * Period in milliseconds of the printer queue retry loop. The first retry runs 30 seconds
     * after the first resume, then every 30 seconds.
     */
    var delay = 30000

    /**
     * Inflates the layout binding whose root onCreate sets as the content view.
     */
    override fun getInjectViewBinding() = ActivityHomeBinding.inflate(layoutInflater)
    /**
     * Starts a network printer connection to the given IP and shows its progress in the printer
     * dialog; a blank IP after trimming does nothing. A repeat for the same IP is ignored only
     * while the dialog is still open and fewer than 10,000 ms have passed. A second push 4,000 ms
     * after the first with the dialog open returns at once. The same push after 12,000 ms, or
     * after the dialog was hidden, starts a new attempt.
     */
    private fun connectPrinterFromNotification(ipAddress: String) {
        val ip = ipAddress.trim()
        if (ip.isBlank()) return

        val now = System.currentTimeMillis()
        if (ip == lastPrinterConnectIp && now - lastPrinterConnectAttemptAt < 10_000L) {
            if (printerConnectionDialog?.isShowing == true) return
        }

        // Recorded before the connection starts, so a duplicate that arrives while this attempt is
        // still connecting already meets the throttle above.
        lastPrinterConnectIp = ip
        lastPrinterConnectAttemptAt = now
        lastPrinterIpFromNotification = ip

        showPrinterConnectionDialog(
            ipAddress = ip,
            message = "Connecting to generic ESC/POS printer $ip ...",
            showProgress = true
        )

        // Each callback posts its work to the UI thread, because it touches dialog views and
        // starts queue processing.
        printerManager.connectNet(ip, object : PrinterManager.PrinterConnectionCallback {
            override fun onConnecting(ipAddress: String) {
                runOnUiThread {
                    showPrinterConnectionDialog(
                        ipAddress = ipAddress,
                        message = "Connecting to generic ESC/POS printer $ipAddress ...",
                        showProgress = true
                    )
                }
            }

            override fun onConnected(ipAddress: String) {
                runOnUiThread {
                    lastPrinterIpFromNotification = ipAddress
                    lastPrinterConnectIp = ipAddress

                    showPrinterConnectionDialog(
                        ipAddress = ipAddress,
                        message = "Printer connected and saved. It will reconnect automatically when the app opens.",
                        showProgress = false
                    )

                    printerConnectionProgressBar?.visibility = View.GONE
                    addPrinterIpToDropdown(ipAddress)
                    // Once a printer is connected, waiting print jobs and queued order actions are
                    // pushed right away instead of waiting for the 30-second retry loop.
                    processKdsLocalQueues()
                }
            }

            override fun onFailed(ipAddress: String, message: String) {
                runOnUiThread {
                    showPrinterConnectionDialog(
                        ipAddress = ipAddress,
                        message = "Printer connection failed: $message",
                        showProgress = false
                    )

                    printerConnectionProgressBar?.visibility = View.GONE
                }
            }
        })
    }

    /**
     * These view references are set only while the printer dialog is open and are nulled by its
     * dismiss listener. Connection and scan callbacks that arrive later therefore reach nothing
     * through their safe calls.
     */
    private var printerConnectionDialog: AlertDialog? = null
    private var printerConnectionProgressBar: ProgressBar? = null
    private var printerConnectionStatusText: TextView? = null
    private var printerIpSpinner: Spinner? = null
    private var printerManualIpEditText: EditText? = null
    private var printerIpAdapter: ArrayAdapter<String>? = null
    private var bluetoothPrinterSpinner: Spinner? = null
    private var bluetoothPrinterAdapter: ArrayAdapter<String>? = null
    /**
     * Backing lists for the two spinners. They belong to the screen rather than to the dialog, so
     * printers found earlier are still listed when the dialog is opened again.
     */
    private val discoveredPrinterIps = mutableListOf<String>()
    private val discoveredBluetoothPrinters = mutableListOf<String>()
    /**
     * Maps the text shown in the Bluetooth spinner to the device address; a later printer with the
     * same display text replaces the earlier address.
     */
    private val bluetoothPrinterAddressByDisplay = mutableMapOf<String, String>()

    /**
     * Shows the printer dialog or, when it is already open, only updates its status text, progress
     * bar and manual IP field, so repeated calls from connection callbacks never stack dialogs.
     * The IP is added to the dropdown in either case. When the screen is finishing or destroyed
     * nothing happens, since no dialog can be shown on it.
     */
    private fun showPrinterConnectionDialog(
        ipAddress: String,
        message: String,
        showProgress: Boolean
    ) {
        if (isFinishing || isDestroyed) return

        if (ipAddress.isNotBlank()) {
            addPrinterIpToDropdown(ipAddress)
        }

        if (printerConnectionDialog?.isShowing == true) {
            printerConnectionStatusText?.text = message
            printerConnectionProgressBar?.visibility = if (showProgress) View.VISIBLE else View.GONE

            if (ipAddress.isNotBlank()) {
                printerManualIpEditText?.setText(ipAddress)
            }
            return
        }

        // The whole dialog is built in code as one vertical column. From top to bottom it holds
        // title, subtitle, IP spinner, manual IP field, Wi-Fi buttons, Bluetooth title, Bluetooth
        // spinner and buttons, progress bar, status line and action buttons.
        val context = this

        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dpToPx(22), dpToPx(18), dpToPx(22), dpToPx(10))
        }

        val title = TextView(context).apply {
            text = "Printer connection"
            textSize = 20f
            setTextColor(ContextCompat.getColor(context, com.torvolio.restokitchen.R.color.black))
        }

        val subtitle = TextView(context).apply {
            text = "Search the network, choose a printer, or enter the IP manually."
            textSize = 14f
            setPadding(0, dpToPx(6), 0, dpToPx(6))
        }

        // The saved network printer IP and the passed IP are put in the dropdown first, so the
        // spinner has an entry whenever either is known.
        val savedIp = appPreferences.getString("PRINTER_IP_ADDRESS", "").orEmpty()
        if (savedIp.isNotBlank()) addPrinterIpToDropdown(savedIp)
        if (ipAddress.isNotBlank()) addPrinterIpToDropdown(ipAddress)

        // The adapter wraps discoveredPrinterIps directly, so addPrinterIpToDropdown only has to
        // change the list and call notifyDataSetChanged.
        val spinner = Spinner(context)
        val adapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_item,
            discoveredPrinterIps
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter

        val bluetoothTitle = TextView(context).apply {
            text = "Bluetooth printers"
            textSize = 14f
            setPadding(0, dpToPx(10), 0, dpToPx(4))
        }

        val bluetoothSpinner = Spinner(context)
        val btAdapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_item,
            discoveredBluetoothPrinters
        )
        btAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        bluetoothSpinner.adapter = btAdapter

        val editText = EditText(context).apply {
            hint = "Printer IP address"
            setSingleLine(true)
            // Pre-filled with the passed IP, or with the saved IP when none was passed.
            setText(ipAddress.ifBlank { savedIp })
        }

        val progress = ProgressBar(context).apply {
            isIndeterminate = true
            visibility = if (showProgress) View.VISIBLE else View.GONE
        }

        val statusText = TextView(context).apply {
            text = message
            textSize = 15f
            setPadding(0, dpToPx(8), 0, dpToPx(12))
        }

        val buttonRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
        }

        val scanButton = Button(context).apply {
            text = "Search Wi-Fi"
            setOnClickListener { scanNetworkPrinters() }
        }

        val scanBluetoothButton = Button(context).apply {
            text = "Search Bluetooth"
            setOnClickListener { scanBluetoothPrinters() }
        }

        val connectBluetoothButton = Button(context).apply {
            text = "Connect BT"
            setOnClickListener { connectSelectedBluetoothPrinter() }
        }

        val connectButton = Button(context).apply {
            text = "Connect"
            // The typed IP wins over the spinner. With the field empty, the spinner entry is used
            // up to its first colon, so an entry of host:9100 connects to host. With neither, the
            // status line asks for an IP and nothing is started.
            setOnClickListener {
                val selectedIp = printerIpSpinner?.selectedItem as? String
                val manualIp = printerManualIpEditText?.text?.toString()?.trim().orEmpty()
                val finalIp = manualIp.ifBlank { selectedIp.orEmpty().substringBefore(":").trim() }
                if (finalIp.isBlank()) {
                    printerConnectionStatusText?.text = "Please search or enter a printer IP address."
                } else {
                    connectPrinterFromNotification(finalIp)
                }
            }
        }

        val testButton = Button(context).apply {
            text = "Test"
            setOnClickListener {
                // The status line says queued as soon as the call returns; it does not wait for
                // the receipt to print.
                printerManager.testPrintText()
                printerConnectionStatusText?.text = "Test receipt queued."
            }
        }

        val settingsButton = Button(context).apply {
            text = "Settings"
            setOnClickListener { openPrinterSettingsScreen() }
        }

        val reconnectButton = Button(context).apply {
            text = "Reconnect Saved"
            setOnClickListener {
                // Reconnects with whatever transport was saved. The text below is set at once and
                // is not updated by the outcome, which is only logged.
                reconnectSavedPrinterOnStartup()
                printerConnectionStatusText?.text = "Trying saved printer connection ..."
            }
        }

        val closeButton = Button(context).apply {
            text = "Hide"
            setOnClickListener { printerConnectionDialog?.dismiss() }
        }

        buttonRow.addView(scanButton)
        buttonRow.addView(connectButton)
        buttonRow.addView(testButton)

        val bluetoothButtonRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
        }
        bluetoothButtonRow.addView(scanBluetoothButton)
        bluetoothButtonRow.addView(connectBluetoothButton)

        val actionRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
        }
        actionRow.addView(settingsButton)
        actionRow.addView(reconnectButton)
        actionRow.addView(closeButton)

        content.addView(title)
        content.addView(subtitle)
        content.addView(spinner)
        content.addView(editText)
        content.addView(buttonRow)
        content.addView(bluetoothTitle)
        content.addView(bluetoothSpinner)
        content.addView(bluetoothButtonRow)
        content.addView(progress)
        content.addView(statusText)
        content.addView(actionRow)

        // The references are stored only after every view exists, so later updates always address
        // a complete dialog.
        printerConnectionStatusText = statusText
        printerConnectionProgressBar = progress
        printerIpSpinner = spinner
        printerManualIpEditText = editText
        printerIpAdapter = adapter
        bluetoothPrinterSpinner = bluetoothSpinner
        bluetoothPrinterAdapter = btAdapter

        printerConnectionDialog = AlertDialog.Builder(context)
            .setView(content)
            .setCancelable(true)
            .create()
            .also {
                // Dismiss nulls all seven view references, while discoveredPrinterIps and the
                // Bluetooth lists are kept for the next opening. printerConnectionDialog itself is
                // kept, but isShowing is false after dismiss, so the next call builds a new
                // dialog.
                it.setOnDismissListener {
                    printerConnectionStatusText = null
                    printerConnectionProgressBar = null
                    printerIpSpinner = null
                    printerManualIpEditText = null
                    printerIpAdapter = null
                    bluetoothPrinterSpinner = null
                    bluetoothPrinterAdapter = null
                }
                it.show()
            }
    }

    /**
     * Returns true when the permissions a Bluetooth search needs are already granted: from Android
     * 12 on these are BLUETOOTH_CONNECT and BLUETOOTH_SCAN, before that ACCESS_FINE_LOCATION. If
     * any is missing it asks for them with request code 7205 and returns false. The caller then
     * stops, and the user has to press the button again after granting.
     */
    private fun ensureBluetoothPermissionsForSearch(): Boolean {
        val missing = mutableListOf<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                missing.add(Manifest.permission.BLUETOOTH_CONNECT)
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                missing.add(Manifest.permission.BLUETOOTH_SCAN)
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                missing.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }

        if (missing.isNotEmpty()) {
            requestPermissions(missing.toTypedArray(), 7205)
            printerConnectionStatusText?.text = "Please allow Bluetooth permission, then press Search Bluetooth again."
            return false
        }
        return true
    }

    /**
     * Runs a Bluetooth printer search after the permission check and mirrors its progress in the
     * dialog. Each printer is added to the spinner as it is found, and the final list is added
     * again, which the duplicate check in addBluetoothPrinterToDropdown makes harmless.
     */
    private fun scanBluetoothPrinters() {
        if (!ensureBluetoothPermissionsForSearch()) return

        printerConnectionProgressBar?.visibility = View.VISIBLE
        printerConnectionStatusText?.text = "Searching Bluetooth printers ..."

        printerManager.discoverBluetoothPrinters(object : PrinterManager.BluetoothDiscoveryCallback {
            override fun onScanStarted(message: String) {
                runOnUiThread {
                    printerConnectionProgressBar?.visibility = View.VISIBLE
                    printerConnectionStatusText?.text = message
                }
            }

            override fun onPrinterFound(printer: PrinterManager.BluetoothPrinter) {
                runOnUiThread {
                    addBluetoothPrinterToDropdown(printer)
                    printerConnectionStatusText?.text = "Found Bluetooth printer: ${printer.displayName}"
                }
            }

            override fun onScanFinished(printers: List<PrinterManager.BluetoothPrinter>) {
                runOnUiThread {
                    printerConnectionProgressBar?.visibility = View.GONE
                    printers.forEach { addBluetoothPrinterToDropdown(it) }
                    printerConnectionStatusText?.text = if (printers.isEmpty()) {
                        "No Bluetooth printers found. Pair the printer in Android Bluetooth settings first, then search again."
                    } else {
                        "Found ${printers.size} Bluetooth printer(s). Choose one and press Connect BT."
                    }
                }
            }

            override fun onScanFailed(message: String) {
                runOnUiThread {
                    printerConnectionProgressBar?.visibility = View.GONE
                    printerConnectionStatusText?.text = message
                }
            }
        })
    }

    /**
     * Adds a printer to the Bluetooth spinner; entries with a blank name or blank address are
     * ignored. The list is sorted by text after each new entry, and an already listed name only
     * updates its address.
     */
    private fun addBluetoothPrinterToDropdown(printer: PrinterManager.BluetoothPrinter) {
        val display = printer.displayName
        if (display.isBlank() || printer.address.isBlank()) return
        bluetoothPrinterAddressByDisplay[display] = printer.address
        if (!discoveredBluetoothPrinters.contains(display)) {
            discoveredBluetoothPrinters.add(display)
            discoveredBluetoothPrinters.sort()
        }
        bluetoothPrinterAdapter?.notifyDataSetChanged()
    }

    /**
     * Connects to the printer picked in the Bluetooth spinner by looking its text up in
     * bluetoothPrinterAddressByDisplay. With nothing selected the lookup uses a null key, finds
     * nothing, and the status line asks the user to search first.
     */
    private fun connectSelectedBluetoothPrinter() {
        if (!ensureBluetoothPermissionsForSearch()) return
        val selected = bluetoothPrinterSpinner?.selectedItem as? String
        val address = bluetoothPrinterAddressByDisplay[selected] ?: ""

        if (address.isBlank()) {
            printerConnectionStatusText?.text = "Search and choose a Bluetooth printer first."
            return
        }

        printerConnectionProgressBar?.visibility = View.VISIBLE
        printerConnectionStatusText?.text = "Connecting Bluetooth printer $selected ..."

        printerManager.connectBluetooth(address, object : PrinterManager.PrinterConnectionCallback {
            override fun onConnected(ipAddress: String) {
                runOnUiThread {
                    printerConnectionProgressBar?.visibility = View.GONE
                    printerConnectionStatusText?.text = "Bluetooth printer connected and saved. It will reconnect automatically when the app opens."
                    processKdsLocalQueues()
                }
            }

            override fun onFailed(ipAddress: String, message: String) {
                runOnUiThread {
                    printerConnectionProgressBar?.visibility = View.GONE
                    printerConnectionStatusText?.text = "Bluetooth connection failed: $message"
                }
            }
        })
    }

    /**
     * Runs a network printer search and mirrors its progress in the dialog. Found IPs are added to
     * the dropdown both as they arrive and from the final list.
     */
    private fun scanNetworkPrinters() {
        if (isFinishing || isDestroyed) return

        printerConnectionProgressBar?.visibility = View.VISIBLE
        printerConnectionStatusText?.text = "Searching for network printers ..."

        printerManager.discoverNetworkPrinters(object : PrinterManager.PrinterDiscoveryCallback {
            override fun onScanStarted(message: String) {
                runOnUiThread {
                    printerConnectionProgressBar?.visibility = View.VISIBLE
                    printerConnectionStatusText?.text = message
                }
            }

            override fun onPrinterFound(ipAddress: String, port: Int) {
                runOnUiThread {
                    addPrinterIpToDropdown(ipAddress)
                    printerConnectionStatusText?.text = "Found printer: $ipAddress:$port"
                }
            }

            override fun onScanFinished(printers: List<String>) {
                runOnUiThread {
                    printerConnectionProgressBar?.visibility = View.GONE

                    if (printers.isEmpty()) {
                        printerConnectionStatusText?.text =
                            "No printers found. Make sure the printer and tablet are on the same Wi-Fi/LAN."
                    } else {
                        printers.forEach { addPrinterIpToDropdown(it) }
                        printerConnectionStatusText?.text =
                            "Found ${printers.size} printer(s). Choose one and press Connect."
                        // Only an empty manual field is filled with the first result, so an IP the
                        // user already typed is not overwritten.
                        if (printerManualIpEditText?.text?.toString().isNullOrBlank()) {
                            printerManualIpEditText?.setText(printers.first())
                        }
                    }
                }
            }

            override fun onScanFailed(message: String) {
                runOnUiThread {
                    printerConnectionProgressBar?.visibility = View.GONE
                    printerConnectionStatusText?.text = message
                }
            }
        })
    }

    /**
     * Adds an IP to the dropdown after trimming it and cutting off any port, so " host:9100 "
     * becomes host and the same printer is listed once. The list is sorted as text, so an IP
     * ending in .12 sorts before one ending in .2.
     */
    private fun addPrinterIpToDropdown(ipAddress: String) {
        val ip = ipAddress.trim().substringBefore(":")
        if (ip.isBlank()) return

        if (!discoveredPrinterIps.contains(ip)) {
            discoveredPrinterIps.add(ip)
            discoveredPrinterIps.sort()
        }

        printerIpAdapter?.notifyDataSetChanged()
    }

    /**
     * Reconnects the printer saved by PrinterManager. A saved transport of "bluetooth" uses the
     * saved address, and "network" uses PRINTER_IP_ADDRESS from preferences; a blank address or IP
     * returns without trying. On success the local queues are processed. Failures are only logged,
     * so startup shows no error. With any other transport value no connection is made and waiting
     * orders are pushed to printing directly.
     */
    private fun reconnectSavedPrinterOnStartup() {
        val transport = printerManager.getSavedPrinterTransport()

        if (transport == "bluetooth") {
            val address = printerManager.getSavedBluetoothAddress()
            if (address.isBlank()) return

            printerManager.connectBluetooth(address, object : PrinterManager.PrinterConnectionCallback {
                override fun onConnected(ipAddress: String) {
                    runOnUiThread {
                        Log.d("PrinterAutoReconnect", "Connected to saved Bluetooth printer: $ipAddress")
                        processKdsLocalQueues()
                    }
                }

                // This callback touches no views, so it logs without switching to the UI thread.
                override fun onFailed(ipAddress: String, message: String) {
                    Log.w("PrinterAutoReconnect", "Saved Bluetooth reconnect failed: $ipAddress $message")
                }
            })
            return
        }

        if (transport == "network") {
            val savedIp = appPreferences.getString("PRINTER_IP_ADDRESS", "").orEmpty()
            if (savedIp.isBlank()) return

            lastPrinterIpFromNotification = savedIp
            lastPrinterConnectIp = savedIp

            printerManager.connectNet(savedIp, object : PrinterManager.PrinterConnectionCallback {
                override fun onConnected(ipAddress: String) {
                    runOnUiThread {
                        addPrinterIpToDropdown(ipAddress)
                        Log.d("PrinterAutoReconnect", "Connected to saved network printer: $ipAddress")
                        processKdsLocalQueues()
                    }
                }

                override fun onFailed(ipAddress: String, message: String) {
                    Log.w("PrinterAutoReconnect", "Saved network reconnect failed: $ipAddress $message")
                }
            })
            return
        }

        printerManager.pushUnPrintedOrdersForPrint()
    }

    /**
     * Opens the printer settings screen by class name. If that activity cannot be started, for
     * example because it is not declared in the manifest, startActivity throws and the user sees a
     * toast instead of a crash.
     */
    private fun openPrinterSettingsScreen() {
        try {
            val intent = Intent().apply {
                setClassName(this@HomeActivity, "com.torvolio.restokitchen.printer.R80Activity")
            }
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "Printer settings page not found.", Toast.LENGTH_SHORT).show()
            Log.e("PrinterSettings", "Unable to open printer settings page", e)
        }
    }

    /**
     * Converts density-independent pixels to pixels, dropping the fraction: 22 dp at a density of
     * 2.625 is 57.75 and becomes 57.
     */
    private fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        return (dp * density).toInt()
    }

    /**
     * The receiver is also registered in onCreate, and the flag in registerKdsReceivers makes this
     * second call a no-op. After onStop unregisters, each onStart registers again, so broadcasts
     * arrive only between onCreate or onStart and the next onStop.
     */
    override fun onStart() {
        super.onStart()
        registerKdsReceivers()
    }

    override fun onStop() {
        unregisterKdsReceivers()
        super.onStop()
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode, where a swipe shows them only
     * briefly, and lets the window draw behind where they were.
     */
    private fun makeFullScreen() {
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
    }

    /**
     * Sets up the screen in an order the rest of the class depends on. The saved auto-print IDs
     * are loaded before the first order load, the first full load is started, the receiver is
     * registered, and both fragments are placed. The printer manager is then created and
     * reconnected, and the auto-print state and switch are wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        makeFullScreen()
        setContentView(binding.root)

        // Loaded before any order load, so orders queued for auto-print in an earlier session are
        // already in the set and are not offered again.
        loadAutoPrintQueuedOrderIds()
        receiptNoteDialog = ReceiptNoteDialog(this)
        setClickListener()
        getKichenOrderApi("")
        registerKdsReceivers()

        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_basicLayout, BasicFragment())
            .commit()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_fancyLayout, FancyFragment())
            .commit()

        printerManager = PrinterManager(this)
        reconnectSavedPrinterOnStartup()
        binding.flBasicLayout.visibility = View.VISIBLE

        // Only the exact string "true" counts as on; a missing key reads as "false".
        isAutoAcceptChecked = MutableLiveData(
            appPreferences.getString("AUTO_ACCEPT_CHECKED", "false") == "true"
        )

        isAutoAcceptChecked.observe(this) { isChecked ->
            binding.appbar.autoPrint.isChecked = isChecked
        }

        // Turning the switch on saves the choice and immediately offers every active order in
        // dataList to auto-print. LiveData delivers to the observer above only once the screen is
        // started, after this listener is set. A saved true that ticks an unticked switch at
        // startup therefore runs this branch as well.
        binding.appbar.autoPrint.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                appPreferences.saveString("AUTO_ACCEPT_CHECKED", "true")
                isAutoAcceptChecked.postValue(true)

                val currentVisibleOrders = dataList
                    .filter { isActivePrintableOrder(it) }

                autoPrintNewOrdersIfEnabled(currentVisibleOrders, "auto-print-toggle-on")
            } else {
                appPreferences.saveString("AUTO_ACCEPT_CHECKED", "false")
                isAutoAcceptChecked.postValue(false)
            }
        }

        // A missing adapter means the device has no NFC and tag reading is skipped. A disabled
        // adapter only triggers a warning here; reader mode is turned on in onResume.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        if (nfcAdapter != null && !nfcAdapter!!.isEnabled) {
            Toast.makeText(
                this,
                "NFC is supported but not enabled. Please enable it in settings.",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Handles both KDS broadcast actions. Order IDs in the intent extras win: they are stored as
     * pending, a debounced new-order load is scheduled, and nothing else runs. Otherwise the order
     * ID and state flags are read from preferences and at most one state change is applied. After
     * that, either a pushed printer IP is connected or the local queues are retried.
     */
    private val notificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val kitchenOrderIds = extractKitchenOrderIdsFromIntent(intent)
            if (kitchenOrderIds.isNotEmpty()) {
                KdsLocalQueueStore.addPendingOrderIds(this@HomeActivity, kitchenOrderIds)
                scheduleKdsNewOrderLoad("push-with-order-ids")
                return
            }

            // These values come from preferences, not from the intent, so the sender must save
            // them before broadcasting. Only IP_Address is cleared here; the order flags stay, and
            // a later broadcast without order IDs acts on the same values again.
            val orderId = appPreferences.getString("OrderID", "") ?: ""
            val completeOrderFlag = appPreferences.getString("complete_order", "") ?: ""
            val holdOrderFlag = appPreferences.getString("hold_order", "") ?: ""
            val canceledOrderFlag = appPreferences.getString("Canceled_order", "") ?: ""
            val newOrderFlag = appPreferences.getString("New_order", "") ?: ""
            val printerIp = appPreferences.getString("IP_Address", "") ?: ""

            // The flags are checked in the order new, complete, hold, canceled, and only the first
            // non-empty one is acted on. OrderID 42 with complete_order False and hold_order True
            // only reprocesses order 42. A value other than True or False, and canceled False,
            // change nothing.
            if (orderId != "" && newOrderFlag != "") {
                if (newOrderFlag.equals("True", ignoreCase = true)) {
                    scheduleKdsNewOrderLoad("push-new-order-flag")
                }
            } else if (orderId != "" && completeOrderFlag != "") {
                if (completeOrderFlag.equals("True", ignoreCase = true)) {
                    updateOrderData(orderId.toInt(), "complete_order")
                } else if (completeOrderFlag.equals("False", ignoreCase = true)) {
                    updateOrderData(orderId.toInt(), "re_process")
                }
            } else if (orderId != "" && holdOrderFlag != "") {
                if (holdOrderFlag.equals("True", ignoreCase = true)) {
                    updateOrderData(orderId.toInt(), "hold_order")
                } else if (holdOrderFlag.equals("False", ignoreCase = true)) {
                    updateOrderData(orderId.toInt(), "unHold_order")
                }
            } else if (orderId != "" && canceledOrderFlag != "") {
                if (canceledOrderFlag.equals("True", ignoreCase = true)) {
                    updateOrderData(orderId.toInt(), "Canceled_order")
                    Toast.makeText(this@HomeActivity, "Canceled_order Notification", Toast.LENGTH_SHORT)
                        .show()
                }
            }

            // The pushed IP is cleared before connecting, so the next broadcast does not start the
            // same connection again.
            if (printerIp.isNotBlank()) {
                appPreferences.saveString("IP_Address", "")
                connectPrinterFromNotification(printerIp)
            } else {
                lifecycleScope.launch {
                    socketNotification()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Asked once per screen: the permission prompt itself pauses and resumes this screen.
        if (permissionHelper == null) permissionCaller()

        // Reader mode with FLAG_READER_SKIP_NDEF_CHECK passes every NFC-A tag straight to
        // handleTags without the system reading NDEF first; the toast above appears on every
        // resume.
        if (nfcAdapter != null) {
            toast("adapter enable reader mode...")
            nfcAdapter?.enableReaderMode(
                this as Activity,
                { tag -> handleTags(tag) }, NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null
            )
        }
        // The printer queue loop starts only on the first resume and keeps running while paused;
        // only onDestroy stops it. The queue processing and pending-order load below run on every
        // resume.
        startPrinterQueueWatcher()
        lifecycleScope.launch {
            processKdsLocalQueues()
            loadKitchenOrdersFromPendingSession()
        }
    }

    /**
     * Reader mode is on only while the screen is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        nfcAdapter?.disableReaderMode(this)
    }

    /**
     * Reads a passcode from an NFC-A tag and sends it to processNfcData. The reply is turned into
     * space-separated hex, the first three bytes are dropped, and only printable ASCII codes 32 to
     * 126 are kept. So remaining bytes 0x00, 0x31, 0x32 give "12". Every "Ten" is then removed
     * before use. A tag without NFC-A is ignored, and any thrown error is shown as a toast of its
     * message.
     */
    private fun handleTags(tag: Tag?) {
        if (tag == null) return
        try {
            val techList = tag.techList
            if (techList != null && techList.contains(NfcA::class.java.name)) {
                val nfcA = NfcA.get(tag)
                nfcA.connect()

                val command = byteArrayOf(0x30.toByte(), 0x04.toByte()) // READ command starting at page 4
                // A failed read still releases the tag before the error is shown.
                val result: ByteArray = try { nfcA.transceive(command) } catch (e: Exception) { nfcA.close(); throw e }

                val response = result.joinToString(" ") { String.format("%02X", it) }
                val data = response.split(" ").drop(3)

                val dataOfByte = StringBuilder()

                for (char in data) {
                    val asciiValue = char.toInt(16)
                    if (asciiValue >= 32 && asciiValue < 127) {
                        dataOfByte.append(asciiValue.toChar())
                    }
                }
                val modifiedString = dataOfByte.toString()
                val finalModifiedString = modifiedString.replace("Ten", "")
                toast(finalModifiedString)
                // Handed to the UI thread because processNfcData shows a progress dialog and
                // toasts.
                runOnUiThread {
                    processNfcData(finalModifiedString)
                }

                nfcA.close()
            }
        } catch (e: Exception) {
            toast(e.localizedMessage)
        }
    }

    /**
     * Posts a short toast from any thread; a null message is shown as the text "null".
     */
    private fun toast(msg: String?) {
        runOnUiThread {
            Toast.makeText(this, msg.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Reads every NDEF record on a tag and decodes each payload as UTF-8. Each result is shown and
     * passed to processNfcData on the UI thread; a tag without NDEF support gets a toast and
     * nothing else.
     */
    private fun handleNfcTag(tag: Tag?) {
        try {
            val ndef = Ndef.get(tag)
            if (ndef != null) {
                ndef.connect()
                val ndefMessage: NdefMessage? = ndef.ndefMessage
                ndefMessage?.records?.forEach { record: NdefRecord ->
                    val payloadBytes = record.payload

                    val payloadString = String(payloadBytes, Charsets.UTF_8)

                    runOnUiThread {
                        Toast.makeText(this, "NFC Data: $payloadString", Toast.LENGTH_SHORT).show()
                        processNfcData(payloadString)
                    }
                }
                ndef.close()
            } else {
                runOnUiThread {
                    Toast.makeText(this, "NFC tag is not NDEF formatted", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            runOnUiThread {
                Toast.makeText(this, "Error handling NFC tag: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Signs in the staff member whose passcode came from a tag, using the kitchen screen and
     * business IDs from the stored CUSTOMER_DATA login. Missing CUSTOMER_DATA, or JSON that fails
     * to parse, ends in a toast instead of a request.
     */
    private fun processNfcData(payloadString: String) {
        try {
            val customerData = appPreferences.getString("CUSTOMER_DATA")
                ?: throw IllegalArgumentException("Customer data is null")

            val loginResponse = Gson().fromJson(customerData, LoginResponce::class.java)
            getAccountByPasscodeApi(
                kitchenScreenID = loginResponse.data.kitchenScreenID,
                businessID = loginResponse.data.businessID,
                code = payloadString
            )
        } catch (e: Exception) {
            e.printStackTrace()
            runOnUiThread {
                Toast.makeText(this, "Error processing NFC data: ${e.message}", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Runs only for configuration changes that this screen handles itself. Landscape shows the
     * live view and auto-print switch, and portrait hides them. In both, a stored sign-in puts the
     * first name in the app bar, at 12 sp if it has more than seven characters and 14 sp
     * otherwise, so a nine-letter name is drawn at 12 sp.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        var dataLogger = appPreferences.getString("LoggerData", "")
        // Gson returns null for an empty string, so a signed-out screen with empty LoggerData
        // skips the name update below.
        var loggerData = Gson().fromJson(dataLogger, GetAccountByPasscodeResponce::class.java)

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("Kelvane", "ORIENTATION_LANDSCAPE")
            binding.appbar.viewLive.visibility = View.VISIBLE
            binding.appbar.autoPrint.visibility = View.VISIBLE

            if (loggerData != null) {
                var userName = loggerData.data.account_FName.toString()
                binding.appbar.tvUserName.text = userName

                if (userName.length > 7) {
                    binding.appbar.tvUserName.textSize = 12F
                } else {
                    binding.appbar.tvUserName.textSize = 14F
                }
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("Kelvane", "ORIENTATION_PORTRAIT")
            binding.appbar.viewLive.visibility = View.GONE
            binding.appbar.autoPrint.visibility = View.GONE

            if (loggerData != null) {
                var userName = loggerData.data.account_FName
                binding.appbar.tvUserName.text = userName

                if (userName.length > 7) {
                    binding.appbar.tvUserName.textSize = 12F
                } else {
                    binding.appbar.tvUserName.textSize = 14F
                }
            }
        }
    }

    /**
     * Shows the name and shrinks its text until it fits 150 dp. At a density of 2 the limit is 300
     * px. The size drops 1 px per step while the text is still wider and the size is above 10 px,
     * so the loop ends near 10 px even if the name is still wider.
     */
    fun setUserName(textView: TextView, userName: String) {
        textView.text = userName
        val desiredWidthInDp = 150f
        val desiredWidthInPixels = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, desiredWidthInDp, textView.resources.displayMetrics
        ).toInt()

        val paint = textView.paint
        val textWidth = paint.measureText(userName)
        if (textWidth > desiredWidthInPixels) {
            var newTextSize = textView.textSize
            while (paint.measureText(userName) > desiredWidthInPixels && newTextSize > 10) {
                newTextSize -= 1f
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize)
            }
        }
    }

    /**
     * Wires the app bar once from onCreate: the tabs switch layouts, Exit and Logout open their
     * dialogs, Refresh starts a full load, and the header is filled from the saved sign-in. The
     * Completed and On Hold buttons are wired later, by updateOrderData and replaceOrder.
     */
    fun setClickListener() {
        binding.appbar.basic.setOnClickListener {
            currentTab = 0
            binding.appbar.basic.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            ) // Selected color
            binding.appbar.fancy.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.chocolate
                )
            ) // Unselected color

            // The Completed and On Hold buttons belong to the fancy layout, so the basic tab hides
            // them and the fancy tab shows them.
            binding.flBasicLayout.visibility = View.VISIBLE
            binding.flFancyLayout.visibility = View.GONE

            binding.appbar.mbCompletedBtn.visibility = View.GONE
            binding.appbar.mbOnHoldBtn.visibility = View.GONE
        }
        binding.appbar.fancy.setOnClickListener {
            currentTab = 1
            binding.appbar.basic.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.chocolate
                )
            ) // Unselected color
            binding.appbar.fancy.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            ) // Selected color

            binding.flBasicLayout.visibility = View.GONE
            binding.flFancyLayout.visibility = View.VISIBLE

            binding.appbar.mbCompletedBtn.visibility = View.VISIBLE
            binding.appbar.mbOnHoldBtn.visibility = View.VISIBLE
        }

        binding.appbar.mbExitBtn.setOnClickListener {
            exitAlert()
        }

        // Logout works only with a network connection. It resets the header, forgets the signed-in
        // staff member and opens the PIN dialog at once, so the next person can sign in.
        binding.appbar.mbLogoutBtn.setOnClickListener {
            val isConnected = isInternetAvailable(this)
            if (isConnected) {
                binding.appbar.mbLogoutBtn.text = "Login"
                binding.appbar.tvUserName.text = "Not Loggedin"

                if ("Not Loggedin".length > 7) {
                    binding.appbar.tvUserName.textSize = 12F
                } else {
                    binding.appbar.tvUserName.textSize = 14F
                }
                binding.appbar.profileImage.setImageResource(R.drawable.logo)

                appPreferences.saveString("LoggerData", "")
                appPreferences.saveString("userLogin", "")

                val customerData = appPreferences.getString("CUSTOMER_DATA", "")
                var data = Gson().fromJson(customerData, LoginResponce::class.java)
                // Personal_ID is reset from the stored customer login and the staff member's
                // Personal_ID2 cleared before the PIN dialog opens.
                appPreferences.saveString("Personal_ID", data.data.personalID.toString())
                appPreferences.saveString("Personal_ID2", "")
                faceLockDialog()

            } else {
                Toast.makeText(this, "Check your Internet connection", Toast.LENGTH_SHORT).show()
            }
        }

        binding.appbar.ivRefreshBtn.setOnClickListener {
            getKichenOrderApi("")
        }

        // A non-empty userLogin means a staff member signed in earlier. The header is then rebuilt
        // from the LoggerData JSON; otherwise it shows the signed-out state.
        if (appPreferences.getString("userLogin", "") != "") {
            binding.appbar.mbLogoutBtn.text = "Logout"
            var dataLogger = appPreferences.getString("LoggerData", "")
            var data = Gson().fromJson(dataLogger, GetAccountByPasscodeResponce::class.java)

            // The profile picture is Base64 text. Text that is not valid Base64 throws
            // IllegalArgumentException and shows the error icon. Bytes that decode but are not an
            // image give a null bitmap from BitmapFactory, which leaves the view empty.
            if (data?.data?.account_Profile_Picture_File_Bytes.isNullOrEmpty()) {
                Log.e("ProfilePicture", "Profile picture bytes are null or empty!")
                binding.appbar.profileImage.setImageResource(com.google.android.material.R.drawable.mtrl_ic_error) // Set default image
            } else {
                try {
                    val imageBytes = Base64.decode(
                        data.data.account_Profile_Picture_File_Bytes, Base64.DEFAULT
                    )
                    val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                    binding.appbar.profileImage.setImageBitmap(bitmap)
                } catch (e: IllegalArgumentException) {
                    Log.e(
                        "ProfilePicture",
                        "Invalid Base64 string: ${data.data.account_Profile_Picture_File_Bytes}",
                        e
                    )
                    binding.appbar.profileImage.setImageResource(com.google.android.material.R.drawable.mtrl_ic_error) // Set default image on error
                }
            }
            var userName = data.data.account_FName.toString()
            binding.appbar.tvUserName.text = userName

            if (userName.length > 7) {
                binding.appbar.tvUserName.textSize = 12F
            } else {
                binding.appbar.tvUserName.textSize = 14F
            }
        } else {
            binding.appbar.mbLogoutBtn.text = "Login"
            binding.appbar.tvUserName.text = "Not Loggedin"

            if ("Not Loggedin".length > 7) {
                binding.appbar.tvUserName.textSize = 12F
            } else {
                binding.appbar.tvUserName.textSize = 14F
            }
            binding.appbar.profileImage.setImageResource(R.drawable.logo)
        }
    }

    /**
     * Opens the PIN dialog with a fresh binding. Each time the field reaches exactly six
     * characters a passcode lookup is sent, so deleting one digit and typing another sends a new
     * request. Without a network connection nothing is sent and a toast is shown instead.
     */
    private fun faceLockDialog() {
        dialogBinding = FaceLockDialogBinding.inflate(LayoutInflater.from(this))
        val dialogBuilder = AlertDialog.Builder(this, R.style.CustomDialogStyle2)
        dialogBuilder.setView(dialogBinding.root)
        alertDialog = dialogBuilder.create()
        alertDialog.show()
        dialogBinding.pinview.requestFocus()
        dialogBinding.pinview.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length == 6) {
                    val enteredOTP = s.toString()
                    if (isInternetAvailable(this@HomeActivity)) {
                        val customerData = appPreferences.getString("CUSTOMER_DATA")
                        var data = Gson().fromJson(customerData, LoginResponce::class.java)
                        getAccountByPasscodeApi(
                            data.data.kitchenScreenID,
                            data.data.businessID,
                            s.toString()
                        )

                    } else {
                        pendingAutoPrintAfterFullRefresh = false
                        Toast.makeText(this@HomeActivity, "Check your Internet connection", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        })
    }

    /**
     * Starts a full reload of the kitchen's orders, with KitchenOrderCallback handling the reply;
     * the start time and the screen name are passed along to it. The progress dialog is shown
     * here, and the button labels are captured so the redraw can restore them.
     */
    private fun getKichenOrderApi(currentScreen: String) {
        Toast.makeText(this, "Screen Loading", Toast.LENGTH_SHORT).show()

        buttonNameCom = binding.appbar.mbCompletedBtn.text.toString()
        buttonNameHol = binding.appbar.mbOnHoldBtn.text.toString()
        DialogUtils.showProgress(this)
        DialogUtils.mDialog?.show()

        val bearerToken =
            appPreferences.getString("bearerTokens", "") ?: ""

        val kitchenId = appPreferences.getString("Kichenid", "") ?: ""
        val personalId = appPreferences.getString("Personal_ID", "") ?: ""
        val personalId2 = appPreferences.getString("Personal_ID2", "") ?: ""

        // A signed-in staff member's ID overrides the screen's own ID. Personal_ID 5 with
        // Personal_ID2 12 loads for 12, and with Personal_ID2 empty it loads for 5.
        val finalPersonalId = if (personalId2.isNotEmpty()) {
            personalId2
        } else {
            personalId
        }

        val apiStartTime = System.currentTimeMillis()

        val retrofit = APIclient.getClient().create(ApiService::class.java)

        // Missing or non-numeric IDs become 0, as in the new-order load, and the server refuses
        // them.
        val call = retrofit.getKitchenOrdersApi(
            kitchenId = kitchenId.toIntOrNull() ?: 0,
            personalId = finalPersonalId.toIntOrNull() ?: 0,
            "Bearer $bearerToken"
        )
        call.enqueue(KitchenOrderCallback(apiStartTime, this, currentScreen))
    }

    /**
     * Debounces new-order loads. Each call removes the pending load, so a burst of pushes causes a
     * single request, run with the state current at that moment; the reason is only logged.
     */
    private fun scheduleKdsNewOrderLoad(reason: String) {
        kdsNewOrderLoadRunnable?.let {
            handler.removeCallbacks(it)
        }

        // Wait longer when loads are requested in quick succession
        val now = System.currentTimeMillis()
        // If the last load ran at 1,000 ms, a request at 1,500 ms is 500 ms later, under 900, so
        // it waits 650 ms and runs at 2,150 ms. A request at 3,000 ms waits 350 ms and runs at
        // 3,350 ms.
        val delayMs = if (now - lastKdsNewOrderLoadAt < 900L) 650L else 350L

        val runnable = Runnable {
            lastKdsNewOrderLoadAt = System.currentTimeMillis()
            Log.d("KDSRefresh", "Loading new orders. reason=$reason state=${currentState}")
            getKichenNewOrderApi(currentState)
        }

        kdsNewOrderLoadRunnable = runnable
        handler.postDelayed(runnable, delayMs)
    }

    /**
     * Schedules one full reload 850 ms after the new-order path missed. A newer fallback replaces
     * a pending one, and pendingAutoPrintAfterFullRefresh is set to true before the reload starts.
     */
    private fun scheduleKdsFullRefreshFallback(reason: String) {
        kdsFullRefreshFallbackRunnable?.let { handler.removeCallbacks(it) }

        pendingAutoPrintAfterFullRefresh = true

        val runnable = Runnable {
            Log.w("KDSRefresh", "New-order endpoint missed orders. Running full refresh. reason=$reason state=${currentState}")
            getKichenOrderApi(currentState)
        }

        kdsFullRefreshFallbackRunnable = runnable
        handler.postDelayed(runnable, 850L)
    }

    /**
     * Redraws both fragments from dataList for the given view, and the basic fragment always gets
     * the whole list. For the active or On Hold view the fancy fragment gets the matching orders
     * minus the locally hidden IDs. For Completed it gets every completed or canceled order,
     * hidden ones included, newest first. An order whose time does not parse sorts as 0 and goes
     * last.
     */
    private fun refreshKdsFragmentsFromDataList(currentScreen: String) {
        val hiddenIds = KdsLocalQueueStore.getHiddenOrderIds(this)

        val basicFragment = supportFragmentManager.findFragmentById(R.id.fl_basicLayout) as? BasicFragment
        basicFragment?.updateData(dataList)

        val fancyFragment = supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment

        if (currentScreen == "On Hold") {
            val filteredList = dataList
                .filter {
                    !it.kitchenOrder_isCompleted &&
                            it.kitchenOrder_OnHold &&
                            !it.kitchenOrder_Canceled &&
                            !hiddenIds.contains(it.kitchenOrderID)
                }
                .sortedByDescending { parseAppDate(it.kitchenOrder_HoldedAtTime)?.time ?: 0L }

            fancyFragment?.updateDataWithState(filteredList, "On Hold")
            binding.appbar.mbCompletedBtn.text = buttonNameCom
            binding.appbar.mbOnHoldBtn.text = buttonNameHol
        } else if (currentScreen == "Completed") {
            val filteredList = dataList
                .filter { it.kitchenOrder_isCompleted || it.kitchenOrder_Canceled }
                .sortedByDescending { parseAppDate(it.kitchenOrder_CompletedAtTime)?.time ?: 0L }

            fancyFragment?.updateDataWithState(filteredList, "Completed")
            binding.appbar.mbCompletedBtn.text = buttonNameCom
            binding.appbar.mbOnHoldBtn.text = buttonNameHol
        } else {
            val filteredList = dataList.filter {
                !it.kitchenOrder_isCompleted &&
                        !it.kitchenOrder_OnHold &&
                        !it.kitchenOrder_Canceled &&
                        !hiddenIds.contains(it.kitchenOrderID)
            }.toMutableList()
            fancyFragment?.updateData(filteredList)
        }
    }

    /**
     * Sends newly seen active orders to auto-print when it is on. A fresh scope on the main
     * dispatcher is used rather than lifecycleScope, so the print run is not cancelled when the
     * screen is destroyed. This method reads the queued and running ID sets but does not add to
     * them.
     */
    internal fun autoPrintNewOrdersIfEnabled(
        newOrders: List<Data>,
        source: String = "new-order-api"
    ) {
        val isAutoPrintEnabled = isAutoPrintEnabledNow()

        if (!isAutoPrintEnabled) {
            Log.d("KDSAutoPrint", "Auto print OFF. source=$source")
            return
        }

        // Orders already queued or currently printing are dropped, and duplicate IDs in the input
        // are collapsed to the first copy, so each order is handed to `autoPrintPrintableOrders`
        // at most once per call.
        val ordersToPrint = newOrders
            .filter { isActivePrintableOrder(it) }
            .filter { it.kitchenOrderID !in autoPrintQueuedOrderIds }
            .filter { it.kitchenOrderID !in autoPrintRunningOrderIds }
            .distinctBy { it.kitchenOrderID }
            .sortedBy {
                // Oldest first by placed time, then by updated time; an order with neither
                // parseable goes last as Long.MAX_VALUE. Orders placed at 10:05, at 10:01 and with
                // no time print in the order 10:01, 10:05, no time.
                parseAppDate(it.kitchenOrder_PlacedAtTime)?.time
                    ?: parseAppDate(it.kitchenOrder_UpdatedAtTime)?.time
                    ?: Long.MAX_VALUE
            }

        if (ordersToPrint.isEmpty()) {
            Log.d("KDSAutoPrint", "No printable new orders. source=$source")
            return
        }

        CoroutineScope(Dispatchers.Main).launch {
            autoPrintPrintableOrders(ordersToPrint, this@HomeActivity, source)
        }
    }

    /**
     * Auto-print counts as on when any one of three sources says so: the saved preference, the
     * LiveData value, or the switch. Reading isAutoAcceptChecked before onCreate assigns it
     * throws; that is caught and counted as off.
     */
    private fun isAutoPrintEnabledNow(): Boolean {
        val fromAppPref =
            appPreferences.getString("AUTO_ACCEPT_CHECKED", "false") == "true"

        val fromLiveData = try {
            isAutoAcceptChecked.value == true
        } catch (e: Exception) {
            false
        }

        val fromCheckbox = binding.appbar.autoPrint.isChecked

        return fromAppPref || fromLiveData || fromCheckbox
    }

    /**
     * An order is printable only with a positive ID and none of the completed, held or canceled
     * flags, so an order with ID 0 is filtered out.
     */
    internal fun isActivePrintableOrder(order: Data): Boolean {
        return order.kitchenOrderID > 0 &&
                !order.kitchenOrder_isCompleted &&
                !order.kitchenOrder_OnHold &&
                !order.kitchenOrder_Canceled
    }

    /**
     * Adds an order ID to the queued set and saves the set; non-positive IDs are ignored. Only the
     * 300 largest IDs are kept: with IDs 1 to 301 stored, 1 is dropped and "2,3,...,301" is saved.
     * A new ID smaller than all 300 kept ones is dropped at once.
     */
    internal fun markOrderAutoPrintQueued(orderId: Int) {
        if (orderId <= 0) return

        autoPrintQueuedOrderIds.add(orderId)

        val trimmed = autoPrintQueuedOrderIds
            .sorted()
            .takeLast(300)

        autoPrintQueuedOrderIds.clear()
        autoPrintQueuedOrderIds.addAll(trimmed)

        appPreferences.saveString(
            AUTO_PRINT_QUEUED_ORDER_IDS_KEY,
            trimmed.joinToString(",")
        )
    }

    /**
     * Restores the queued set from the comma-separated preference. Blank, non-numeric and
     * non-positive parts are skipped, so an empty value adds nothing. Existing entries are kept,
     * not cleared.
     */
    private fun loadAutoPrintQueuedOrderIds() {
        val saved = appPreferences.getString(AUTO_PRINT_QUEUED_ORDER_IDS_KEY, "") ?: ""

        saved.split(",")
            .mapNotNull { it.trim().toIntOrNull() }
            .filter { it > 0 }
            .forEach { autoPrintQueuedOrderIds.add(it) }
    }

    /**
     * Loads only the orders the backend reports as new and merges them into dataList, then redraws
     * and offers them to auto-print. A missing kitchen ID, staff ID or token skips the request and
     * schedules the full reload instead. Every miss (HTTP error, status false, empty data or
     * network failure) also ends in that fallback.
     */
    private fun getKichenNewOrderApi(currentScreen: String) {
        buttonNameCom = binding.appbar.mbCompletedBtn.text.toString()
        buttonNameHol = binding.appbar.mbOnHoldBtn.text.toString()

        val bearerToken = appPreferences.getString("bearerTokens", "").orEmpty()
        val kitchenId = appPreferences.getString("Kichenid", "").orEmpty()
        val personalId = appPreferences.getString("Personal_ID", "").orEmpty()
        val personalId2 = appPreferences.getString("Personal_ID2", "").orEmpty()

        val kitchenIdInt = kitchenId.toIntOrNull() ?: 0
        // A non-blank Personal_ID2 is used even when it is not a number. "abc" becomes 0 and the
        // session counts as invalid, without falling back to Personal_ID.
        val personalIdInt = when {
            personalId2.isNotBlank() -> personalId2.toIntOrNull() ?: 0
            personalId.isNotBlank() -> personalId.toIntOrNull() ?: 0
            else -> 0
        }

        if (kitchenIdInt <= 0 || personalIdInt <= 0 || bearerToken.isBlank()) {
            Log.w("KDSRefresh", "Invalid session for new order load. kitchen=$kitchenId personal=$personalIdInt")
            scheduleKdsFullRefreshFallback("invalid-session-new-order-load")
            return
        }

        val retrofit = APIclient.getClient().create(ApiService::class.java)
        val call = retrofit.getKitchenNewOrders(
            kitchenId = kitchenIdInt,
            personalId = personalIdInt,
            authHeader = "Bearer $bearerToken"
        )

        call.enqueue(object : Callback<GetNewOrderResponce> {
            override fun onResponse(
                call: Call<GetNewOrderResponce>,
                response: Response<GetNewOrderResponce>
            ) {
                val responseData = response.body()

                // A reply counts as success only with an HTTP success code, a body and status
                // true.
                if (response.isSuccessful && responseData != null && responseData.status) {
                    val newOrders = responseData.data.orEmpty()

                    if (newOrders.isNotEmpty()) {
                        // Upserts by ID: any copy already in dataList is removed before the fresh
                        // one is appended, and the ID leaves the pending store.
                        newOrders.forEach { order ->
                            dataList.removeAll { it.kitchenOrderID == order.kitchenOrderID }
                            dataList.add(order)
                            KdsLocalQueueStore.removePendingOrderId(this@HomeActivity, order.kitchenOrderID)
                        }

                        // Newest placed order first; unparseable times count as 0 and go to the
                        // end.
                        if (dataList.size > 1) {
                            dataList.sortByDescending { parseAppDate(it.kitchenOrder_PlacedAtTime)?.time ?: 0L }
                        }

                        refreshKdsFragmentsFromDataList(currentScreen)
                        autoPrintNewOrdersIfEnabled(newOrders, "new-order-api")
                        // The progress dialog is closed here and on network failure; the other
                        // branches leave it for the fallback full reload.
                        DialogUtils.mDialog?.dismiss()
                        Log.d("KDSRefresh", "Loaded ${newOrders.size} new KDS order(s)")
                    } else {
                        Log.w("KDSRefresh", "GetKitchenNewOrders returned status=true but data is empty")
                        // Status true with no orders still counts as a miss and triggers the full
                        // reload.
                        scheduleKdsFullRefreshFallback("new-order-empty-data")
                    }
                } else {
                    val message = responseData?.message ?: response.message()
                    Log.w("KDSRefresh", "GetKitchenNewOrders missed/failed: $message")
                    scheduleKdsFullRefreshFallback(message.ifBlank { "new-order-status-false" })
                }
            }

            override fun onFailure(call: Call<GetNewOrderResponce>, t: Throwable) {
                Log.e("KDSRefresh", "GetKitchenNewOrders network failure", t)
                scheduleKdsFullRefreshFallback(t.message ?: "new-order-network-failure")
                DialogUtils.mDialog?.dismiss()
            }
        })
    }

    /**
     * Only the first entry with a matching ID is changed, in place. An unknown `action` changes
     * nothing, but the fragments are still redrawn.
     */
    fun updateOrderData(orderId: Int, action: String) {
        // Times written here use the device's local clock, while backend times are parsed by
        // parseAppDate; both feed the same sorts.
        val dateTime = getCurrentDateTime()
        for ((index, data) in dataList.withIndex()) {
            // Canceled clears both timestamps and the complete and hold flags. unHold clears the
            // hold, and hold stamps the current time. re_process clears completion, and complete
            // also clears the hold and stamps the completion time.
            if (data.kitchenOrderID == orderId) {
                when (action) {
                    "Canceled_order" -> {
                        data.kitchenOrder_CompletedAtTime = ""
                        data.kitchenOrder_HoldedAtTime = ""
                        data.kitchenOrder_isCompleted = false
                        data.kitchenOrder_OnHold = false
                        data.kitchenOrder_Canceled = true
                        data.isCancel2 = true
                    }

                    "unHold_order" -> {
                        data.kitchenOrder_HoldedAtTime = ""
                        data.kitchenOrder_OnHold = false
                    }

                    "hold_order" -> {
                        data.kitchenOrder_HoldedAtTime = dateTime
                        data.kitchenOrder_OnHold = true
                    }

                    "re_process" -> {
                        data.kitchenOrder_CompletedAtTime = ""
                        data.kitchenOrder_isCompleted = false
                    }

                    "complete_order" -> {
                        data.kitchenOrder_OnHold = false
                        data.kitchenOrder_isCompleted = true
                        data.kitchenOrder_CompletedAtTime = dateTime
                    }

                    else -> {}
                }

                break
            }
        }

        // After the change the basic fragment gets all of dataList, and the fancy fragment gets
        // the list for currentState. Both values of currentTab lead to the same three-way choice.
        // Here On Hold is any held order that is not completed, without the hidden-ID check of
        // refreshKdsFragmentsFromDataList.
        val basicFragment = supportFragmentManager.findFragmentById(R.id.fl_basicLayout) as? BasicFragment
        basicFragment?.updateData(dataList)

        val filteredList = dataList.filter {
            !it.kitchenOrder_isCompleted && !it.kitchenOrder_OnHold && !it.kitchenOrder_Canceled
        }

        if (currentTab == 0) {
            if (currentState == "On Hold") {
                val filteredList2 = dataList.filter {
                    !it.kitchenOrder_isCompleted && it.kitchenOrder_OnHold
                }.sortedByDescending { parseAppDate(it.kitchenOrder_HoldedAtTime)?.time ?: 0L }
                var fancyFragment = supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment
                fancyFragment?.updateDataWithState(filteredList2, "On Hold")
                binding.appbar.mbCompletedBtn.text = buttonNameCom
                binding.appbar.mbOnHoldBtn.text = buttonNameHol
            } else if (currentState == "Completed") {
                val filteredList2 = dataList.filter {
                    it.kitchenOrder_isCompleted || it.kitchenOrder_Canceled
                }.sortedByDescending { parseAppDate(it.kitchenOrder_CompletedAtTime)?.time ?: 0L }
                var fancyFragment = supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment
                fancyFragment?.updateDataWithState(filteredList2, "Completed")
                binding.appbar.mbCompletedBtn.text = buttonNameCom
                binding.appbar.mbOnHoldBtn.text = buttonNameHol
            } else {
                var fancyFragment = supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment
                fancyFragment?.updateData(filteredList)
            }

        } else {

            if (currentState == "On Hold") {
                val filteredList2 = dataList.filter {
                    !it.kitchenOrder_isCompleted && it.kitchenOrder_OnHold
                }.sortedByDescending { parseAppDate(it.kitchenOrder_HoldedAtTime)?.time ?: 0L }
                var fancyFragment = supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment
                fancyFragment?.updateDataWithState(filteredList2, "On Hold")
                binding.appbar.mbCompletedBtn.text = buttonNameCom
                binding.appbar.mbOnHoldBtn.text = buttonNameHol
            } else if (currentState == "Completed") {
                val filteredList2 = dataList.filter {
                    it.kitchenOrder_isCompleted || it.kitchenOrder_Canceled
                }.sortedByDescending { parseAppDate(it.kitchenOrder_CompletedAtTime)?.time ?: 0L }
                var fancyFragment = supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment
                fancyFragment?.updateDataWithState(filteredList2, "Completed")
                binding.appbar.mbCompletedBtn.text = buttonNameCom
                binding.appbar.mbOnHoldBtn.text = buttonNameHol
            } else {
                var fancyFragment = supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment
                fancyFragment?.updateData(filteredList)
            }

        }

        // The Completed and On Hold buttons are rewired on every call. Their Back branches use
        // filteredList from this call, so Back shows the active orders as they were when
        // updateOrderData or replaceOrder last ran. The Completed view opened by the button is
        // sorted by update time, while redraws sort it by completion time.
        binding.appbar.mbCompletedBtn.setOnClickListener {
            if (optionShow == 0) {
                binding.appbar.mbCompletedBtn.text = "Back"
                binding.appbar.mbCompletedBtn.background =
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.button_shap_3
                    )
                binding.appbar.mbOnHoldBtn.background =
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.button_shap_2
                    )
                optionShow = 1
                optionShowHold = 0
                binding.appbar.mbOnHoldBtn.text = "On Hold"
                val filteredList3 = dataList.filter {
                    it.kitchenOrder_isCompleted || it.kitchenOrder_Canceled
                }

                currentState = "Completed"
                var fancyFragment = supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment
                val sortedList = filteredList3.sortedByDescending {
                    parseAppDate(it.kitchenOrder_UpdatedAtTime)?.time ?: 0L
                }

                fancyFragment?.updateDataWithState(sortedList, "Completed")

            } else {
                binding.appbar.mbCompletedBtn.text = "Completed"
                binding.appbar.mbCompletedBtn.background =
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.button_shap_1
                    )

                var fancyFragment = supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment
                fancyFragment?.updateDataOnBack(filteredList)
                optionShowHold = 0
                optionShow = 0
                currentState = ""

            }
        }

        // Opens the On Hold view, newest hold first, and resets the Completed button; a second
        // press goes back to the active list and clears currentState.
        binding.appbar.mbOnHoldBtn.setOnClickListener {
            if (optionShowHold == 0) {
                binding.appbar.mbOnHoldBtn.text = "Back"
                binding.appbar.mbOnHoldBtn.background =
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.button_shap_3
                    )
                binding.appbar.mbCompletedBtn.background =
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.button_shap_1
                    )
                optionShowHold = 1
                optionShow = 0
                binding.appbar.mbCompletedBtn.text = "Completed"

                currentState = "On Hold"
                val filteredList3 = dataList.filter {
                    !it.kitchenOrder_isCompleted && it.kitchenOrder_OnHold
                }
                Log.d("FilteredData", "Filtered Data List 2: $filteredList3")

                var fancyFragment = supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment
                val sortedList = filteredList3.sortedByDescending {
                    parseAppDate(it.kitchenOrder_HoldedAtTime)?.time ?: 0L
                }

                fancyFragment?.updateDataWithState(sortedList, "On Hold")

            } else {
                binding.appbar.mbOnHoldBtn.text = "On Hold"
                binding.appbar.mbOnHoldBtn.background =
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.button_shap_2
                    )

                var fancyFragment = supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment
                fancyFragment?.updateDataOnBack(filteredList)
                optionShowHold = 0
                optionShow = 0
                currentState = ""

            }
        }

    }

    /**
     * Starts a full reload for the given view. The view name goes with the request, so setting
     * currentState after the call is still in time for later debounced loads and redraws.
     */
    fun reFreshScreen(currentScreen: String) {
        DialogUtils.mDialog?.dismiss()
        getKichenOrderApi(currentScreen)
        currentState = currentScreen
    }

    /**
     * Records the view a fragment switched to and closes any progress dialog, without reloading.
     */
    fun setCurrentScreen(currentScreen: String) {
        DialogUtils.mDialog?.dismiss()
        currentState = currentScreen
    }

    /**
     * Applies one order returned elsewhere by replacing its copy in dataList.
     */
    fun reFreshScreenWithOrder(order: Data) {
        DialogUtils.mDialog?.dismiss()
        replaceOrder(order)
    }

    /**
     * Formats the current local time without a zone offset; updateOrderData stores it in hold and
     * completion times.
     */
    fun getCurrentDateTime(): String {
        // "SSS" prints milliseconds as three digits, so 5 ms gives "005" and reads back as a
        // fraction of .005 s.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
        return sdf.format(Date())
    }

    /**
     * Backend times arrive as strings, or null, in fields typed Any?.
     */
    private fun parseAppDate(value: Any?): Date? = AdapterUiUtils.parseApiDate(value?.toString())

    /**
     * Replaces an order in dataList by ID and appends it without resorting. The basic fragment is
     * updated without changing its selected tab. The fancy fragment is redrawn only while
     * currentTab is 0. On the fancy tab only the buttons are rewired, with the same Back behavior
     * as in updateOrderData.
     */
    private fun replaceOrder(order: Data) {
        dataList.removeIf { it.kitchenOrderID == order.kitchenOrderID }
        dataList.add(order)
        val basicFragment = supportFragmentManager.findFragmentById(R.id.fl_basicLayout) as? BasicFragment

        basicFragment?.updateDataKeepingTab(dataList)

        val filteredList = dataList.filter {
            !it.kitchenOrder_isCompleted && !it.kitchenOrder_OnHold && !it.kitchenOrder_Canceled
        }

        if (currentTab == 0) {
            if (currentState == "On Hold") {
                val filteredList2 = dataList.filter {
                    !it.kitchenOrder_isCompleted && it.kitchenOrder_OnHold
                }
                var fancyFragment = supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment
                val sortedList = filteredList2.sortedByDescending {
                    parseAppDate(it.kitchenOrder_HoldedAtTime)?.time ?: 0L
                }

                fancyFragment?.updateDataWithState(sortedList, "On Hold")
                binding.appbar.mbCompletedBtn.text = buttonNameCom
                binding.appbar.mbOnHoldBtn.text = buttonNameHol
            } else if (currentState == "Completed") {
                val filteredList2 = dataList.filter {
                    it.kitchenOrder_isCompleted || it.kitchenOrder_Canceled
                }
                var fancyFragment = supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment
                val sortedList = filteredList2.sortedByDescending {
                    parseAppDate(it.kitchenOrder_CompletedAtTime)?.time ?: 0L
                }

                fancyFragment?.updateDataWithState(sortedList, "Completed")
                binding.appbar.mbCompletedBtn.text = buttonNameCom
                binding.appbar.mbOnHoldBtn.text = buttonNameHol
            } else {
                var fancyFragment = supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment
                fancyFragment?.updateData(filteredList)
            }

        }

        binding.appbar.mbCompletedBtn.setOnClickListener {
            if (optionShow == 0) {
                binding.appbar.mbCompletedBtn.text = "Back"
                binding.appbar.mbCompletedBtn.background =
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.button_shap_3
                    )
                binding.appbar.mbOnHoldBtn.background =
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.button_shap_2
                    )
                optionShow = 1
                optionShowHold = 0
                binding.appbar.mbOnHoldBtn.text = "On Hold"
                val filteredList3 = dataList.filter {
                    it.kitchenOrder_isCompleted || it.kitchenOrder_Canceled
                }
                currentState = "Completed"
                var fancyFragment = supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment
                val sortedList = filteredList3.sortedByDescending {
                    parseAppDate(it.kitchenOrder_UpdatedAtTime)?.time ?: 0L
                }

                fancyFragment?.updateDataWithState(sortedList, "Completed")

            } else {
                binding.appbar.mbCompletedBtn.text = "Completed"
                binding.appbar.mbCompletedBtn.background =
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.button_shap_1
                    )

                var fancyFragment = supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment
                fancyFragment?.updateDataOnBack(filteredList)
                optionShowHold = 0
                optionShow = 0
                currentState = ""

            }
        }

        binding.appbar.mbOnHoldBtn.setOnClickListener {
            if (optionShowHold == 0) {
                binding.appbar.mbOnHoldBtn.text = "Back"
                binding.appbar.mbOnHoldBtn.background =
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.button_shap_3
                    )
                binding.appbar.mbCompletedBtn.background =
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.button_shap_1
                    )
                optionShowHold = 1
                optionShow = 0
                binding.appbar.mbCompletedBtn.text = "Completed"

                currentState = "On Hold"
                val filteredList3 = dataList.filter {
                    !it.kitchenOrder_isCompleted && it.kitchenOrder_OnHold
                }
                Log.d("FilteredData", "Filtered Data List 2: $filteredList3")

                var fancyFragment = supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment
                val sortedList = filteredList3.sortedByDescending {
                    parseAppDate(it.kitchenOrder_HoldedAtTime)?.time ?: 0L
                }

                fancyFragment?.updateDataWithState(sortedList, "On Hold")

            } else {
                binding.appbar.mbOnHoldBtn.text = "On Hold"
                binding.appbar.mbOnHoldBtn.background =
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.button_shap_2
                    )

                var fancyFragment = supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment
                fancyFragment?.updateDataOnBack(filteredList)
                optionShowHold = 0
                optionShow = 0
                currentState = ""

            }
        }
    }

    /**
     * Tells the backend this kitchen screen is leaving, with an empty JSON object as the body. On
     * HTTP success with status true every preference is cleared, the login screen is started and
     * this screen finishes. Any other reply goes to handleExitErrorResponse, and a network failure
     * shows a toast and closes the progress dialog.
     */
    private fun exitApi(
        kitchenScreenID: Int
    ) {
        DialogUtils.showProgress(this)
        DialogUtils.mDialog?.show()

        val jsonBody = "{}"
        val requestBody: RequestBody =
            RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonBody)

        val bearerToken =
            appPreferences.getString("bearerTokens", "") ?: ""

        val retrofit = APIclient.getClient().create(ApiService::class.java)

        val call = retrofit.exitApi(
            id = kitchenScreenID,
            "Bearer $bearerToken", requestBody
        )

        call.enqueue(object : Callback<ExitRespone> {
            override fun onResponse(
                call: Call<ExitRespone>, response: Response<ExitRespone>
            ) {
                val exitRespone = response.body()

                if (response.isSuccessful && exitRespone != null) {
                    if (exitRespone.status) {
                        Toast.makeText(
                            this@HomeActivity,
                            exitRespone.message,
                            Toast.LENGTH_SHORT
                        ).show()
                        DialogUtils.mDialog?.dismiss()
                        appPreferences.clearPreferences()
                        var intent = Intent(this@HomeActivity, LoginActivity::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish()
                    } else {
                        handleExitErrorResponse(response)
                    }
                } else {
                    handleExitErrorResponse(response)
                }
            }

            override fun onFailure(call: Call<ExitRespone>, t: Throwable) {
                Toast.makeText(this@HomeActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
                Log.d("LoginResponse", "${t.message}")
                DialogUtils.mDialog?.dismiss()
            }
        })
    }

    /**
     * Looks up a staff account by PIN or NFC passcode. On status true the reply is saved as
     * LoggerData, userLogin is set, and the account ID becomes Personal_ID2, which later order
     * loads prefer over Personal_ID. The header is then refreshed and the PIN dialog closed. On
     * status false the PIN field is cleared for another try, and HTTP errors go to
     * handlePasscodeErrorResponse.
     */
    private fun getAccountByPasscodeApi(kitchenScreenID: Int, businessID: Int, code: String) {
        DialogUtils.showProgress(this)
        DialogUtils.mDialog?.show()

        val bearerToken =
            appPreferences.getString("bearerTokens", "") ?: ""

        val retrofit = APIclient.getClient().create(ApiService::class.java)

        val call = retrofit.getAccountByPasscodeApi(
            passcode = code,
            mainBusinessId = businessID,
            kicthenScreenId = kitchenScreenID,
            "Bearer $bearerToken"
        )

        call.enqueue(object : Callback<GetAccountByPasscodeResponce> {
            override fun onResponse(
                call: Call<GetAccountByPasscodeResponce>,
                response: Response<GetAccountByPasscodeResponce>
            ) {
                val loginResponse = response.body()

                if (response.isSuccessful && loginResponse != null) {
                    if (response.body()?.status!!) {
                        val jsonString = Gson().toJson(loginResponse)
                        appPreferences.saveString("LoggerData", jsonString)
                        appPreferences.saveString("userLogin", "true")
                        appPreferences.saveString("Personal_ID2", response.body()!!.data.id.toString())
                        binding.appbar.mbLogoutBtn.text = "Logout"
                        var userName = loginResponse.data.account_FName.toString()
                        binding.appbar.tvUserName.text = userName

                        if (userName.length > 7) {
                            binding.appbar.tvUserName.textSize = 12F
                        } else {
                            binding.appbar.tvUserName.textSize = 14F
                        }

                        if (response.body()?.data?.account_Profile_Picture_File_Bytes.isNullOrEmpty()) {
                            Log.e("ProfilePicture", "Profile picture bytes are null or empty!")
                            binding.appbar.profileImage.setImageResource(com.google.android.material.R.drawable.mtrl_ic_error) // Set default image
                        } else {
                            try {
                                val imageBytes = Base64.decode(
                                    response.body()?.data?.account_Profile_Picture_File_Bytes,
                                    Base64.DEFAULT
                                )
                                val bitmap =
                                    BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                                binding.appbar.profileImage.setImageBitmap(bitmap)
                            } catch (e: IllegalArgumentException) {
                                Log.e(
                                    "ProfilePicture",
                                    "Invalid Base64 string: ${response.body()?.data?.account_Profile_Picture_File_Bytes}",
                                    e
                                )
                                binding.appbar.profileImage.setImageResource(com.google.android.material.R.drawable.mtrl_ic_error) // Set default image on error
                            }
                        }

                        var employeeID: Int? = response.body()?.data?.id
                        appPreferences.saveString("Personal_ID2", employeeID.toString())

                        Toast.makeText(
                            this@HomeActivity,
                            loginResponse.message,
                            Toast.LENGTH_SHORT
                        ).show()
                        DialogUtils.mDialog?.dismiss()
                        // The PIN dialog may never have been built when the passcode came from a
                        // tag, hence the isInitialized check.
                        if (::alertDialog.isInitialized) alertDialog.dismiss()
                    } else {
                        // dialogBinding is also unset after an NFC sign-in; the empty catch
                        // swallows that case.
                        try {
                            dialogBinding.pinview.text?.clear()
                            dialogBinding.pinview.requestFocus()
                        } catch (e: Exception) {
                        }
                        Toast.makeText(
                            this@HomeActivity,
                            response.body()!!.message,
                            Toast.LENGTH_SHORT
                        ).show()
                        DialogUtils.mDialog?.dismiss()
                    }


                } else {
                    handlePasscodeErrorResponse(response)
                }
            }

            override fun onFailure(call: Call<GetAccountByPasscodeResponce>, t: Throwable) {
                Toast.makeText(this@HomeActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
                Log.d("LoginResponse", "${t.message}")
                DialogUtils.mDialog?.dismiss()
            }
        })
    }

    /**
     * Shows the server's error text for a failed full load. The error body lines are joined
     * without separators and parsed for a message field; text that is not such JSON is shown as it
     * is. An empty body makes Gson return null, the message read then throws, and the toast shows
     * the empty text. Internal, so other classes in the module can call it.
     */
    internal fun handleKitchenOrderErrorResponse(response: Response<KitchenOrderResponce>) {
        val errorResponse = StringBuilder()
        response.errorBody()?.charStream()?.forEachLine { line ->
            errorResponse.append(line)
        }
        val errorMessage = try {
            val kitchenOrderResponce =
                Gson().fromJson(errorResponse.toString(), KitchenOrderResponce::class.java)
            kitchenOrderResponce.message
        } catch (e: Exception) {
            errorResponse.toString()
        }
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()

        Log.e("LoginResponse", "Response error: $errorMessage")
        DialogUtils.mDialog?.dismiss()
    }

    /**
     * Same handling as the kitchen-order error: the exit error body is read as a
     * KitchenOrderResponce only for its message.
     */
    private fun handleExitErrorResponse(response: Response<ExitRespone>) {
        val errorResponse = StringBuilder()
        response.errorBody()?.charStream()?.forEachLine { line ->
            errorResponse.append(line)
        }
        val errorMessage = try {
            val kitchenOrderResponce =
                Gson().fromJson(errorResponse.toString(), KitchenOrderResponce::class.java)
            kitchenOrderResponce.message
        } catch (e: Exception) {
            errorResponse.toString()
        }
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()

        Log.e("LoginResponse", "Response error: $errorMessage")
        DialogUtils.mDialog?.dismiss()
    }

    /**
     * Same handling for a failed passcode lookup; the PIN dialog stays open.
     */
    private fun handlePasscodeErrorResponse(response: Response<GetAccountByPasscodeResponce>) {
        val errorResponse = StringBuilder()
        response.errorBody()?.charStream()?.forEachLine { line ->
            errorResponse.append(line)
        }
        val errorMessage = try {
            val kitchenOrderResponce =
                Gson().fromJson(errorResponse.toString(), KitchenOrderResponce::class.java)
            kitchenOrderResponce.message
        } catch (e: Exception) {
            errorResponse.toString()
        }
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()

        Log.e("LoginResponse", "Response error: $errorMessage")
        DialogUtils.mDialog?.dismiss()
    }

    /**
     * Same handling for a failed new-order response.
     */
    private fun handleNewOrderErrorResponse(response: Response<GetNewOrderResponce>) {
        val errorResponse = StringBuilder()
        response.errorBody()?.charStream()?.forEachLine { line ->
            errorResponse.append(line)
        }
        val errorMessage = try {
            val kitchenOrderResponce =
                Gson().fromJson(errorResponse.toString(), KitchenOrderResponce::class.java)
            kitchenOrderResponce.message
        } catch (e: Exception) {
            errorResponse.toString()
        }
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()

        Log.e("LoginResponse", "Response error: $errorMessage")
        DialogUtils.mDialog?.dismiss()
    }

    /**
     * Asks before leaving. Yes reads the kitchen screen ID from CUSTOMER_DATA, starts exitApi and
     * closes this dialog right away, leaving exitApi's progress dialog on screen. No only closes
     * it.
     */
    fun exitAlert() {
        val exitBinding = SendToPayBinding.inflate(LayoutInflater.from(this))
        val dialogBuilder = AlertDialog.Builder(this, R.style.CustomDialogStyle2)
        dialogBuilder.setView(exitBinding.root)
        val dialog = dialogBuilder.create()
        exitBinding.acbNoBtn.setOnClickListener {
            dialog.dismiss()
        }
        exitBinding.acbYesBtn.setOnClickListener {
            val customerData = appPreferences.getString("CUSTOMER_DATA")
            val data: LoginResponce = Gson().fromJson(customerData, LoginResponce::class.java)
            exitApi(data.data.kitchenScreenID)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Removes the receiver and every handler callback this screen posted, so no load, fallback or
     * printer retry runs after the screen is gone.
     */
    override fun onDestroy() {
        DialogUtils.mDialog?.dismiss()
        unregisterKdsReceivers()
        stopPrinterQueueWatcher()
        kdsNewOrderLoadRunnable?.let { handler.removeCallbacks(it) }
        kdsFullRefreshFallbackRunnable?.let { handler.removeCallbacks(it) }
        kdsNewOrderLoadRunnable = null
        kdsFullRefreshFallbackRunnable = null
        super.onDestroy()
    }

    /**
     * On Android 13 and up this asks for POST_NOTIFICATIONS on the first resume; older versions
     * pass an empty list.
     */
    private fun permissionCaller() {
        permissionHelper = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper(
                this,
                null,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                1
            )
        } else {
            PermissionHelper(
                this,
                null,
                emptyArray(),
                1
            )
        }
        permissionHelper?.request(this)
    }

    override fun onPermissionGranted(requestCode: Int) {

    }

    override fun onPermissionDenied(requestCode: Int) {

    }

    override fun onPermissionDeniedBySystem(requestCode: Int) {

    }

    override fun onIndividualPermissionGranted(
        grantedPermission: Array<String>,
        requestCode: Int
    ) {
    }

    /**
     * Registers the receiver for both KDS actions at most once. RECEIVER_NOT_EXPORTED means
     * broadcasts from other apps are not delivered to it.
     */
    private fun registerKdsReceivers() {
        if (notificationReceiverRegistered) return

        val filter = IntentFilter().apply {
            addAction("KDS_NEW_ORDERS")
            addAction("com.torvolio.restokitchen.NOTIFICATION")
        }

        ContextCompat.registerReceiver(
            this,
            notificationReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        notificationReceiverRegistered = true
    }

    /**
     * An unregister error is ignored and the flag is reset anyway, so the next
     * registerKdsReceivers call registers again.
     */
    private fun unregisterKdsReceivers() {
        if (!notificationReceiverRegistered) return
        try {
            unregisterReceiver(notificationReceiver)
        } catch (_: Exception) {
        }
        notificationReceiverRegistered = false
    }

    /**
     * Retries printing of unprinted orders every delay milliseconds. An exception is logged and
     * the loop still posts its next run, so one failure does not stop the retries.
     */
    private fun startPrinterQueueWatcher() {
        if (printerQueueStarted) return
        printerQueueStarted = true

        val runnable = object : Runnable {
            override fun run() {
                try {
                    printerManager.pushUnPrintedOrdersForPrint()
                } catch (e: Exception) {
                    Log.e("KDSPrinterQueue", "Printer queue retry failed", e)
                }
                handler.postDelayed(this, delay.toLong())
            }
        }

        printerQueueRunnable = runnable
        handler.postDelayed(runnable, delay.toLong())
    }

    /**
     * Clears the started flag, so a later startPrinterQueueWatcher call can start the loop again.
     */
    private fun stopPrinterQueueWatcher() {
        printerQueueStarted = false
        printerQueueRunnable?.let { handler.removeCallbacks(it) }
        printerQueueRunnable = null
    }

    /**
     * Collects order IDs from five string extras, each a comma-separated list. Non-numeric and
     * non-positive parts are skipped, and a linked set keeps the first-seen order without
     * duplicates. KitchenOrderIds "12, 7,x" with OrderID "7" gives [12, 7]. An extra stored as a
     * number rather than text reads as null and is ignored.
     */
    private fun extractKitchenOrderIdsFromIntent(intent: Intent): List<Int> {
        val keys = listOf(
            "KitchenOrderIds",
            "KitchenOrderID",
            "OrderIDs",
            "OrderID",
            "SourceIds"
        )

        val ids = linkedSetOf<Int>()
        for (key in keys) {
            intent.getStringExtra(key)
                ?.split(",")
                ?.mapNotNull { it.trim().toIntOrNull() }
                ?.filter { it > 0 }
                ?.forEach { ids.add(it) }
        }
        return ids.toList()
    }

    /**
     * Schedules a new-order load when the store still holds pending IDs that no earlier successful
     * load removed.
     */
    internal fun loadKitchenOrdersFromPendingSession() {
        val pendingIds = KdsLocalQueueStore.getPendingOrderIds(this)
        if (pendingIds.isNotEmpty()) {
            scheduleKdsNewOrderLoad("pending-session")
        }
    }

    /**
     * Pushes waiting print jobs at once, catching any error so the action queue still runs. Queued
     * order actions are then processed on the lifecycle scope, which cancels that work when the
     * screen is destroyed.
     */
    internal fun processKdsLocalQueues() {
        try {
            printerManager.pushUnPrintedOrdersForPrint()
        } catch (e: Exception) {
            Log.e("KDSQueue", "Local queue processing failed", e)
        }
        lifecycleScope.launch { kdsOrderActionQueueManager.processQueue() }
    }

    /**
     * A push with neither order IDs nor a printer IP retries the local queues and pending orders.
     */
    private fun socketNotification() {
        ReloadKdsQueuesTask(this).run()
    }

    /**
     * Each of the three click handlers first hides and updates the order locally, then queues the
     * matching action for the backend, so the screen changes at once even without a connection.
     */
    fun onKitchenOrderDoneClicked(orderId: Int) {
        hideOrderInstantly(orderId, "complete_order")
        KdsLocalQueueStore.enqueueAction(this, orderId, KdsActionType.DONE)
        Toast.makeText(this, "Done ✓", Toast.LENGTH_SHORT).show()
    }

    fun onKitchenOrderCanceledClicked(orderId: Int) {
        hideOrderInstantly(orderId, "Canceled_order")
        KdsLocalQueueStore.enqueueAction(this, orderId, KdsActionType.CANCEL)
        Toast.makeText(this, "Canceled ✕", Toast.LENGTH_SHORT).show()
    }

    fun onKitchenOrderHoldClicked(orderId: Int) {
        hideOrderInstantly(orderId, "hold_order")
        KdsLocalQueueStore.enqueueAction(this, orderId, KdsActionType.HOLD)
        Toast.makeText(this, "On hold ⏸", Toast.LENGTH_SHORT).show()
    }

    /**
     * Hides an order from both fragments at once. The ID goes into the hidden store first, so the
     * filter below already excludes it. updateOrderData then changes the order's state, and both
     * fragments receive only active, unhidden orders.
     */
    private fun hideOrderInstantly(kitchenOrderId: Int, action: String) {
        KdsLocalQueueStore.addHiddenOrderId(this, kitchenOrderId)
        updateOrderData(kitchenOrderId, action)
        val visibleList = dataList.filter {
            !it.kitchenOrder_isCompleted &&
                    !it.kitchenOrder_OnHold &&
                    !it.kitchenOrder_Canceled &&
                    !KdsLocalQueueStore.getHiddenOrderIds(this).contains(it.kitchenOrderID)
        }.toMutableList()

        val basicFragment = supportFragmentManager.findFragmentById(R.id.fl_basicLayout) as? BasicFragment
        basicFragment?.updateData(visibleList)

        val fancyFragment = supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment
        fancyFragment?.updateData(visibleList)
    }
}
