package com.torvolio.restokitchen.ui.activity.home

import kotlin.comparisons.compareValues

class KitchenOrderNumberDescending : Comparator<com.torvolio.restokitchen.ui.activity.home.model.Data> {
    override fun compare(a: com.torvolio.restokitchen.ui.activity.home.model.Data, b: com.torvolio.restokitchen.ui.activity.home.model.Data): Int {
        // Numbers are compared as numbers, reversed, so "10" sorts before "9". A missing or
        // non-numeric number counts as null and sorts last.
        return compareValues(b.kitchenOrder_OrderNumber?.toIntOrNull(), a.kitchenOrder_OrderNumber?.toIntOrNull())
    }
}
