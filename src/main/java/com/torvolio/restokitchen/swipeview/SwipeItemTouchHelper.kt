/*
 * Handles left and right swipes on RecyclerView rows, where each row's view tag decides the
 * allowed directions and the labels shown. While a row slides, a coloured background with an icon
 * and a label is painted under it. A finished swipe snaps the row back and reports its position
 * and direction to onSwipedAction. getSwipeDirs writes the labels and allowed directions into
 * shared fields that onChildDraw later reads, so the drawing reflects the last row getSwipeDirs
 * was asked about. Dragging rows to reorder them is refused.
 */
package com.torvolio.restokitchen.swipeview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.view.HapticFeedbackConstants
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ItemTouchHelper.LEFT
import androidx.recyclerview.widget.ItemTouchHelper.RIGHT
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restokitchen.R

class SwipeItemTouchHelper(
    private val context: Context,
    private val onSwipedAction: (position: Int, direction: Int) -> Unit = { _, _ -> }
) : ItemTouchHelper.SimpleCallback(0, LEFT or RIGHT) {
    private val doneIcon = ContextCompat.getDrawable(context, R.drawable.done_img)
    private val holdIcon = ContextCompat.getDrawable(context, R.drawable.hold_img)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 25f
        typeface = Typeface.DEFAULT_BOLD
        
    }
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var leftSwipeLabel = "Done"
    private var rightSwipeLabel = "Hold"
    private var allowedSwipeDirs = LEFT or RIGHT

    override fun getSwipeDirs(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // The tag is read as state-leftLabel-rightLabel. "Completed-Redo-Hold" allows only LEFT
        // with a yellow Redo label, "none-Done-Hold" allows nothing, and "Pending-Done-non" allows
        // only LEFT. An empty tag, or one with fewer than three parts, gets the default directions
        // with Done and Hold.
        val itemDeliverType = viewHolder.itemView.tag?.toString()?.trim()
        val defaultDirs = super.getSwipeDirs(recyclerView, viewHolder)

        if (itemDeliverType.isNullOrBlank()) {
            leftSwipeLabel = "Done"
            rightSwipeLabel = "Hold"
            allowedSwipeDirs = defaultDirs
            return defaultDirs
        }

        // Splitting on every hyphen means a label that contains one shifts the later parts, and
        // parts after the third are ignored.
        val parts = itemDeliverType.split("-")

        if (parts.size >= 3) {
            val primaryParts = parts[0].trim()

            leftSwipeLabel = parts[1].trim().ifBlank { "Done" }
            rightSwipeLabel = parts[2].trim().ifBlank { "Hold" }

            val resolvedDirs = when {
                primaryParts.equals("none", ignoreCase = true) -> 0
                primaryParts.equals("Completed", ignoreCase = true) ||
                        rightSwipeLabel.equals("non", ignoreCase = true) -> LEFT
                else -> defaultDirs
            }

            allowedSwipeDirs = resolvedDirs
            return resolvedDirs
        }

        leftSwipeLabel = "Done"
        rightSwipeLabel = "Hold"
        allowedSwipeDirs = defaultDirs
        return defaultDirs
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // A row that was removed or is being updated has NO_POSITION. In that case the whole list
        // is refreshed so the swiped view is rebound, and onSwipedAction is not called.
        val position = viewHolder.bindingAdapterPosition
        val parent = viewHolder.itemView.parent as? RecyclerView
        val adapter = parent?.adapter

        if (position == RecyclerView.NO_POSITION) {
            adapter?.notifyDataSetChanged()
            
            return
        }

        viewHolder.itemView.performHapticFeedback(
            HapticFeedbackConstants.KEYBOARD_TAP
        )
        // Rebinding the row brings it back into place instead of leaving it swiped off screen.
        adapter?.notifyItemChanged(position)
        onSwipedAction.invoke(position, direction)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // Shrinks the row slightly when a swipe starts, and clearView restores scale and alpha
        // when the gesture ends.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder != null) {
            viewHolder.itemView.animate()
                .scaleX(0.985f)
                .scaleY(0.985f)
                .setDuration(90)
                .start()
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.animate()
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .setDuration(120)
            .start()
    }

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            return
        }

        val itemView = viewHolder.itemView
        // Progress runs from 0 to 1 and reaches 1 at 35% of the row width. That width is floored
        // at 1 so a zero-width row cannot divide by zero. For a 1000 px row dragged 175 px,
        // progress is 175 / 350 = 0.5.
        val progress = (kotlin.math.abs(dX) / (itemView.width * 0.35f).coerceAtLeast(1f))
            .let { minOf(it, 1f) }

        // The rectangle is inset 10 px from the sides and 4 px from the row's top and bottom. It
        // is painted before super.onChildDraw moves the row, so it shows in the gap the row
        // leaves.
        val bgRect = RectF(
            10f,
            itemView.top.toFloat() + 4f,
            itemView.right.toFloat() - 10f,
            itemView.bottom.toFloat() - 4f
        )

        when {
            dX > 0 && allowedSwipeDirs and RIGHT != 0 && !rightSwipeLabel.equals("non", ignoreCase = true) -> {
                drawRightSwipe(canvas, bgRect, progress)
            }

            dX < 0 && allowedSwipeDirs and LEFT != 0 -> {
                drawLeftSwipe(canvas, bgRect, itemView.width, progress)
            }
        }

        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    private fun drawRightSwipe(canvas: Canvas, rect: RectF, progress: Float) {
        bgPaint.color = HOLD_YELLOW
        // Alpha grows from 120 to 255 with progress, so at 0.5 it is 120 + 67.5, truncated to 187.
        // It is reset to opaque afterwards because both sides share this paint.
        bgPaint.alpha = (120 + (135 * progress)).toInt().coerceIn(120, 255)
        canvas.drawRoundRect(rect, 18f, 18f, bgPaint)
        bgPaint.alpha = 0xFF

        // The icon is a 100 px square near the left edge, and its label is centred beneath it at x
        // = 85, the icon's middle.
        holdIcon?.setBounds(
            35,
            rect.centerY().toInt() - 68,
            135,
            rect.centerY().toInt() + 32
        )
        holdIcon?.draw(canvas)
        canvas.drawText(rightSwipeLabel, 85f, rect.centerY() + 72, textPaint)
    }

    private fun drawLeftSwipe(canvas: Canvas, rect: RectF, itemWidth: Int, progress: Float) {
        // A Redo label turns the left background yellow like Hold, and any other label makes it
        // green. Alpha runs from 130 to 255, for example 192 at progress 0.5.
        bgPaint.color = if (leftSwipeLabel.equals("Redo", ignoreCase = true)) HOLD_YELLOW else DONE_GREEN
        bgPaint.alpha = (130 + (125 * progress)).toInt().coerceIn(130, 255)
        canvas.drawRoundRect(rect, 18f, 18f, bgPaint)
        bgPaint.alpha = 0xFF

        // This mirrors the right side: the icon sits 30 px from the row's right edge and its label
        // is centred at itemWidth - 80.
        doneIcon?.setBounds(
            itemWidth - 130,
            rect.centerY().toInt() - 68,
            itemWidth - 30,
            rect.centerY().toInt() + 32
        )
        doneIcon?.draw(canvas)
        canvas.drawText(leftSwipeLabel, itemWidth - 80f, rect.centerY() + 72, textPaint)
    }

    companion object {
        
        private val DONE_GREEN = Color.parseColor("#21A653")
        private val HOLD_YELLOW = Color.parseColor("#E7A628")
        
    }
}
