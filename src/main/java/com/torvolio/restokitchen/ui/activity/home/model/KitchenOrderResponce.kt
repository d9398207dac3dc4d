/*
 * Response wrapper: status is required, while the data list and message may be null.
 */
package com.torvolio.restokitchen.ui.activity.home.model

data class KitchenOrderResponce(
    val `data`: List<Data>?,
    val message: String?,
    val status: Boolean
)
