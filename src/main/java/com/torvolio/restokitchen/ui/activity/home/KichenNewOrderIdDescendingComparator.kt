package com.torvolio.restokitchen.ui.activity.home

import com.torvolio.restokitchen.ui.activity.home.model.Data

// Descending by kitchen order id
class KichenNewOrderIdDescendingComparator : java.util.Comparator<Data> {
    override fun compare(a: Data, b: Data): Int {
        // Passing b before a puts the highest id first; equal ids compare as 0.
        return compareValues(b.kitchenOrderID, a.kitchenOrderID)
    }
}
