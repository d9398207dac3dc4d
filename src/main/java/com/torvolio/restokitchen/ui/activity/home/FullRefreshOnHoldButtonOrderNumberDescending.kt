package com.torvolio.restokitchen.ui.activity.home

import com.torvolio.restokitchen.ui.activity.home.model.Data

// Descending by order number
class FullRefreshOnHoldButtonOrderNumberDescending : java.util.Comparator<Data> {
    override fun compare(a: Data, b: Data): Int {
        // Descending string order, so "9" precedes "10"; null numbers sort last.
        return compareValues(b.kitchenOrder_OrderNumber ?: "", a.kitchenOrder_OrderNumber ?: "")
    }
}
