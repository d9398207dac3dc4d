package com.torvolio.restokitchen.ui.activity.home

import com.torvolio.restokitchen.ui.activity.home.model.Data

internal class NewOrderIdFilter(private val newOrder: Data) : Function1<Data, Boolean> {
    override fun invoke(it: Data): Boolean {
        // True only for entries with the same kitchen order id as newOrder.
        return it.kitchenOrderID == newOrder.kitchenOrderID
    }
}
