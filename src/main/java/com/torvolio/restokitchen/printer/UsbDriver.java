/*
 * Opens a USB device, claims the first interface that has an OUT endpoint, and sends byte arrays
 * to that endpoint by bulk transfer in slices. openUsbDevice sets the connection, interface and
 * endpoint fields, write needs them set, and closeUsbDevice clears them. Permission must already
 * be held. createPermissionIntent builds the broadcast PendingIntent used for the system's
 * permission reply.
 */
package com.torvolio.restokitchen.printer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes raw printer data to the first OUT endpoint found on a USB device.
 */
public class UsbDriver {

    private static final String TAG = "UsbDriver";
    /**
     * Timeout for each slice's bulkTransfer; a slice that stalls longer returns a failure value.
     */
    private static final int WRITE_TIMEOUT_MS = 5000;
    /**
     * The largest slice passed to one bulkTransfer. A 40000-byte buffer goes out as 16384, 16384
     * and 7232 bytes when each slice is taken in full.
     */
    private static final int CHUNK_SIZE = 16384;

    private final UsbManager usbManager;
    private final Context context;

    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint outEndpoint;

    public UsbDriver(UsbManager manager, Context ctx) {
        this.usbManager = manager;
        this.context = ctx.getApplicationContext();
    }

    public List<UsbDevice> getUsbDeviceList() {
        if (usbManager == null || usbManager.getDeviceList() == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(usbManager.getDeviceList().values());
    }

    public boolean openUsbDevice(UsbDevice device) {
        // Any earlier device is released first, so a failed open also leaves the driver with no
        // connection.
        closeUsbDevice();
        if (device == null || usbManager == null) {
            return false;
        }
        // No permission request is made here; without prior permission the call just returns
        // false.
        if (!usbManager.hasPermission(device)) {
            return false;
        }
        EndpointInfo endpointInfo = findOutEndpoint(device);
        if (endpointInfo == null) {
            return false;
        }
        UsbDeviceConnection conn = usbManager.openDevice(device);
        if (conn == null) {
            return false;
        }
        // Claims with force set, which detaches a bound kernel driver. If the claim is refused,
        // the freshly opened connection is closed.
        if (!conn.claimInterface(endpointInfo.usbInterface, true)) {
            conn.close();
            return false;
        }
        connection = conn;
        usbInterface = endpointInfo.usbInterface;
        outEndpoint = endpointInfo.endpoint;
        return true;
    }

    /**
     * Returns the number of bytes written, or a value {@code <= 0} on failure.
     */
    public int write(byte[] data) {
        if (connection == null || outEndpoint == null || data == null) {
            return -1;
        }
        int offset = 0;
        while (offset < data.length) {
            // When a transfer takes fewer bytes than offered, offset advances only by that amount,
            // so the next slice starts at the first unsent byte.
            int chunkLen = Math.min(CHUNK_SIZE, data.length - offset);
            byte[] chunk = new byte[chunkLen];
            System.arraycopy(data, offset, chunk, 0, chunkLen);
            int transferred = connection.bulkTransfer(outEndpoint, chunk, chunkLen, WRITE_TIMEOUT_MS);
            if (transferred <= 0) {
                Log.w(TAG, "USB bulk write failed at offset " + offset);
                // The failure value (0 or negative) is returned as is. An empty array skips the
                // loop and returns 0.
                return transferred;
            }
            offset += transferred;
        }
        return offset;
    }

    public void closeUsbDevice() {
        try {
            // Release and close are tried separately so a failure in one still lets the other run,
            // and the fields are reset regardless.
            if (connection != null && usbInterface != null) {
                connection.releaseInterface(usbInterface);
            }
        } catch (Exception ignore) {
        }
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception ignore) {
        }
        connection = null;
        usbInterface = null;
        outEndpoint = null;
    }

    private EndpointInfo findOutEndpoint(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface iface = device.getInterface(i);
            for (int e = 0; e < iface.getEndpointCount(); e++) {
                UsbEndpoint ep = iface.getEndpoint(e);
                // Takes the first OUT endpoint in interface order, whatever its transfer type.
                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    return new EndpointInfo(iface, ep);
                }
            }
        }
        return null;
    }

    public static PendingIntent createPermissionIntent(Context context, String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        // Android 12 and later require a mutability flag. Mutable, so the system can fill
        // EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED in. setPackage keeps the broadcast inside
        // this app.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }

    private static final class EndpointInfo {
        final UsbInterface usbInterface;
        final UsbEndpoint endpoint;

        EndpointInfo(UsbInterface usbInterface, UsbEndpoint endpoint) {
            this.usbInterface = usbInterface;
            this.endpoint = endpoint;
        }
    }
}
