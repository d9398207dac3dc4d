/*
 * Reply shape with an untyped data payload, a message and a status flag.
 */
package com.torvolio.restokitchen.ui.activity.home.fragment.model

data class BasicOrderComplateResponce(
    val data: Any,
    val message: String,
    val status: Boolean
)
