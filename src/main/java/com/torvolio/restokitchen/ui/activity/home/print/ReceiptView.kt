/*
 * Builds a kitchen receipt as a white vertical layout and renders it to a bitmap for printing.
 * setReceiptData fills the inflated header fields (business name, order number, date, note, logo)
 * and then rebuilds the item container in a fixed order: an optional "Items" title with one row
 * per item, an optional "Combos" title with one row per combo and its nested sub-item rows, and a
 * closing black divider. Each row is an unchecked checkbox beside a weighted vertical column of
 * text lines made by makeText. The business name comes from preferences: first from plain keys,
 * then from a depth-first search of stored JSON text. toBitmap is meant to run after
 * setReceiptData; it measures at a fixed pixel width with unbounded height, lays out, and draws
 * onto a white ARGB_8888 bitmap.
 */
package com.torvolio.restokitchen.ui.activity.home.print

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.bumptech.glide.Glide
import com.google.android.material.R
import com.torvolio.restokitchen.comman.SharedPrefrence.AppPreferences
import com.torvolio.restokitchen.databinding.ReceiptLayoutBinding
import com.torvolio.restokitchen.ui.activity.home.model.CompoItem
import com.torvolio.restokitchen.ui.activity.home.model.Item
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class ReceiptView @JvmOverloads constructor(
    receiptContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(receiptContext, attrs, defStyleAttr) {

    /**
     * Read only by resolveBusinessName.
     */
    private val appPreferences = AppPreferences.getInstance(receiptContext)

    /**
     * Inflated with this view as parent and attached, so the layout's views become part of this
     * receipt.
     */
    private val binding: ReceiptLayoutBinding =
        ReceiptLayoutBinding.inflate(LayoutInflater.from(receiptContext), this, true)

    /**
     * Runs after the property initializers, so binding is already inflated here.
     */
    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        binding.root.setBackgroundColor(Color.WHITE)
    }

    /**
     * May be called again on the same view: header texts are overwritten and the item container is
     * cleared before rows are added.
     */
    fun setReceiptData(
        orderArray: List<Item>,
        orderCombos: List<CompoItem>,
        orderNumber: String,
        orderDate: String,
        kitchenOrder_icon_image_file_bytes: String?,
        kitchenOrder_note: String?
    ) {
        binding.businessName.text = resolveBusinessName()
        // A blank order number is shown as "ORDER #: -".
        binding.orderInfo.text = "ORDER #: ${orderNumber.ifBlank { "-" }}"
        binding.time.text = formatOrderDate(orderDate)

        binding.receiptNote.text = kitchenOrder_note.cleanText()
        // Visibility follows the cleaned note, so a null, empty or whitespace-only note hides the
        // view.
        binding.receiptNote.visibility =
            if (!binding.receiptNote.text.isNullOrBlank()) View.VISIBLE else View.GONE

        loadReceiptLogo(kitchenOrder_icon_image_file_bytes)

        // Without clearing, a second call would append a second copy of every row.
        binding.itemContainer.removeAllViews()

        // The title depends on the list size before nulls are filtered out.
        addSectionTitleIfNeeded("Items", orderArray.isNotEmpty())
        orderArray.filterNotNull().forEach { item -> addNormalItemRow(item) }

        addSectionTitleIfNeeded("Combos", orderCombos.isNotEmpty())
        orderCombos.filterNotNull().forEach { combo -> addComboItemRow(combo) }

        addDivider()
    }

    /**
     * Lines are stacked in order: bold "quantity X name" at 18sp, then optional size and note at a
     * 14dp indent, then ingredients at 26dp; for quantity 2 and name "Burger" the first line reads
     * "2 X Burger".
     */
    private fun addNormalItemRow(item: Item) {
        Log.d(TAG, "Receipt item: $item")

        val row = makeHorizontalRow()
        val details = makeVerticalDetails()

        row.addView(makeCheckBox())

        val itemName = item.iTem_Name.cleanText()
        details.addView(
            makeText(
                text = "${item.quantity} X $itemName",
                sizeSp = 18f,
                bold = true
            )
        )

        val sizeName = item.size?.size_Name.cleanText()
        if (sizeName.isNotBlank()) {
            details.addView(
                makeText(
                    text = sizeName,
                    sizeSp = 15f,
                    italic = true,
                    indentDp = 14
                )
            )
        }

        val itemNote = item.item_note.cleanText()
        if (itemNote.isNotBlank()) {
            details.addView(
                makeText(
                    text = "Note: $itemNote",
                    sizeSp = 15f,
                    italic = true,
                    indentDp = 14
                )
            )
        }

        // Ingredients with zero or negative quantity are skipped; a null ingredient list adds
        // nothing.
        item.iTem_Ingerdiants
            ?.filter { it.quantity > 0 }
            ?.forEach { ingredient ->
                details.addView(
                    makeText(
                        text = "${ingredient.quantity} X ${ingredient.iTemIngerdiant_Name.cleanText()}",
                        sizeSp = 15f,
                        italic = true,
                        indentDp = 26
                    )
                )
            }

        // The checkbox is added first so it sits to the left, and the details column takes the
        // rest of the width.
        row.addView(details)
        binding.itemContainer.addView(row)
    }

    /**
     * Same shape as an item row, using combo.quintity for the count, a "Combo Note:" line at 12dp,
     * and the combo's sub-items nested inside the details column so they sit under the combo name.
     */
    private fun addComboItemRow(combo: CompoItem) {
        val row = makeHorizontalRow()
        val details = makeVerticalDetails()

        row.addView(makeCheckBox())

        val comboName = combo.iTemCompo_Name.cleanText()
        details.addView(
            makeText(
                text = "${combo.quintity} X $comboName",
                sizeSp = 18f,
                bold = true
            )
        )

        val comboNote = combo.compo_note.cleanText()
        if (comboNote.isNotBlank()) {
            details.addView(
                makeText(
                    text = "Combo Note: $comboNote",
                    sizeSp = 15f,
                    italic = true,
                    indentDp = 12
                )
            )
        }

        // Sub-item rows go into this combo's details column, not into the item container.
        combo.items?.filterNotNull()?.forEach { comboItem ->
            addComboSubItem(details, comboItem)
        }

        row.addView(details)
        binding.itemContainer.addView(row)
    }

    /**
     * A lighter row: indented 10dp, smaller checkbox, name at 16sp without bold, size at 10dp and
     * ingredients at 16dp; no note line is shown for sub-items.
     */
    private fun addComboSubItem(parent: LinearLayout, comboItem: Item) {
        val row = makeHorizontalRow(indentDp = 10)
        val details = makeVerticalDetails()

        row.addView(
            makeCheckBox(
                widthDp = 42,
                heightDp = 38,
                scale = 0.68f
            )
        )

        details.addView(
            makeText(
                text = "${comboItem.quantity} X ${comboItem.iTem_Name.cleanText()}",
                sizeSp = 16f,
                bold = false
            )
        )

        val size = comboItem.size?.size_Name.cleanText()
        if (size.isNotBlank()) {
            details.addView(
                makeText(
                    text = size,
                    sizeSp = 15f,
                    italic = true,
                    indentDp = 10
                )
            )
        }

        comboItem.iTem_Ingerdiants
            ?.filter { it.quantity > 0 }
            ?.forEach { ingredient ->
                details.addView(
                    makeText(
                        text = "${ingredient.quantity} X ${ingredient.iTemIngerdiant_Name.cleanText()}",
                        sizeSp = 15f,
                        italic = true,
                        indentDp = 16
                    )
                )
            }

        row.addView(details)
        parent.addView(row)
    }

    /**
     * Skips the title entirely when shouldShow is false.
     */
    private fun addSectionTitleIfNeeded(title: String, shouldShow: Boolean) {
        if (!shouldShow) return

        binding.itemContainer.addView(
            makeText(
                text = title,
                sizeSp = 16f,
                bold = true
            ).apply {
                setPadding(0, dp(4), 0, dp(2))
            }
        )
    }

    /**
     * Added last on every call, even when both lists are empty, so the receipt always ends with a
     * 1dp line.
     */
    private fun addDivider() {
        binding.itemContainer.addView(
            View(context).apply {
                layoutParams = LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dp(1)
                ).apply {
                    setMargins(0, dp(5), 0, dp(2))
                }
                setBackgroundColor(Color.BLACK)
            }
        )
    }

    /**
     * Margin start is set only for a positive indent; every row keeps a 1dp bottom gap.
     */
    private fun makeHorizontalRow(indentDp: Int = 0): LinearLayout {
        return LinearLayout(context).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                if (indentDp > 0) marginStart = dp(indentDp)
                bottomMargin = dp(1)
            }

            orientation = HORIZONTAL
            gravity = Gravity.TOP or Gravity.START
            setPadding(0, 0, 0, 0)
        }
    }

    private fun makeVerticalDetails(): LinearLayout {
        return LinearLayout(context).apply {
            // Zero width with weight 1 makes the column fill whatever the checkbox leaves in the
            // row.
            layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
            )
            orientation = VERTICAL
            setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Layout size is set in dp, and the scale then shrinks the drawn box without changing the
     * space it takes in the row.
     */
    private fun makeCheckBox(
        widthDp: Int = 48,
        heightDp: Int = 42,
        scale: Float = 0.75f
    ): AppCompatCheckBox {
        return AppCompatCheckBox(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                dp(widthDp),
                dp(heightDp)
            ).apply {
                setMargins(0, 0, dp(2), 0)
            }

            visibility = View.VISIBLE
            isChecked = false
            scaleX = scale
            scaleY = scale
            // With the tint cleared, the button drawable is drawn in its own colors.
            buttonTintList = null
        }
    }

    /**
     * Both flags true give bold italic; the indent is a start margin, not padding.
     */
    private fun makeText(
        text: String,
        sizeSp: Float,
        bold: Boolean = false,
        italic: Boolean = false,
        indentDp: Int = 0
    ): TextView {
        return TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                if (indentDp > 0) {
                    marginStart = dp(indentDp)
                }
            }

            setText(text)
            // This overload takes the size in sp.
            setTextSize(sizeSp)
            gravity = Gravity.START
            setTextColor(Color.BLACK)
            // Font padding off and a 1x multiplier with no extra spacing keep the lines tight.
            includeFontPadding = false
            setLineSpacing(0f, 1f)
            typeface = when {
                bold && italic -> Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC)
                bold -> Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                italic -> Typeface.create(Typeface.DEFAULT, Typeface.ITALIC)
                else -> Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            }

            contentDescription = text
        }
    }

    /**
     * Returns the first non-blank trimmed value among the plain keys in list order; failing that,
     * searches three JSON blobs in order (CUSTOMER_DATA, customer_data, LoggerData) with the same
     * keys plus "name" and "Name", and finally falls back to "Kitchen Order".
     */
    private fun resolveBusinessName(): String {
        val directKeys = listOf(
            "BusinessName",
            "businessName",
            "business_name",
            "Business_Name",
            "RestaurantName",
            "restaurantName",
            "StoreName",
            "storeName"
        )

        directKeys.forEach { key ->
            val value = appPreferences.getString(key, "")?.trim().orEmpty()
            if (value.isNotBlank()) return value
        }

        // fallback: login data ke andar business name search karna
        val searchKeys = listOf(
            "BusinessName",
            "businessName",
            "business_name",
            "Business_Name",
            "RestaurantName",
            "restaurantName",
            "StoreName",
            "storeName",
            "name",
            "Name"
        )

        // All three blobs are read before any search starts; a missing key yields an empty string,
        // which the search skips.
        val rawUserData = listOf(
            appPreferences.getString("CUSTOMER_DATA", "")?.trim().orEmpty(),
            appPreferences.getString("customer_data", "")?.trim().orEmpty(),
            appPreferences.getString("LoggerData", "")?.trim().orEmpty()
        )

        rawUserData.forEach { json ->
            val value = findStringInJson(json, searchKeys)
            if (value.isNotBlank()) return value
        }

        return "Kitchen Order"
    }

    /**
     * The first character decides object or array parsing; anything else, or text that fails to
     * parse, gives "".
     */
    private fun findStringInJson(json: String, wantedKeys: List<String>): String {
        if (json.isBlank()) return ""

        return try {
            when {
                json.startsWith("{") -> findStringInJsonObject(JSONObject(json), wantedKeys)
                json.startsWith("[") -> findStringInJsonArray(JSONArray(json), wantedKeys)
                else -> ""
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Two passes: first the wanted keys on this object in list order, then a recursive search of
     * nested values; so {"user":{"storeName":"A"},"name":"B"} returns "B", because "name" is found
     * at the top level before any nesting is searched.
     */
    private fun findStringInJsonObject(obj: JSONObject, wantedKeys: List<String>): String {
        wantedKeys.forEach { key ->
            if (obj.has(key)) {
                val value = obj.optString(key, "").trim()
                // Blank values and the text "null" in any letter case count as missing, so the
                // search continues.
                if (value.isNotBlank() && value.lowercase(Locale.US) != "null") {
                    return value
                }
            }
        }

        // Only nested objects and arrays are searched; the first non-blank result wins.
        val iterator = obj.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val value = obj.opt(key)

            val found = when (value) {
                is JSONObject -> findStringInJsonObject(value, wantedKeys)
                is JSONArray -> findStringInJsonArray(value, wantedKeys)
                else -> ""
            }

            if (found.isNotBlank()) return found
        }

        return ""
    }

    /**
     * Elements are scanned by index; primitive elements are skipped.
     */
    private fun findStringInJsonArray(array: JSONArray, wantedKeys: List<String>): String {
        for (i in 0 until array.length()) {
            val value = array.opt(i)

            val found = when (value) {
                is JSONObject -> findStringInJsonObject(value, wantedKeys)
                is JSONArray -> findStringInJsonArray(value, wantedKeys)
                else -> ""
            }

            if (found.isNotBlank()) return found
        }

        return ""
    }

    /**
     * A blank source hides the logo; otherwise the cleaned string is given to Glide and the error
     * drawable is shown if loading fails.
     */
    private fun loadReceiptLogo(imageUrl: String?) {
        val cleanUrl = imageUrl.cleanText()

        if (cleanUrl.isBlank()) {
            binding.receiptLogo.visibility = View.GONE
            return
        }

        binding.receiptLogo.visibility = View.VISIBLE

        Glide.with(binding.receiptLogo.context)
            .load(cleanUrl)
            .error(R.drawable.mtrl_ic_error)
            .into(binding.receiptLogo)
    }

    /**
     * Patterns are tried in order with strict parsing; a value with a "T" and no fraction fails
     * the first two and is read by the third. The output uses the device locale in 12-hour form,
     * and text no pattern accepts is returned as cleaned.
     */
    private fun formatOrderDate(value: String): String {
        val rawDate = value.cleanText()
        if (rawDate.isBlank()) return ""

        val inputFormats = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss.SS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
        )

        for (format in inputFormats) {
            try {
                val parser = SimpleDateFormat(format, Locale.US).apply {
                    isLenient = false
                }

                // A failed parse throws, so the catch below moves on to the next pattern.
                val date = parser.parse(rawDate) ?: continue

                val outputFormatter = SimpleDateFormat(
                    "dd MMM yyyy, h:mm:ss a",
                    Locale.getDefault()
                )

                return outputFormatter.format(date)
            } catch (_: Exception) {
            }
        }

        Log.w(TAG, "Could not parse receipt date: $rawDate")
        return rawDate
    }

    /**
     * Works on any value through toString; null becomes "", carriage returns become spaces, and
     * ends are trimmed, so "  Extra cheese\r\n" becomes "Extra cheese".
     */
    private fun Any?.cleanText(): String {
        return this?.toString()
            ?.replace("\r", " ")
            ?.trim()
            .orEmpty()
    }

    /**
     * Truncates toward zero with a floor of 1px; at density 1.5, dp(5) gives 7 and dp(0) gives 1.
     */
    private fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density)
            .toInt()
            .coerceAtLeast(1)
    }

    /**
     * Width is forced to the fixed receipt width while height is unbounded, so the bitmap is as
     * tall as the content.
     */
    fun toBitmap(): Bitmap {
        measure(
            MeasureSpec.makeMeasureSpec(RECEIPT_WIDTH_80MM_PX, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )

        // Both sides are kept at least 1, because Bitmap.createBitmap rejects zero sizes.
        val width = measuredWidth.coerceAtLeast(1)
        val height = measuredHeight.coerceAtLeast(1)

        // Layout must come before draw, or child views have no positions.
        layout(0, 0, width, height)

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Filled white first so any area the views do not paint stays white.
        canvas.drawColor(Color.WHITE)
        draw(canvas)

        return bitmap
    }

    companion object {
        private const val TAG = "ReceiptView"

        // Receipt width in pixels for an 80mm printer.
        private const val RECEIPT_WIDTH_80MM_PX = 576
    }
}
