package com.torvolio.restokitchen.ui.activity.home.fragment

import com.torvolio.restokitchen.ui.activity.home.model.Data

/**
 * Stores a row's checkbox state on the order; the flag picks items or compoItems.
 */
internal class PrintCheckboxListener(private val orderData: Data) : Function3<Int, Boolean, Boolean, Unit> {
    override fun invoke(position: Int, isChecked: Boolean, isNormalItem: Boolean) {
        // Positions past items map into compoItems: with 3 items, position 4 is compoItems[1].
        if (isNormalItem) {
            orderData.items[position].isChecked = isChecked
        } else {
            // Compo items come after the regular items, so shift the position back
            orderData.compoItems[position - orderData.items.size].isChecked = isChecked
        }
    }
}
