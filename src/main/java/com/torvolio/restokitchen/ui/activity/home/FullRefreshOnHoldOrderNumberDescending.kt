package com.torvolio.restokitchen.ui.activity.home

import com.torvolio.restokitchen.ui.activity.home.model.Data

// Descending by order number
class FullRefreshOnHoldOrderNumberDescending : java.util.Comparator<Data> {
    override fun compare(a: Data, b: Data): Int {
        // Text comparison, descending: "9" before "10"; null numbers end up last.
        return compareValues(b.kitchenOrder_OrderNumber ?: "", a.kitchenOrder_OrderNumber ?: "")
    }
}
