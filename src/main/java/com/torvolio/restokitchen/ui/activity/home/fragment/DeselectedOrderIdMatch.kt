/*
 * Predicate that is true only when a string equals the stored text exactly.
 */
package com.torvolio.restokitchen.ui.activity.home.fragment

internal class DeselectedOrderIdMatch(private val orderIdText:String) : Function1<String, Boolean> {
    override fun invoke(it: String): Boolean {
        return it == orderIdText
    }

}
