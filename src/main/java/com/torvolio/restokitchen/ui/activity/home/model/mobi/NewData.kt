/*
 * Pairs a list of Data with a status flag and a message.
 */
package com.torvolio.restokitchen.ui.activity.home.model.mobi

data class NewData(
    val data: List<Data>,
    val message: String,
    val status: Boolean
)
