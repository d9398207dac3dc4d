package com.torvolio.restokitchen.ui.activity.home

import com.torvolio.restokitchen.ui.activity.home.model.Data

internal class ReplacedOrderIdFilter(private val dataOne: Data) : Function1<Data, Boolean> {
    override fun invoke(it: Data): Boolean {
        // Matches on kitchen order id only; other fields of dataOne are ignored.
        return it.kitchenOrderID == dataOne.kitchenOrderID
    }
}
