/*
 * Turns loosely typed order values into display text and shows or hides views by whether that text
 * is empty. Notes are added as tagged child views, so a later call with the same key replaces a
 * note rather than stacking another one.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

object KdsBasicOrderUiHelper {

    private const val NOTE_TAG_PREFIX = "kds_orange_note_"

    /**
     * Null, blank and the literal word null in any case all become an empty string, e.g. " NULL "
     * gives "", so callers need only an isBlank check.
     */
    fun cleanText(value: Any?): String {
        val text = value?.toString()?.trim().orEmpty()
        return if (text.isBlank() || text.equals("null", true)) "" else text
    }

    /**
     * Null, zero and negative quantities all show as 1, e.g. 3 gives "3 X", while 0 or -2 gives "1
     * X".
     */
    fun quantityText(quantity: Int?): String {
        return "${(quantity ?: 1).coerceAtLeast(1)} X"
    }

    /**
     * When the view is hidden its old text is left in place; only visibility changes.
     */
    fun showOrHideText(view: TextView, value: Any?) {
        val text = cleanText(value)

        if (text.isBlank()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.text = text
        }
    }

    fun setOrangeNote(container: ViewGroup?, uniqueKey: String, noteValue: Any?) {
        if (container == null) return

        val tag = "$NOTE_TAG_PREFIX$uniqueKey"

        // Any earlier note for this key is removed first, so rebinding never stacks notes and a
        // now-empty note simply clears the old one.
        removeExistingNote(container, tag)

        val note = cleanText(noteValue)

        if (note.isBlank()) return

        val noteView = TextView(container.context).apply {
            this.tag = tag
            text = "Note: $note"
            textSize = 18f
            setTextColor(Color.parseColor("#FF8C00"))
            setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD)
            includeFontPadding = true
            // setPadding takes pixels, so this spacing is not scaled for screen density.
            setPadding(0, 6, 0, 6)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        container.addView(noteView)
    }

    private fun removeExistingNote(container: ViewGroup, tag: String) {
        // Walking from the last child down keeps the indices of unvisited children valid as views
        // are removed.
        for (index in container.childCount - 1 downTo 0) {
            val child = container.getChildAt(index)

            if (child.tag == tag) {
                container.removeViewAt(index)
            }
        }
    }
}
