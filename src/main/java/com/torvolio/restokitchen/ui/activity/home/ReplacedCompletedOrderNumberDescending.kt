package com.torvolio.restokitchen.ui.activity.home

import com.torvolio.restokitchen.ui.activity.home.model.Data

// Descending by order number
class ReplacedCompletedOrderNumberDescending : java.util.Comparator<Data> {
    override fun compare(a: Data, b: Data): Int {
        // Lexicographic, not numeric: "9" comes before "10", and missing numbers go last.
        return compareValues(b.kitchenOrder_OrderNumber ?: "", a.kitchenOrder_OrderNumber ?: "")
    }
}
