/*
 * Holds one kitchen order as an immutable value: its customer, item and combo lists, identifiers,
 * status flags and time strings.
 */
package com.torvolio.restokitchen.ui.activity.home.model.mobi

/**
 * Equality, hashing and copy come from all 23 properties. The completion time, hold time and
 * third-party delivery name are typed Any, so callers must check and cast them. The other times
 * stay unparsed strings.
 */
data class Data(
    val compoItems: List<CompoItem>,
    val cusomterName: String,
    val items: List<ItemX>,
    val kitchenOrderID: Int,
    val kitchenOrder_Canceled: Boolean,
    val kitchenOrder_CanceledAtTime: String,
    val kitchenOrder_CompletedAtTime: Any,
    val kitchenOrder_CompletedByPersonal_ID: Int,
    val kitchenOrder_Date: String,
    val kitchenOrder_FRecivedPersonal_ID: Int,
    val kitchenOrder_HoldedAtTime: Any,
    val kitchenOrder_IsDineIn: Boolean,
    val kitchenOrder_IsTakeOut: Boolean,
    val kitchenOrder_IsThirdPartyTakeOutApp: Boolean,
    val kitchenOrder_LastRecivedPersonal_ID: Int,
    val kitchenOrder_OnHold: Boolean,
    val kitchenOrder_OrderNumber: String,
    val kitchenOrder_icon_image_file_bytes: String,
    val kitchenOrder_icon_image_file_name: String,
    val kitchenOrder_isCompleted: Boolean,
    val kitchen_ID: Int,
    val thirdParty_Delivery_Name: Any,
    val timeInMinutes_OrderShouldComplete: Int
)
