package com.torvolio.restokitchen.ui.activity.home.fragment

import com.torvolio.restokitchen.ui.activity.home.model.Data

/**
 * Stores a row's checkbox state on the order; the flag picks items or compoItems.
 */
internal class PrintCheckboxListener(private val orderData: Data) : Function3<Int, Boolean, Boolean, Unit> {
    override fun invoke(orderId: Int, checkable: Boolean, comboInnerItems: Boolean) {
        // Positions past items map into compoItems: with 3 items, position 4 is compoItems[1].
        if (comboInnerItems) {
            orderData.items[orderId].isChecked = checkable
        } else {
            // Compo items come after the regular items, so shift the position back
            orderData.compoItems[orderId - orderData.items.size].isChecked = checkable
        }
    }
}
