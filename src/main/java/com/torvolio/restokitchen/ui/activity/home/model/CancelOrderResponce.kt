/*
 * Parsed reply to a cancel call: untyped data, a message and a status flag.
 */
package com.torvolio.restokitchen.ui.activity.home.model

data class CancelOrderResponce(
    val `data`: Any,
    val message: String,
    val status: Boolean
)
