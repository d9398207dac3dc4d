/*
 * Chooses how to show an image value in an ImageView. Blank or "null" values show the error
 * drawable, and anything that looks like SVG is read and rendered on an IO coroutine. Raster data
 * URIs and bare base64 are decoded to bytes for Glide, and everything else goes to Glide as a URL
 * or URI string. Each load call records its value per view in latestValues, and the SVG path
 * checks that record on the main thread before showing its result.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import android.graphics.Picture
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.android.material.R
import java.net.URL
import java.net.URLDecoder
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Small KDS image loader that safely supports SVG without hard-wiring the app to a specific SVG library.
 *
 * Supported inputs:
 * - https://...
 * - content://...
 * - data:image/svg+xml;base64,...
 * - data:image/svg+xml,<svg ...>...</svg>
 * - raw `<svg ...>...</svg>` text
 */
object KdsImageLoader {

    /** The value each view was last asked to show, so a late SVG never replaces a newer image. */
    private val latestValues = WeakHashMap<ImageView, String>()

    fun load(imageView: ImageView, rawValue: Any?) {
        // Any type is accepted through toString, and a null becomes an empty string, which takes
        // the error branch.
        val value = rawValue?.toString()?.trim().orEmpty()
        // This is written before any branch, so a later error or Glide load also makes any SVG
        // still rendering for this view stale.
        latestValues[imageView] = value
        if (value.isBlank() || value.equals("null", ignoreCase = true)) {
            loadError(imageView)
            return
        }

        // This runs before the data:image branch, so "data:image/svg+xml;base64,..." is rendered
        // as SVG rather than handed to Glide as raster bytes.
        if (looksLikeSvg(value)) {
            loadSvg(imageView, value)
            return
        }

        if (value.startsWith("data:image", ignoreCase = true) && value.contains(",")) {
            // A malformed payload makes Base64.decode throw. runCatching turns that into null, and
            // the value then falls through to the later branches.
            val bytes = runCatching { Base64.decode(value.substringAfter(","), Base64.DEFAULT) }.getOrNull()
            if (bytes != null && bytes.isNotEmpty()) {
                Glide.with(imageView.context)
                    .load(bytes)
                    .error(R.drawable.mtrl_ic_error)
                    .into(imageView)
                return
            }
        }

        // Only strings not starting with http or content: are tried as bare base64. They reach
        // Glide unchanged if decoding fails or yields no bytes.
        if (!value.startsWith("http", ignoreCase = true) && !value.startsWith("content:", ignoreCase = true)) {
            val bytes = runCatching { Base64.decode(value, Base64.DEFAULT) }.getOrNull()
            if (bytes != null && bytes.isNotEmpty()) {
                Glide.with(imageView.context)
                    .load(bytes)
                    .error(R.drawable.mtrl_ic_error)
                    .into(imageView)
                return
            }
        }

        Glide.with(imageView.context)
            .load(value)
            .error(R.drawable.mtrl_ic_error)
            .into(imageView)
    }

    private fun looksLikeSvg(value: String): Boolean {
        val lower = value.lowercase()
        return lower.contains(".svg") ||
            lower.startsWith("<svg") ||
            lower.contains("<svg") ||
            lower.startsWith("data:image/svg") ||
            lower.contains("image/svg+xml")
    }

    private fun loadSvg(imageView: ImageView, value: String) {
        CoroutineScope(Dispatchers.IO).launch {
            // Any failure here becomes a null drawable and therefore the error image. That
            // includes a read error, a parse error, or AndroidSVG being absent so that
            // Class.forName throws.
            val drawable = runCatching {
                val svgText = if (value.startsWith("content:", ignoreCase = true)) {
                    // A null stream from the resolver gives empty text, which returns null below.
                    imageView.context.contentResolver.openInputStream(Uri.parse(value))?.bufferedReader()?.use { it.readText() }.orEmpty()
                } else readSvgText(value)
                if (svgText.isBlank()) return@runCatching null

                // AndroidSVG is looked up reflectively so the app does not depend on it at compile time
                val svgClass = Class.forName("com.caverock.androidsvg.SVG")
                // getFromString is static, so it is invoked with a null receiver.
                val svg = svgClass.getMethod("getFromString", String::class.java).invoke(null, svgText)
                val picture = svg.javaClass.getMethod("renderToPicture").invoke(svg) as Picture
                PictureDrawable(picture)
            }.getOrNull()

            withContext(Dispatchers.Main) {
                // If the view was asked for another value while this one rendered, the result is
                // dropped.
                if (latestValues[imageView] != value) return@withContext
                if (drawable != null) {
                    // PictureDrawable needs software rendering
                    imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    imageView.setImageDrawable(drawable)
                } else {
                    loadError(imageView)
                }
            }
        }
    }

    /**
     * Tries inline markup, then a data URI, then an http fetch, then base64 text. It returns ""
     * when none of these yields SVG.
     */
    private fun readSvgText(value: String): String {
        val trimmed = value.trim()

        if (trimmed.startsWith("<svg", ignoreCase = true) || trimmed.contains("<svg", ignoreCase = true)) {
            return trimmed
        }

        if (trimmed.startsWith("data:image/svg", ignoreCase = true)) {
            // Without a comma the default "" applies, so the caller sees blank text.
            val encoded = trimmed.substringAfter(",", "")
            if (encoded.isBlank()) return ""

            val meta = trimmed.substringBefore(",")
            if (meta.contains("base64", ignoreCase = true)) {
                return String(Base64.decode(encoded, Base64.DEFAULT), charset("UTF-8"))
            }

            // Non-base64 payloads are treated as percent-encoded; URLDecoder also turns '+' into a
            // space.
            return URLDecoder.decode(encoded, "UTF-8")
        }

        if (trimmed.startsWith("http", ignoreCase = true)) {
            // The timeouts are in milliseconds, 5 s to connect and 7 s to read. Exceptions
            // propagate to runCatching in loadSvg.
            val connection = URL(trimmed).openConnection().apply {
                connectTimeout = 5000
                readTimeout = 7000
            }
            return connection.getInputStream().bufferedReader().use { it.readText() }
        }

        return runCatching {
            val decoded = String(Base64.decode(trimmed, Base64.DEFAULT), charset("UTF-8"))
            // Decoded text without svg markup is discarded as "".
            if (decoded.contains("<svg", ignoreCase = true)) decoded else ""
        }.getOrDefault("")
    }

    /**
     * Used for blank input and for failed SVG renders.
     */
    private fun loadError(imageView: ImageView) {
        Glide.with(imageView.context)
            .load(R.drawable.mtrl_ic_error)
            .into(imageView)
    }
}
