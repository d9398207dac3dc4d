/*
 * Carries one compo record with nested Item and SizeX lists and loosely typed name and icon
 * fields; every property has a default.
 */
package com.torvolio.restokitchen.ui.activity.home.model

data class CompoItem(
    val iTemCompo_Name: Any?=null,
    val iTemCompo_icon_file_bytes: Any?=null,
    val iTemCompo_icon_file_name: Any?=null,
    val id: Int=0,
    var items: List<Item> = listOf(),
    val quintity: Int=0,
    val size: List<SizeX> = listOf(),
    var isChecked: Boolean=false,
    var compo_note: String?=null
)
