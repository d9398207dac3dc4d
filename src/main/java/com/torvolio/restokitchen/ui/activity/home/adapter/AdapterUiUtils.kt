/*
 * Turns raw API values into text, images and backgrounds for order rows. Every date helper goes
 * through parseApiDate, and each caller shows its own placeholder when it returns null.
 * updateTimer and the age background measure against the device clock, and the timer keeps
 * reposting until its returned Runnable is run.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.android.material.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object AdapterUiUtils {

    /**
     * A carriage return becomes a space before trimming, so "Hot\r\n" ends up as "Hot", and null
     * gives the empty string.
     */
    fun cleanText(value: Any?): String =
        value?.toString()?.replace("\r", " ")?.trim().orEmpty()

    /**
     * A blank URL loads the error drawable directly instead of requesting an empty address, and a
     * failed load falls back to the same drawable.
     */
    fun loadImage(imageView: ImageView, imageUrl: String?) {
        val url = imageUrl.cleanText()
        Glide.with(imageView.context)
            .load(url.ifBlank { R.drawable.mtrl_ic_error })
            .error(R.drawable.mtrl_ic_error)
            .into(imageView)
    }

    fun formatOrderTime(value: String?): String =
        parseApiDate(value)?.let { date ->
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
        } ?: "--:--"

    fun formatShortDateTime(value: String?): String =
        parseApiDate(value)?.let { date ->
            SimpleDateFormat("dd MMM HH:mm", Locale.getDefault()).format(date)
        } ?: "N/A"

    fun elapsedTime(value: String?): String {
        val date = parseApiDate(value) ?: return "00:00:00"
        // This is clamped at zero, so an order stamped ahead of the device clock shows 00:00:00.
        // Hours do not wrap, so 26 hours and 5 seconds prints as 26:00:05.
        val millis = (System.currentTimeMillis() - date.time).coerceAtLeast(0L)
        val hours = TimeUnit.MILLISECONDS.toHours(millis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
    }

    // Refreshes the elapsed time every second; the returned Runnable stops the updates
    fun updateTimer(textView: TextView, orderDate: String?): Runnable {
        val handler = Handler(Looper.getMainLooper())
        val tick = object : Runnable {
            override fun run() {
                textView.text = elapsedTime(orderDate)
                handler.postDelayed(this, 1000)
            }
        }
        // It runs once at once so the text is filled before the first one-second delay, and each
        // run then reposts itself.
        tick.run()
        // Removing the callback is the only thing that ends the loop. Until this is run, the
        // handler keeps posting and keeps a reference to textView.
        return Runnable { handler.removeCallbacks(tick) }
    }

    fun applyOrderAgeBackground(context: Context, view: View, orderDate: String?, completeInMinutes: Int) {
        view.background = ContextCompat.getDrawable(
            context,
            getAgeDrawableRes(orderDate, completeInMinutes)
        )
    }

    // Picks the background by the share of the completion time already used
    @DrawableRes
    private fun getAgeDrawableRes(orderDate: String?, completeInMinutes: Int): Int {
        // A non-positive time would mean dividing by zero below, so it gets the same background as
        // a fresh order.
        if (completeInMinutes <= 0) return com.torvolio.restokitchen.R.drawable.boader_radios5_3
        val date = parseApiDate(orderDate) ?: return com.torvolio.restokitchen.R.drawable.boader_radios5_3
        val ageMinutes = ((System.currentTimeMillis() - date.time) / 60_000L).coerceAtLeast(0L)
        // Both divisions are integer divisions. With completeInMinutes 20 and an order 15.9
        // minutes old, the age becomes 15, and 1500 / 20 = 75 falls in the 70 to 80 band.
        val percentage = ((ageMinutes * 100L) / completeInMinutes).toInt()

        return when {
            percentage < 70 -> com.torvolio.restokitchen.R.drawable.boader_radios5_3
            percentage <= 80 -> com.torvolio.restokitchen.R.drawable.boader_radios5_2
            else -> com.torvolio.restokitchen.R.drawable.boader_radios5
        }
    }

    fun parseApiDate(value: String?): Date? {
        val raw = value.cleanText()
        if (raw.isBlank()) return null

        // Patterns are tried from most to least precise, in the device's default time zone.
        // SimpleDateFormat.parse need not use the whole string, so trailing text is ignored and
        // the date-only pattern accepts the start of a longer string.
        val patterns = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss.SS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
        )

        patterns.forEach { pattern ->
            try {
                val format = SimpleDateFormat(pattern, Locale.US)
                // Non-lenient parsing makes out-of-range fields such as month 13 fail instead of
                // rolling over.
                format.isLenient = false
                // This returns from parseApiDate itself at the first pattern that parses, and a
                // ParseException moves on to the next pattern.
                format.parse(raw)?.let { return it }
            } catch (ignored: Exception) {
            }
        }

        return null
    }

    fun setTextSafe(textView: TextView, value: Any?, fallback: String = "") {
        val cleaned = value.cleanText()
        // The text is always overwritten, so a blank or null value shows fallback instead of
        // leaving earlier text.
        textView.text = cleaned.ifBlank { fallback }
    }

    fun setBold(textView: TextView) {
        textView.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        // Nothing here reverses the bold face or the black colour; another caller has to reset
        // them.
        textView.setTextColor(Color.BLACK)
    }
}

/**
 * This extension lets nullable values call cleanText directly, as loadImage and parseApiDate do.
 */
fun Any?.cleanText(): String = AdapterUiUtils.cleanText(this)
