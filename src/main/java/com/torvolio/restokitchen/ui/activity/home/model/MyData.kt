/*
 * Carries an account's first and last name, its id, and its profile picture's bytes and file name,
 * all kept as strings.
 */
package com.torvolio.restokitchen.ui.activity.home.model

data class MyData(
    val account_FName: String,
    val account_LName: String,
    val account_Profile_Picture_File_Bytes: String,
    val account_Profile_Picture_File_name: String,
    val id: Int
)
