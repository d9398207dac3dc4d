/*
 * Builds the body sent to complete a kitchen order. Gson SerializedName annotations set each JSON
 * key, so the keys differ from the Kotlin property names.
 */
package com.torvolio.restokitchen.ui.activity.home.fragment.model

import com.google.gson.annotations.SerializedName

/**
 * A caller must pass only the employee, order and kitchen IDs and the completed flag. Sold-out
 * marking then defaults to off, refund to on, and the reason and ID lists to null.
 */
data class CompleteOrderRequest(
    @SerializedName("EmployeePersonal_ID")
    val employeePersonalId: Int?,
    @SerializedName("KitchenOrderID")
    val kitchenOrderId: Int,
    @SerializedName("Kitchen_ID")
    val kitchenId: Int,
    @SerializedName("iSCompleted")
    val isCompleted: Boolean,
    @SerializedName("IsNormalOrderId")
    val isNormalOrderId: Boolean = false,

    // --- Fields for SoldOut action ---
    @SerializedName("MarkKitchenOrderSoldOut")
    val markKitchenOrderSoldOut: Boolean = false,
    @SerializedName("RefundIfPaidWhenSoldOut")
    val refundIfPaidWhenSoldOut: Boolean = true,
    @SerializedName("SoldOutReason")
    val soldOutReason: String? = null,
    @SerializedName("KitchenOrderItemIdsSoldOut")
    val kitchenOrderItemIdsSoldOut: List<Int>? = null,
    @SerializedName("KitchenOrderItemSizeIdsSoldOut")
    val kitchenOrderItemSizeIdsSoldOut: List<Int>? = null,
    @SerializedName("KitchenOrderItemIngredientIdsSoldOut")
    val kitchenOrderItemIngredientIdsSoldOut: List<Int>? = null,
    @SerializedName("KitchenOrderItemCompoIdsSoldOut")
    val kitchenOrderItemCompoIdsSoldOut: List<Int>? = null
)
