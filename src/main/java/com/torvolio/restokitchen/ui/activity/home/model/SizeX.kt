/*
 * Every field has a default, so it builds with no arguments: null image fields and an empty name.
 */
package com.torvolio.restokitchen.ui.activity.home.model

data class SizeX(
    val size_Image_File_Bytes: String? = null,
    val size_Image_File_Name: String? = null,
    val size_Name: String = ""
)
