package com.torvolio.restokitchen.ui.activity.home

import com.torvolio.restokitchen.ui.activity.home.model.Data

// Ascending by kitchen order id
class AutoPrintIdComparator : java.util.Comparator<Data> {
    override fun compare(a: Data, b: Data): Int {
        // Passing a before b gives ascending order; swapping them would make it descending.
        return compareValues(a.kitchenOrderID, b.kitchenOrderID)
    }
}
