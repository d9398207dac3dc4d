/*
 * Data class whose generated equals and copy cover all nine fields, including the nested
 * ITemIngerdiant list and the SizeX size.
 */
package com.torvolio.restokitchen.ui.activity.home.model.mobi

data class Item(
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
