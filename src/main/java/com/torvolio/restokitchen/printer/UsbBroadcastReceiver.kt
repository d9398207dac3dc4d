/*
 * Handles USB broadcasts. On attach it asks for permission for any device the app cannot yet use,
 * and it logs detach events and permission results. The request's answer comes back as an
 * ACTION_USB_PERMISSION broadcast limited to this package, and onReceive logs it. getUsbDevice
 * reads the device extra with the typed API on Android 13 and later and with the untyped call
 * before that.
 */
package com.torvolio.restokitchen.printer

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.util.Log

open class UsbBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val appContext = context.applicationContext
        // The application context is used for the service lookup and also as the owner of the
        // permission PendingIntent.
        val usbManager = appContext.getSystemService(Context.USB_SERVICE) as UsbManager

        when (intent.action) {
            UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                val device = getUsbDevice(intent)
                Log.d(TAG, "USB attached: ${device?.deviceName}")
                // The request is skipped when the extra is missing or the device is already
                // permitted.
                if (device != null && !usbManager.hasPermission(device)) {
                    requestPermission(appContext, usbManager, device)
                }
            }

            UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                val device = getUsbDevice(intent)
                Log.d(TAG, "USB detached: ${device?.deviceName}")
            }

            ACTION_USB_PERMISSION -> {
                val device = getUsbDevice(intent)
                // Defaults to false when the extra is absent, so a result without it is logged as
                // a denial.
                val granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                Log.d(TAG, "USB permission result: granted=$granted device=${device?.deviceName}")
            }
        }
    }

    private fun requestPermission(
        context: Context,
        usbManager: UsbManager,
        device: UsbDevice
    ) {
        try {
            // With request code 0 and FLAG_UPDATE_CURRENT, every request reuses one PendingIntent.
            // setPackage limits the result broadcast to this app. Mutable: the system answers by
            // filling EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED in.
            usbManager.requestPermission(
                device,
                PendingIntent.getBroadcast(
                    context,
                    0,
                    Intent(ACTION_USB_PERMISSION).setPackage(context.packageName),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )
            )
        } catch (e: Exception) {
            // Errors are only logged, so the attach event ends without a permission prompt.
            Log.e(TAG, "Failed to request USB permission", e)
        }
    }

    /**
     * Returns null when the intent carries no EXTRA_DEVICE.
     */
    private fun getUsbDevice(intent: Intent): UsbDevice? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // TIRAMISU is API 33, the first version with the overload that takes a class; earlier
            // versions need the deprecated untyped call.
            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
        }
    }

    companion object {
        /**
         * The action carried by the permission PendingIntent, which onReceive matches to log the
         * result.
         */
        const val ACTION_USB_PERMISSION = "com.torvolio.restokitchen.printer.USB_PERMISSION"
        private const val TAG = "UsbBroadcastReceiver"
    }
}
