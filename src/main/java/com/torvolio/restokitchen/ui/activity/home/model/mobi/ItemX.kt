/*
 * Same nine fields as Item but a separate type, so instances of the two never compare equal.
 */
package com.torvolio.restokitchen.ui.activity.home.model.mobi

data class ItemX(
    val iTemID: Int,
    val iTem_Ingerdiants: List<ITemIngerdiant>,
    val iTem_Name: String,
    val iTem_icon_file_bytes: String,
    val iTem_icon_file_name: String,
    val kitchenOrderItemID: Int,
    val kitchenOrder_ID: Int,
    val quantity: Int,
    val size: SizeX
)
