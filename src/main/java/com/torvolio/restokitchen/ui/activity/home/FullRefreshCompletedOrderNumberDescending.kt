package com.torvolio.restokitchen.ui.activity.home

import com.torvolio.restokitchen.ui.activity.home.model.Data

// Descending by order number
class FullRefreshCompletedOrderNumberDescending : java.util.Comparator<Data> {
    override fun compare(a: Data, b: Data): Int {
        // Reversed arguments give descending text order; null numbers count as empty, sorting
        // last.
        return compareValues(b.kitchenOrder_OrderNumber ?: "", a.kitchenOrder_OrderNumber ?: "")
    }
}
