/*
 * Immutable value class for one entry in the iTem_Ingerdiants lists of Item and ItemX, with flags,
 * a date string and quantity.
 */
package com.torvolio.restokitchen.ui.activity.home.model.mobi

data class ITemIngerdiant(
    val iTemIngerdiantID: Int,
    val iTemIngerdiant_Name: String,
    val iTemIngerdiant_icon_file_bytes: String,
    val iTemIngerdiant_icon_file_name: String,
    val iTemIngerdiant_is_Expired: Boolean,
    val iTem_Expiration_date: String,
    val iTem_Ingerdiant_IsRemoved: Boolean,
    val quantity: Int
)
