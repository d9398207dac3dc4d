package com.torvolio.restokitchen.ui.activity.home

import com.torvolio.restokitchen.ui.activity.home.model.Data

// Descending by order number
class ReplacedCompletedButtonOrderNumberDescending : java.util.Comparator<Data> {
    override fun compare(a: Data, b: Data): Int {
        // A null number becomes the empty string, the smallest value, so it sorts last.
        var kitchenOrder_OrderNumber = b.kitchenOrder_OrderNumber
        if (kitchenOrder_OrderNumber == null) {
            kitchenOrder_OrderNumber = ""
        }
        var kitchenOrder_OrderNumber2 = a.kitchenOrder_OrderNumber
        if (kitchenOrder_OrderNumber2 == null) {
            kitchenOrder_OrderNumber2 = ""
        }
        // Passing b before a gives descending text order, e.g. "9" ahead of "10".
        return compareValues(kitchenOrder_OrderNumber, kitchenOrder_OrderNumber2)
    }
}
