/*
 * Reply shape for a hold request, with untyped data, a message and a status flag.
 */
package com.torvolio.restokitchen.ui.activity.home.fragment.model

data class FencyOrderHoldRespone(
    val data: Any,
    val message: String,
    val status: Boolean
)
