/*
 * Applies a fixed typeface when text is drawn and when it is measured. Bold or italic that the old
 * paint style had but the new typeface lacks is imitated with fake bold or a skew.
 */
package com.torvolio.restokitchen.comman

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(family: String?, private val newType: Typeface) : TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, newType)
    }

    private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
        val oldStyle = paint.typeface?.style ?: 0
        val newStyle = tf.style

        // Bits set in the old style but not in the new one. For example, old BOLD_ITALIC (3) and
        // new ITALIC (2) give 1, so only fake bold is applied.
        val fake = oldStyle and newStyle.inv()

        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }

        paint.typeface = tf
    }
}
