/*
 * Wraps a reply as untyped data, a message and a status flag.
 */
package com.torvolio.restokitchen.ui.activity.home.model

data class ExitRespone(
    val data: Any,
    val message: String,
    val status: Boolean
)
