package com.torvolio.restokitchen.ui.activity.home.fragment

import com.torvolio.restokitchen.databinding.OrderViewDialogBinding

class OrderViewDialogTimer(
    private val dialogBinding: OrderViewDialogBinding,
    private val fragment: FancyFragment,
    private val orderCreatedAtMillis: Long
) : Runnable {

    /**
     * Re-posts itself every second, so it keeps running until handler is null or this runnable is
     * removed.
     */
    override fun run() {
        // Update the stat time text view with the formatted elapsed time
        dialogBinding.tvStatTime.text = fragment.formatElapsedTime(orderCreatedAtMillis)

        // Schedule the next update after 1 second
        fragment.handler?.postDelayed(this, 1000)
    }

}
