/*
 * Order line record with a nested ingredient list and an optional size; every property has a
 * default. isChecked and item_note are var, and data-class equals and hashCode include them, so
 * changing either changes both.
 */
package com.torvolio.restokitchen.ui.activity.home.model

data class Item(
    val iTemID: Int = 0,
    val iTem_Ingerdiants: List<ITemIngerdiant> = emptyList(),
    val iTem_Name: String = "",
    val iTem_icon_file_bytes: String? = null,
    val iTem_icon_file_name: String? = null,
    val kitchenOrderItemID: Int = 0,
    val kitchenOrder_ID: Int = 0,
    val quantity: Int = 0,
    val size: SizeX? = null,
    var isChecked: Boolean = false,
    var item_note:String?=null
)
