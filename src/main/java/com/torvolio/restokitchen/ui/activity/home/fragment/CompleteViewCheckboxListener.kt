/*
 * Writes a tick from the completed or held order dialog back into orderData, so printing later
 * sees it; isNormalItem picks items or compoItems, and an out-of-range position throws.
 */
package com.torvolio.restokitchen.ui.activity.home.fragment

import com.torvolio.restokitchen.ui.activity.home.model.Data

/**
 * Here position indexes compoItems directly, with no shift by items.size.
 */
internal class CompleteViewCheckboxListener(private val orderData:Data) : Function3<Int, Boolean, Boolean, Unit> {
    override fun invoke(position: Int, isChecked: Boolean, isNormalItem: Boolean) {
        if (isNormalItem) {
            orderData.items[position].isChecked = isChecked
        } else {
            orderData.compoItems[position].isChecked = isChecked
        }
    }
}
