/*
 * Finds a USB device by fixed product and vendor ids, asks the user for permission when needed,
 * and once allowed claims its first interface and starts a USBScanner reader on it. Construction
 * registers a receiver for attach, detach and permission broadcasts and then runs the lookup. When
 * permission has to be requested, the connection is made later by that receiver once the grant
 * arrives. The matched device lives in a companion field, so all instances share it. close()
 * undoes the setup: receiver first, then reader and connection.
 */
package com.torvolio.restokitchen.scanner

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.torvolio.restokitchen.printer.USBScanner

// Call close() to unregister the receiver and release the device.
class QrScanner (private val context: Context) : AutoCloseable{
    private val TAG = "android_hid_Activity"
    private var mUsbReceiver: USBReceiver? = null
    private var usbManager: UsbManager? = null
    private var mUsbDeviceConnection: UsbDeviceConnection? = null
    private var mUsbInterface: UsbInterface? = null
    private var usbRead: USBScanner? = null
    private var mIsRunning: Boolean = false
    private var mIsWrite: Boolean = false
    private var isHex: Boolean = false
    private var mformat: String = "gbk"
    private var mUsbEndpointIn: UsbEndpoint? = null
    private var mUsbEndpointOut: UsbEndpoint? = null

    private val ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION"
    private var mPid: Int = 33287
    private var mVid: Int = 4619

    init {
        // The receiver has to exist before openDevice runs, because openDevice may request
        // permission and the answer comes back only as a broadcast.
        initUsb()
        openDevice(mPid, mVid)
    }

    private fun initUsb() {
        usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        registerReceiver()
    }

    fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        filter.addAction(ACTION_USB_PERMISSION)

        mUsbReceiver = USBReceiver()
        // The permission intent is addressed to this package with setPackage, so it still reaches
        // this receiver, which is registered as not exported.
        ContextCompat.registerReceiver(context, mUsbReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    private inner class USBReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Every attach, detach or permission broadcast overwrites the shared device with the one
            // in the intent, which may be null.
            currentUsbDevice = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
            Log.d("ContentValues", "Received vendorId=${currentUsbDevice?.vendorId ?: 0}, productId=${currentUsbDevice?.productId ?: 0}")
            // Only a granted permission broadcast connects. Attach and detach just overwrite the
            // shared device, so a newly plugged device is not opened until openDevice runs again
            // or a grant arrives.
            if (intent.action == ACTION_USB_PERMISSION && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                connectCurUsbDevice()
            }
        }
    }

    /**
     * Scans every attached device and keeps the last one whose product and vendor ids both match.
     * It returns false, with a toast, only when none match. True means a match was found that is
     * either connected now or waiting for the permission answer.
     */
    fun openDevice(pid: Int, vid: Int): Boolean {
        usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        val deviceList = usbManager!!.deviceList
        val deviceIterator: MutableIterator<UsbDevice> = deviceList.values.iterator()
        // Cleared first so a device from an earlier call or broadcast is not reused when nothing
        // matches now.
        currentUsbDevice = null
        while (deviceIterator.hasNext()) {
            val device = deviceIterator.next()
            if (device.productId == pid && device.vendorId == vid) {
                currentUsbDevice = device
            }
        }
        val usbDevice = currentUsbDevice
        if (usbDevice == null) {
            Log.d(TAG, "Cannot find the device. Did you forget to plug it in?" + "pid=" + pid + " vid=" + vid)
            Toast.makeText(context, "No USB device detected", Toast.LENGTH_SHORT).show()
            return false
        } else if (checkUsbDevicePermission(usbDevice)) {
            connectCurUsbDevice()
        }
        return true
    }

    //connect the usb
    private fun connectCurUsbDevice() {
        if (currentUsbDevice != null) {
            // Always takes interface 0, storing endpoint 0 as the in endpoint and endpoint 1 as
            // the out endpoint.
            mUsbInterface = currentUsbDevice!!.getInterface(0)
            if (mUsbInterface != null) {
                mUsbEndpointIn = mUsbInterface!!.getEndpoint(0)
                mUsbEndpointOut = mUsbInterface!!.getEndpoint(1)

                mUsbDeviceConnection = usbManager!!.openDevice(currentUsbDevice) //open
                if (mUsbDeviceConnection != null) {
                    // With force set to true, Android detaches any kernel driver holding the
                    // interface before claiming it.
                    mUsbDeviceConnection!!.claimInterface(mUsbInterface, true)
                    mIsRunning = true
                    usbRead = USBScanner(context, usbManager!!, currentUsbDevice!!)
                    usbRead!!.startReading()
                }
            }
        }
    }

    /**
     * Stops and drops the reader before releasing the interface and closing the connection.
     * mIsRunning is cleared even when nothing was open.
     */
    private fun closeTheDevice() {
        if (usbRead != null) {
            usbRead!!.stopReading()
            usbRead = null
        }
        if (mUsbDeviceConnection != null) {
            mUsbDeviceConnection!!.releaseInterface(mUsbInterface)
            mUsbDeviceConnection!!.close()
            mUsbDeviceConnection = null
        }
        mIsRunning = false
    }

    //request permission
    private fun checkUsbDevicePermission(usbDevice: UsbDevice?): Boolean {
        // Returns true when the device is already allowed, and also when the manager or device is
        // null. False means a request was sent, and the answer arrives as an ACTION_USB_PERMISSION
        // broadcast.
        if (usbManager != null && usbDevice != null) {
            if (!usbManager!!.hasPermission(usbDevice)) {
                Log.d(TAG, "USB device not authorized, requesting permission")
                // Mutable: the system answers by filling EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED in.
                val permissionIntent = PendingIntent.getBroadcast(

                    context, 0, Intent(ACTION_USB_PERMISSION).setPackage(context.packageName),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )
                usbManager!!.requestPermission(usbDevice, permissionIntent)
                return false
            }
        }
        return true
    }

    fun cleanUp() {
        // unregisterReceiver throws if the receiver is not registered, so this must run only once
        // per registration.
        context.unregisterReceiver(mUsbReceiver)
    }
    override fun close() {
        // Unregistering first means no late permission broadcast can reconnect the device after it
        // is closed.
        cleanUp()
        closeTheDevice()
    }

    companion object {
        private var currentUsbDevice: UsbDevice? = null
    }

}
