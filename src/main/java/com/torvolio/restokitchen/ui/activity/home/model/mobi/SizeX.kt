/*
 * Immutable value holder for a size's name and its image's file name and bytes, all stored as
 * strings.
 */
package com.torvolio.restokitchen.ui.activity.home.model.mobi

data class SizeX(
    val size_Image_File_Bytes: String,
    val size_Image_File_Name: String,
    val size_Name: String
)
