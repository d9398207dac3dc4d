/*
 * Gives the kitchen screen's action buttons a tinted rounded look and touch feedback. Buttons are
 * found by resource id name at runtime, so one call can style whichever of several alternative ids
 * a layout uses, and any missing id is skipped. Each styled view gets a scale-and-fade touch
 * listener plus a ripple foreground. setSafeClickById adds a short pulse and delays the click
 * action until after the pulse has started.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.torvolio.restokitchen.R

object KdsButtonEffects {

    private const val DONE_GREEN = "#21A653"
    /**
     * Used only by forceDisabledDoneGreen, together with an alpha of 0.75.
     */
    private const val DONE_GREEN_DISABLED = "#6FC98D"

    private const val REDO_YELLOW = "#E7A628"
    private const val HOLD_YELLOW = "#E7A628"

    fun forceDoneGreen(view: View?) {
        styleButton(view, DONE_GREEN, 1f)
    }

    fun forceDisabledDoneGreen(view: View?) {
        styleButton(view, DONE_GREEN_DISABLED, 0.75f)
    }

    fun forceRedoYellow(view: View?) {
        styleButton(view, REDO_YELLOW, 1f)
    }

    fun forceHoldYellow(view: View?) {
        styleButton(view, HOLD_YELLOW, 1f)
    }

    fun applyCommonKdsButtonEffects(root: View?) {
        if (root == null) return

        // Each role lists alternative id names, and every one that exists in the layout is styled,
        // so a layout with both btnDone and doneBtn gets both.
        val doneIds = listOf("acbDoneBtn", "btnDone", "doneBtn")
        val holdIds = listOf("acbHoldBtn", "btnHold", "holdBtn")
        val redoIds = listOf("acbReProcessBtn", "btnReProcess", "btnReprocess")

        doneIds.forEach { idName ->
            findByIdName(root, idName)?.let {
                forceDoneGreen(it)
                applyPressEffect(it)
            }
        }

        holdIds.forEach { idName ->
            findByIdName(root, idName)?.let {
                forceHoldYellow(it)
                applyPressEffect(it)
            }
        }

        redoIds.forEach { idName ->
            findByIdName(root, idName)?.let {
                forceRedoYellow(it)
                applyPressEffect(it)
            }
        }
    }

    /**
     * Does nothing if root is null or the id name does not resolve to a view under root.
     */
    fun setSafeClickById(root: View?, idName: String, onClick: () -> Unit) {
        if (root == null) return

        val view = findByIdName(root, idName) ?: return

        applyPressEffect(view)

        view.setOnClickListener {
            it.playKdsClickPulse()

            // The action runs 80 ms after the tap, by which time the 55 ms shrink has finished and
            // the bounce is under way.
            it.postDelayed({
                onClick()
            }, 80)
        }
    }

    fun applyPressEffect(view: View?) {
        if (view == null) return

        view.isClickable = true
        view.isFocusable = true

        applyRippleForeground(view)

        // This replaces any touch listener already on the view.
        view.setOnTouchListener { touchedView, event ->
            when (event.actionMasked) {
                // Press shrinks the view to 96.5% and fades it to 88% over 65 ms; release or
                // cancel restores full size and opacity over 120 ms.
                MotionEvent.ACTION_DOWN -> {
                    touchedView.animate()
                        .scaleX(0.965f)
                        .scaleY(0.965f)
                        .alpha(0.88f)
                        .setDuration(65)
                        .start()
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    touchedView.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .setDuration(120)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
                }
            }

            // Returning false leaves the event unconsumed, so the view's own click handling and
            // ripple still run.
            false
        }
    }

    /**
     * Shrinks to 94% in 55 ms, then eases back to full size in 115 ms, 170 ms in all; an outer
     * sequential set chains the two parallel sets.
     */
    fun View.playKdsClickPulse() {
        val shrinkX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 0.94f)
        val shrinkY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 0.94f)

        val bounceX = ObjectAnimator.ofFloat(this, View.SCALE_X, 0.94f, 1f)
        val bounceY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0.94f, 1f)

        AnimatorSet().apply {
            playTogether(shrinkX, shrinkY)
            duration = 55
        }.also { shrinkSet ->
            AnimatorSet().apply {
                playTogether(bounceX, bounceY)
                duration = 115
                interpolator = DecelerateInterpolator()
            }.also { bounceSet ->
                AnimatorSet().apply {
                    playSequentially(shrinkSet, bounceSet)
                }.start()
            }
        }
    }

    private fun styleButton(view: View?, colorHex: String, alphaValue: Float) {
        if (view == null) return

        try {
            // mutate gives this view its own drawable state, so tinting it does not recolour other
            // views that use the same drawable resource.
            val background = ContextCompat.getDrawable(view.context, R.drawable.button_shap4)
                ?.mutate()

            if (background != null) {
                val wrapped = DrawableCompat.wrap(background)
                DrawableCompat.setTint(wrapped, Color.parseColor(colorHex))
                view.background = wrapped
            } else {
                view.setBackgroundColor(Color.parseColor(colorHex))
            }

            view.alpha = alphaValue
        } catch (e: Exception) {
            view.setBackgroundColor(Color.parseColor(colorHex))
            view.alpha = alphaValue
        }

        // Every style call also installs the press effect, so the force methods alone give a
        // button its touch animation.
        applyPressEffect(view)
    }

    private fun applyRippleForeground(view: View) {
        try {
            val outValue = TypedValue()

            view.context.theme.resolveAttribute(
                android.R.attr.selectableItemBackground,
                outValue,
                true
            )

            // Any exception from resolving or loading the ripple is swallowed, leaving the
            // foreground unchanged.
            view.foreground = ContextCompat.getDrawable(view.context, outValue.resourceId)
        } catch (_: Exception) {
        }
    }

    private fun findByIdName(root: View, idName: String): View? {
        // getIdentifier returns 0 for an unknown name. findViewById can still return null if the
        // id exists but no view under root has it.
        val resId = root.resources.getIdentifier(idName, "id", root.context.packageName)

        return if (resId == 0) null else root.findViewById(resId)
    }
}
