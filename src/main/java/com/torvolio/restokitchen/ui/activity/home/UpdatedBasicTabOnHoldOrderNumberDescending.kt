/*
 * Sorts Data by kitchenOrder_OrderNumber as text, highest first; null numbers become empty strings
 * and sort last.
 */
package com.torvolio.restokitchen.ui.activity.home

import com.torvolio.restokitchen.ui.activity.home.model.Data

class UpdatedBasicTabOnHoldOrderNumberDescending : Comparator<Data> {
    override fun compare(o1: Data, o2: Data): Int {
        return compareValues(o2.kitchenOrder_OrderNumber ?: "", o1.kitchenOrder_OrderNumber ?: "")
    }
}
