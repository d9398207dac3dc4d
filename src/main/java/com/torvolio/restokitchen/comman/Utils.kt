/*
 * Collects helpers for a kitchen app: text cleanup, date reformatting, input validation, device
 * and app version lookups, toasts, Base64 bitmap round-trips, QR rendering and dialogs. Most
 * helpers first pass nullable input through the private cleanText, so null, blank and
 * carriage-return noise are handled the same way everywhere. ReceiptGenerator ties several of them
 * together: it fills a ReceiptView on the main thread, captures it as a bitmap, then writes a PNG
 * copy to the cache directory on the IO dispatcher. Failures are mostly logged under TAG and
 * turned into fallback values instead of being thrown.
 */
package com.torvolio.restokitchen.comman

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import com.google.firebase.installations.FirebaseInstallations
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.torvolio.restokitchen.R
import com.torvolio.restokitchen.databinding.ReceiptDialogBinding
import com.torvolio.restokitchen.ui.activity.home.model.CompoItem
import com.torvolio.restokitchen.ui.activity.home.model.Item
import com.torvolio.restokitchen.ui.activity.home.print.ReceiptView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object Utils {

    private const val TAG = "RestoKitchenUtils"

    /**
     * Writes a PNG into the cache directory under a millisecond timestamp name and returns its
     * absolute path; PNG is lossless, so the quality argument has no effect, and nothing here
     * deletes older files.
     */
    internal fun saveBitmapToFile(context: Context, bitmap: Bitmap): String {
        val file = File(context.cacheDir, "receipt_bitmap_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
        }
        return file.absolutePath
    }

    /**
     * Whitespace-only input counts as empty, so "   " returns true.
     */
    fun isEmpty(str: String?): Boolean {
        return str == null || str.isBlank()
    }

    /**
     * Uses structural equality, so two nulls compare true while null and "" compare false.
     */
    fun isCompare(str1: String?, str2: String?): Boolean {
        return str1 == str2
    }

    /**
     * Tries each pattern in order with strict parsing and formats the first match in the device
     * locale, so input shaped like "yyyy-MM-dd HH:mm:ss" fails the three 'T' patterns and matches
     * the fourth.
     */
    fun formatDate(originalDate: String?): String {
        val cleanDate = cleanText(originalDate)
        if (cleanDate.isBlank()) return ""

        val possibleInputFormats = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss.SS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
        )

        val outputFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

        // parse(String) throws ParseException on a mismatch, which is swallowed so the next
        // pattern is tried; it may also stop before the end of the text, so a trailing suffix
        // after the milliseconds is ignored.
        for (format in possibleInputFormats) {
            try {
                val inputFormat = SimpleDateFormat(format, Locale.US).apply { isLenient = false }
                val date = inputFormat.parse(cleanDate)
                if (date != null) return outputFormat.format(date)
            } catch (_: Exception) {
            }
        }

        // Unparseable input comes back cleaned but unchanged instead of empty, so callers still
        // show something.
        return cleanDate
    }

    /**
     * Same pattern chain as formatDate, but the output adds a 12-hour time with AM/PM, so
     * date-only input shows as midnight.
     */
    fun formatDateTime(originalDate: String?): String {
        val cleanDate = cleanText(originalDate)
        if (cleanDate.isBlank()) return ""

        val possibleInputFormats = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss.SS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
        )

        val outputFormat = SimpleDateFormat("dd MMM yyyy, h:mm:ss a", Locale.getDefault())

        for (format in possibleInputFormats) {
            try {
                val inputFormat = SimpleDateFormat(format, Locale.US).apply { isLenient = false }
                val date = inputFormat.parse(cleanDate)
                if (date != null) return outputFormat.format(date)
            } catch (_: Exception) {
            }
        }

        return cleanDate
    }

    fun getCurrentDateTime(): String {
        // Produces the first pattern tried by formatDate and formatDateTime, in local time with no
        // zone offset, so its output parses back through them.
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(Date())
    }

    fun isEmailFormat(str: String?): Boolean {
        val value = cleanText(str)
        if (value.isBlank()) return false
        return value.matches(Regex("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$"))
    }

    fun isMobileNumberFormat(str: String?): Boolean {
        // Spaces and hyphens are stripped first, so "98765-43210" becomes ten digits and passes.
        val value = cleanText(str).replace(" ", "").replace("-", "")
        if (value.isBlank()) return false
        // Only 10 to 15 plain digits are accepted, so a leading "+" fails, and the lookahead
        // rejects any value that begins with 012345.
        return value.matches(Regex("^(?!012345)\\d{10,15}$"))
    }

    fun getDeviceCountry(context: Context): String {
        // Reads only the first locale in the configuration list; the country may be an empty
        // string.
        return context.resources.configuration.locales.get(0).country ?: ""
    }

    fun getDeviceLanguage(context: Context): String {
        return context.resources.configuration.locales.get(0).language ?: ""
    }

    fun getAppVersionName(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfoCompat(context.packageName)
            packageInfo.versionName ?: "Unknown"
        } catch (exception: Exception) {
            Log.e(TAG, "Failed to read app version name", exception)
            "Unknown"
        }
    }

    fun getAppVersionCode(context: Context): Int {
        return try {
            val packageInfo = context.packageManager.getPackageInfoCompat(context.packageName)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Converting to Int keeps only the low 32 bits of the long version code; failures
                // return -1.
                packageInfo.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode
            }
        } catch (exception: Exception) {
            Log.e(TAG, "Failed to read app version code", exception)
            -1
        }
    }

    /**
     * From Android 13 the PackageInfoFlags overload is used, older releases take the integer
     * flags; both pass zero, so no extra package data is requested.
     */
    private fun PackageManager.getPackageInfoCompat(packageName: String): PackageInfo {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0L))
        } else {
            @Suppress("DEPRECATION")
            getPackageInfo(packageName, 0)
        }
    }

    /**
     * AlertDialog needs a context that can host a window, such as an activity; any failure
     * building it or opening settings is only logged.
     */
    fun showBatteryOptimizationDialog(context: Context) {
        try {
            AlertDialog.Builder(context)
                .setTitle("Battery Optimization")
                .setMessage("To receive kitchen notifications on time, disable battery optimization for this app.")
                .setPositiveButton("Go to Settings") { _, _ ->
                    context.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
                }
                .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
                .show()
        } catch (exception: Exception) {
            Log.e(TAG, "Failed to open battery optimization settings", exception)
        }
    }

    /**
     * The callback fires later, once the Firebase Task finishes, and receives "1" when the id is
     * null or the lookup fails.
     */
    fun installationId(response: (String) -> Unit) {
        FirebaseInstallations.getInstance().id
            .addOnSuccessListener { id -> response(id ?: "1") }
            .addOnFailureListener { exception ->
                Log.e(TAG, "Failed to get Firebase installation id", exception)
                response("1")
            }
    }

    /**
     * Declared inside the object, so callers must import it or be inside a Utils scope; at density
     * 2.0, 16dp gives 32px.
     */
    fun Context.dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }

    /**
     * The application context keeps the toast from holding onto an activity, and a null message
     * shows as an empty toast.
     */
    fun showToast(context: Context?, msg: String?, toastDuration: Int = Toast.LENGTH_SHORT) {
        if (context == null) return
        val appContext = context.applicationContext
        val message = cleanText(msg)

        // Toasts must be shown from the main looper, so calls from other threads are posted to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, toastDuration).show()
        } else {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(appContext, message, toastDuration).show()
            }
        }
    }

    fun encodeBitmapToString(bitmap: Bitmap?): String {
        if (bitmap == null) return ""
        return try {
            ByteArrayOutputStream().use { baos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                // NO_WRAP keeps the output on one line; decodeBitmapFromString decodes with
                // DEFAULT, which also reads this form.
                Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
            }
        } catch (exception: Exception) {
            Log.e(TAG, "Failed to encode bitmap", exception)
            ""
        }
    }

    fun decodeBitmapFromString(encodedBitmap: String?): Bitmap? {
        val data = cleanText(encodedBitmap)
        if (data.isBlank()) return null
        return try {
            // Invalid Base64 throws IllegalArgumentException and is caught below; bytes that are
            // not an image make decodeByteArray return null.
            val decodedBytes = Base64.decode(data, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        } catch (exception: Exception) {
            Log.e(TAG, "Failed to decode bitmap", exception)
            null
        }
    }

    /**
     * Returns null for blank data or a non-positive size instead of letting the encoder fail.
     */
    fun generateQRCode(data: String?, width: Int = 500, height: Int = 500): Bitmap? {
        val value = cleanText(data)
        if (value.isBlank() || width <= 0 || height <= 0) return null
        return try {
            val matrix = MultiFormatWriter().encode(value, BarcodeFormat.QR_CODE, width, height)
            // RGB_565 has no alpha and uses two bytes per pixel; the matrix is read as [x, y] and
            // copied pixel by pixel, which is 250,000 setPixel calls at the default 500 by 500.
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565).apply {
                for (x in 0 until width) {
                    for (y in 0 until height) {
                        setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
                    }
                }
            }
        } catch (exception: Exception) {
            Log.e(TAG, "Failed to generate QR code", exception)
            null
        }
    }

    fun hideKeyboard(context: Context?, editText: EditText?) {
        if (context == null || editText == null) return
        try {
            val inputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            // Hiding goes through the EditText's window token, so the field must belong to the
            // window whose keyboard is shown.
            inputMethodManager?.hideSoftInputFromWindow(editText.windowToken, 0)
        } catch (exception: Exception) {
            Log.e(TAG, "Failed to hide keyboard", exception)
        }
    }

    fun showReceipt(context: Context, bitmap: Bitmap?) {
        // A null bitmap shows a toast and no dialog.
        if (bitmap == null) {
            showToast(context, "Receipt not available")
            return
        }

        try {
            val binding = ReceiptDialogBinding.inflate(LayoutInflater.from(context))
            val builder = AlertDialog.Builder(context, R.style.CustomDialogStyle3)
            builder.setView(binding.root)
            // The dialog is created before the close button is wired, so the listener has an
            // instance to dismiss.
            val alertDialog = builder.create()
            binding.receiptImg.setImageBitmap(bitmap)
            binding.canelReceipt.setOnClickListener { alertDialog.dismiss() }
            alertDialog.show()
        } catch (exception: Exception) {
            Log.e(TAG, "Failed to show receipt dialog", exception)
            showToast(context, "Could not open receipt preview")
        }
    }

    /**
     * Converts any value with toString, turns carriage returns into spaces and trims, so "abc\r\n"
     * becomes "abc" and null becomes "".
     */
    private fun cleanText(value: Any?): String {
        return value?.toString()
            ?.replace("\r", " ")
            ?.trim()
            .orEmpty()
    }

    object ReceiptGenerator {

        suspend fun generateReceipt(
            context: Context,
            orderArrayCopy: List<Item>,
            comBoDataList: List<CompoItem>,
            order_Number: String,
            orderDate: String,
            kitchenOrder_icon_image_file_bytes: String,
            kitchenOrder_note: String
        ): Bitmap? {
            return try {
                // The view is built and captured on the main thread; immediate skips a redispatch
                // when already there, and delay suspends without blocking that thread.
                val bitmap: Bitmap = withContext(Dispatchers.Main.immediate) {
                    val receiptView = ReceiptView(context)
                    receiptView.setReceiptData(
                        orderArrayCopy, comBoDataList, order_Number, orderDate,
                        kitchenOrder_icon_image_file_bytes, kitchenOrder_note
                    )

                    // Wait before capturing the view as a bitmap
                    delay(700)
                    receiptView.toBitmap()
                }

                // The disk write runs on IO so it stays off the main thread; the saved path is
                // only logged, and the in-memory bitmap is what gets returned.
                withContext(Dispatchers.IO) {
                    Log.d(TAG, "Receipt bitmap saved at: ${saveBitmapToFile(context, bitmap)}")
                }

                bitmap
            } catch (exception: Exception) {
                Log.e(TAG, "Failed to generate receipt bitmap", exception)
                null
            }
        }
    }
}
