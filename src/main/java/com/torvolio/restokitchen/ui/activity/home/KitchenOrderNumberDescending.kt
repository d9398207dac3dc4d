package com.torvolio.restokitchen.ui.activity.home

import com.torvolio.restokitchen.ui.activity.home.model.Data

class KitchenOrderNumberDescending : Comparator<Data> {
    override fun compare(a: Data, b: Data): Int {
        // Numbers are compared as numbers, reversed, so "10" sorts before "9". A missing or
        // non-numeric number counts as null and sorts last.
        return compareValues(b.kitchenOrder_OrderNumber?.toIntOrNull(), a.kitchenOrder_OrderNumber?.toIntOrNull())
    }
}
