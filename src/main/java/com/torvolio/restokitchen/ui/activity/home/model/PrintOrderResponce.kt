/*
 * Pairs a text message with two separate booleans, printed and status.
 */
package com.torvolio.restokitchen.ui.activity.home.model

data class PrintOrderResponce(
    val message: String,
    val printed: Boolean,
    val status: Boolean
)
