/*
 * Wraps a reply carrying a Data list, a message and a status flag.
 */
package com.torvolio.restokitchen.ui.activity.home.model

data class GetNewOrderResponce(
    val `data`: List<Data>,
    val message: String,
    val status: Boolean
)
