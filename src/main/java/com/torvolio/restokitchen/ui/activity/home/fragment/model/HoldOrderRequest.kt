/*
 * Builds the body that sets a kitchen order's hold flag, with JSON keys taken from Gson
 * SerializedName annotations.
 */
package com.torvolio.restokitchen.ui.activity.home.fragment.model

import com.google.gson.annotations.SerializedName

/**
 * employeePersonalId may be null, and isNormalOrderId is false unless given.
 */
data class HoldOrderRequest(
    @SerializedName("EmployeePersonal_ID")
    val employeePersonalId: Int?,
    @SerializedName("KitchenOrderID")
    val kitchenOrderId : Int,
    @SerializedName("Kitchen_ID")
    val kitchenId: Int,
    @SerializedName("iSHolded")
    val isHolded: Boolean,
    @SerializedName("IsNormalOrderId")
    val isNormalOrderId: Boolean = false
)
