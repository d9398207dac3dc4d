package com.torvolio.restokitchen.ui.activity.home

import com.torvolio.restokitchen.ui.activity.home.model.Data

// Descending by order number
class FullRefreshCompletedButtonOrderNumberDescending : java.util.Comparator<Data> {
    override fun compare(a: Data, b: Data): Int {
        // Compared as text, not numbers: "9" before "10"; nulls sort last.
        return compareValues(b.kitchenOrder_OrderNumber ?: "", a.kitchenOrder_OrderNumber ?: "")
    }
}
