/*
 * Immutable ingredient record with an id, a name, an optional icon, expiry and removal flags and a
 * quantity; every property has a default, so the class can also be built with no arguments.
 */
package com.torvolio.restokitchen.ui.activity.home.model

data class ITemIngerdiant(
    val iTemIngerdiantID: Int = 0,
    val iTemIngerdiant_Name: String = "",
    val iTemIngerdiant_icon_file_bytes: String? = null,
    val iTemIngerdiant_icon_file_name: String? = null,
    val iTemIngerdiant_is_Expired: Boolean = false,
    val iTem_Expiration_date: String = "",
    val iTem_Ingerdiant_IsRemoved: Boolean = false,
    val quantity: Int = 0
)
