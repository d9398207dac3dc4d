/*
 * Bundles Item and SizeX lists with an id and quintity; its name and icon fields are typed Any, so
 * reading them needs casts.
 */
package com.torvolio.restokitchen.ui.activity.home.model.mobi

data class CompoItem(
    val iTemCompo_Name: Any,
    val iTemCompo_icon_file_bytes: Any,
    val iTemCompo_icon_file_name: Any,
    val id: Int,
    val items: List<Item>,
    val quintity: Int,
    val size: List<SizeX>
)
