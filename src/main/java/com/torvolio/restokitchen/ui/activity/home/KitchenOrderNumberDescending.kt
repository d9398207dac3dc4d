package com.torvolio.restokitchen.ui.activity.home

import kotlin.comparisons.compareValues

class KitchenOrderNumberDescending : Comparator<com.torvolio.restokitchen.ui.activity.home.model.Data> {
    override fun compare(a: com.torvolio.restokitchen.ui.activity.home.model.Data, b: com.torvolio.restokitchen.ui.activity.home.model.Data): Int {
        // The string comparison is reversed, so "9" sorts before "10". A null number counts as ""
        // and sorts last.
        return compareValues(b.kitchenOrder_OrderNumber ?: "", a.kitchenOrder_OrderNumber ?: "")
    }
}
