/*
 * Turns left and right swipes on RecyclerView rows into calls to onSwipeLeft or onSwipeRight,
 * passing the row's adapter position; dragging is turned off.
 */
package com.torvolio.restokitchen.comman

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class SwipeCallback(private val onSwipeLeft: (Int) -> Unit, private val onSwipeRight: (Int) -> Unit) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Returning false reports that no move took place.
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        when (direction) {
            ItemTouchHelper.LEFT -> {
                // adapterPosition can be RecyclerView.NO_POSITION when the row is no longer bound;
                // it is passed on without a check.
                onSwipeLeft(viewHolder.adapterPosition)
            }
            ItemTouchHelper.RIGHT -> {
                onSwipeRight(viewHolder.adapterPosition)
            }
        }
    }
}
