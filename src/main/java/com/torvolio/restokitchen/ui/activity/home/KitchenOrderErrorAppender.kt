/*
 * Appends each received line to the shared builder, adding no separators.
 */
package com.torvolio.restokitchen.ui.activity.home

class KitchenOrderErrorAppender(private val err: StringBuilder) : (String) -> Unit {
    override fun invoke(line: String) {
        err.append(line)
    }
}
