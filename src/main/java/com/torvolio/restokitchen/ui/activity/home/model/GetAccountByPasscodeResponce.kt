/*
 * Wraps a reply whose data is one MyData record, plus message and status.
 */
package com.torvolio.restokitchen.ui.activity.home.model

data class GetAccountByPasscodeResponce(
    val `data`: MyData,
    val message: String,
    val status: Boolean
)
