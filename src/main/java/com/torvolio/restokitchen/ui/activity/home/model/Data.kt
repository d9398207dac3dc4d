/*
 * Holds one kitchen order as a single record: its customer, ordered items and combo items, order
 * type flags, timestamps and staff IDs, plus flags for shown buttons. Every property has a
 * default, so an instance can be built with no arguments; the status and button fields are `var`
 * so they can be changed in place.
 */
package com.torvolio.restokitchen.ui.activity.home.model

/**
 * Generated `equals`, `hashCode` and `copy` cover every constructor property, mutable flags
 * included. Changing `kitchenOrder_OnHold` or `showDoneButton` therefore changes equality and the
 * hash, so an instance mutated while held in a hash set or map may no longer be found.
 */
data class Data(
    val compoItems: List<CompoItem> = emptyList(),
    val cusomterName: String = "",
    val items: List<Item> = emptyList(),
    var kitchenOrderID: Int = 0,
    var kitchenOrder_Canceled: Boolean = false,
    val kitchenOrder_CanceledAtTime: String = "",
    var kitchenOrder_CompletedAtTime: Any? = null,
    val kitchenOrder_CompletedByPersonal_ID: Int = 0,
    val kitchenOrder_Date: String = "",
    val kitchenOrder_FRecivedPersonal_ID: Int = 0,
    var kitchenOrder_HoldedAtTime: Any? = null,
    val kitchenOrder_IsDineIn: Boolean = false,
    val kitchenOrder_IsTakeOut: Boolean = false,
    val kitchenOrder_IsThirdPartyTakeOutApp: Boolean = false,
    val kitchenOrder_LastRecivedPersonal_ID: Int = 0,
    var kitchenOrder_OnHold: Boolean = false,
    val kitchenOrder_OrderNumber: String = "",
    var kitchenOrder_note: String? = null,
    val kitchenOrder_icon_image_file_bytes: String? = null,
    val kitchenOrder_icon_image_file_name: String? = null,
    var kitchenOrder_isCompleted: Boolean = false,
    val kitchen_ID: Int = 0,
    val thirdParty_Delivery_Name: Any? = null,
    val timeInMinutes_OrderShouldComplete: Int = 0,
    var showDoneButton: Boolean = false,
    var showHoldButton: Boolean = false,
    var isCancel2: Boolean = false,
    val kitchenOrder_PlacedAtTime: Any? = null,
    val kitchenOrder_UpdatedAtTime: Any? = null
)
