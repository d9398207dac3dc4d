/*
 * Holds one order's number, customer, time strings and lines; its mutable button flags start
 * false.
 */
package com.torvolio.restokitchen.ui.activity.home.model

data class FancyOrderModel(
	val orderNo: String,
	val customerName: String,
	val startTime: String,
	val endTime: String,
	val orderData: List<OrderData>,
	var showHoldButton: Boolean = false,
	var showDoneButton: Boolean = false
)
