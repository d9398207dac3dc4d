/*
 * Request body for postOrder, with Gson using each property name as its JSON key.
 */
package com.torvolio.restokitchen.apiclient

data class PostOrderRequest(
    val kitchen_ID: Int,
    val kiosk_ID: Int,
    val poS_ID: Int,
    val orderNumber: Int,
    val print: Boolean
)
