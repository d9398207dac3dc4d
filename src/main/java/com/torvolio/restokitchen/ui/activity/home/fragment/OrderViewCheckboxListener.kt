package com.torvolio.restokitchen.ui.activity.home.fragment

import com.torvolio.restokitchen.ui.activity.home.model.Data

/**
 * orderId indexes items or compoItems directly, with no shift by items.size.
 */
internal class OrderViewCheckboxListener(private val orderData:Data): Function3<Int, Boolean, Boolean, Unit> {
    override fun invoke(orderId: Int, checkable: Boolean, comboInnerItems: Boolean) {
        if (comboInnerItems) {
            orderData.items[orderId].isChecked = checkable
        } else {
            orderData.compoItems[orderId].isChecked = checkable
        }
    }

}
