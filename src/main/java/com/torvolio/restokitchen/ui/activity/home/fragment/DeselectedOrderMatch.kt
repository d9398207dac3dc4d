/*
 * Predicate that returns true for any Data whose kitchenOrderID equals the id given at
 * construction.
 */
package com.torvolio.restokitchen.ui.activity.home.fragment

import com.torvolio.restokitchen.ui.activity.home.model.Data

internal class DeselectedOrderMatch(private val orderId: Int) : Function1<Data, Boolean> {
    override fun invoke(it: Data): Boolean {
        return it.kitchenOrderID == orderId
    }

}
