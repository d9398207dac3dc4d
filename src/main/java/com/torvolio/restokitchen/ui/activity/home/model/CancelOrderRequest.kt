/*
 * Holds the JSON body for cancelling a kitchen order, and Gson maps each property to the server's
 * field name through SerializedName. Callers must give the employee, kitchen order and kitchen
 * ids. Every other field has a default: the cancel flag is true, the three reason fields are
 * "ITEM_UNAVAILABLE" and the sold-out id lists are null.
 */
package com.torvolio.restokitchen.ui.activity.home.model

import com.google.gson.annotations.SerializedName

/**
 * As a data class, copy() can replace single fields, such as a reason string or a sold-out id
 * list, while the remaining defaults stay in place.
 */
data class CancelOrderRequest(
    @SerializedName("EmployeePersonal_ID")
    val employeePersonalId: Int?,

    @SerializedName("KitchenOrderID")
    val kitchenOrderId: Int,

    @SerializedName("Kitchen_ID")
    val kitchenId: Int,

    @SerializedName("iSCanceled")
    val isCanceled: Boolean = true,

    @SerializedName("IsNormalOrderId")
    val isNormalOrderId: Boolean = false,

    @SerializedName("software_ID")
    val softwareId: Int? = 5,

    @SerializedName("POS_ID")
    val posId: Int? = 0,

    @SerializedName("Kiosk_ID")
    val kioskId: Int? = 0,

    @SerializedName("Refundit")
    val refundIt: Boolean = false,

    @SerializedName("draft_Order_Transaction_datetime")
    val draftOrderTransactionDatetime: String? = null,

    @SerializedName("reasonOfCancellation")
    val reasonOfCancellation: String? = "ITEM_UNAVAILABLE",

    @SerializedName("OrderOutCancelReason")
    val orderOutCancelReason: String? = "ITEM_UNAVAILABLE",

    @SerializedName("OrderOutCancelDetails")
    val orderOutCancelDetails: String? = "ITEM_UNAVAILABLE",

    @SerializedName("KitchenOrderItemIdsSoldOut")
    val kitchenOrderItemIdsSoldOut: List<Int>? = null,

    @SerializedName("KitchenOrderItemSizeIdsSoldOut")
    val kitchenOrderItemSizeIdsSoldOut: List<Int>? = null,

    @SerializedName("KitchenOrderItemIngredientIdsSoldOut")
    val kitchenOrderItemIngredientIdsSoldOut: List<Int>? = null,

    @SerializedName("KitchenOrderItemCompoIdsSoldOut")
    val kitchenOrderItemCompoIdsSoldOut: List<Int>? = null
)
