/*
 * Appends each string it receives to the shared builder, without separators.
 */
package com.torvolio.restokitchen.ui.activity.home.fragment

internal class HoldErrorLineAppender(private val err:StringBuilder) : Function1<String, Unit> {
    override fun invoke(it: String) {
        err.append(it)
    }

}
