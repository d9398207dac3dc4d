/*
 * Wraps Android runtime permission requests for either an activity or a fragment and reports the
 * outcome through a PermissionCallback. request stores the callback, records whether a rationale
 * would be shown, and asks only for permissions not yet held. The host must forward its own
 * onRequestPermissionsResult here, which compares the rationale state before and after to tell an
 * ordinary denial from one the system now blocks.
 */
package com.dranorel.trail.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

class PermissionHelper(
    private val activity: Activity?,
    private val fragment: Fragment?,
    private val permissions: Array<String>,
    private val requestCode: Int
) {
    companion object {
        private const val TAG = "PermissionHelper"
    }

    /**
     * Kept between request and the asynchronous result; stays null until request is called.
     */
    private var mPermissionCallback: PermissionCallback? = null
    /**
     * Rationale state captured just before the dialog; onRequestPermissionsResult needs this
     * earlier value for its comparison.
     */
    private var showRational = false

    /**
     * If every permission is already held, the callback fires at once and no dialog appears; if
     * neither activity nor fragment is set, nothing is requested and no callback follows.
     */
    fun request(permissionCallback: PermissionCallback) {
        mPermissionCallback = permissionCallback
        if (!checkSelfPermission(permissions)) {
            showRational = shouldShowRational(permissions)
            // The activity takes precedence when both hosts are given.
            if (activity != null) {
                ActivityCompat.requestPermissions(
                    activity,
                    filterNotGrantedPermission(permissions),
                    requestCode
                )
            } else if (fragment != null) {
                fragment.requestPermissions(
                    filterNotGrantedPermission(permissions),
                    requestCode
                )
            }
        } else {
            Log.i(TAG, "PERMISSION: Permission Granted")
            mPermissionCallback?.onPermissionGranted(requestCode)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results for other request codes are ignored, so one host can use several helpers.
        if (requestCode == this.requestCode) {
            // Empty result arrays mean the request was interrupted, so nothing counts as granted.
            var granted = grantResults.isNotEmpty()
            // Because only missing permissions were requested, this collects those granted in this
            // round; for grantResults [GRANTED, DENIED] it holds only the first name.
            val grantedPermissions = ArrayList<String>()
            for (i in grantResults.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false
                } else {
                    grantedPermissions.add(permissions[i])
                }
            }
            if (!granted) {
                val nowShowRational = shouldShowRational(permissions)
                // No rationale before or after the request means the system no longer shows the dialog
                if (!showRational && !nowShowRational) {
                    Log.d(TAG, "PERMISSION: Permission Denied By System")
                    mPermissionCallback?.onPermissionDeniedBySystem(requestCode)
                } else {
                    Log.i(TAG, "PERMISSION: Permission Denied")
                    // Partial grants are reported before the denial, so the caller learns which
                    // ones succeeded.
                    if (grantedPermissions.isNotEmpty()) {
                        mPermissionCallback?.onIndividualPermissionGranted(
                            grantedPermissions.toTypedArray(),
                            requestCode
                        )
                    }
                    mPermissionCallback?.onPermissionDenied(requestCode)
                }
            } else {
                Log.i(TAG, "PERMISSION: Permission Granted")
                mPermissionCallback?.onPermissionGranted(requestCode)
            }
        }
    }

    /**
     * Uses the activity if present, otherwise the fragment's context, and returns null if neither
     * is available.
     */
    private fun <T : Context> getContext(): T? {
        val context = activity ?: fragment?.context ?: return null

        return context as T
    }

    /**
     * Requires an activity or an attached fragment, since the context is dereferenced with !!.
     */
    private fun filterNotGrantedPermission(permissions: Array<String>): Array<String> {
        val permissionList = mutableListOf<String>()
        permissions.forEach { permission ->
            if (ContextCompat.checkSelfPermission(getContext()!!, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission)
            }
        }
        return permissionList.toTypedArray()
    }

    /**
     * True only when every permission is granted; an empty array yields true.
     */
    private fun checkSelfPermission(permissions: Array<String>): Boolean {
        permissions.forEach { permission ->
            if (ContextCompat.checkSelfPermission(getContext()!!, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * True as soon as any one permission would show a rationale.
     */
    private fun shouldShowRational(permissions: Array<String>): Boolean {
        permissions.forEach { permission ->
            if (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true
            } else if (fragment != null && fragment.shouldShowRequestPermissionRationale(permission)) {
                return true
            }
        }
        return false
    }

    /**
     * Opens this app's system settings page, where the user can grant permissions the system no
     * longer asks for; does nothing without a context.
     */
    fun openAppDetailsActivity() {
        getContext<Context>()?.let {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                data = Uri.parse("package:" + it.packageName)
                // The settings screen starts in a new task and is kept out of history and recents.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            }
            it.startActivity(intent)
        }
    }

    /**
     * onPermissionGranted means all requested permissions are held; the other methods report
     * partial or failed outcomes.
     */
    interface PermissionCallback {
        fun onPermissionGranted(requestCode: Int)
        fun onPermissionDenied(requestCode: Int)
        fun onPermissionDeniedBySystem(requestCode: Int)
        fun onIndividualPermissionGranted(grantedPermission: Array<String>, requestCode: Int)
    }
}
