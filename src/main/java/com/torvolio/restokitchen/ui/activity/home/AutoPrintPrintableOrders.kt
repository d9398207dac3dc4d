package com.torvolio.restokitchen.ui.activity.home

import android.util.Log
import com.torvolio.restokitchen.comman.Utils
import com.torvolio.restokitchen.ui.activity.home.model.Data

// Prints the given orders one after another, skipping those already queued or in progress
suspend fun autoPrintPrintableOrders(
    printableOrders: List<Data>,
    activity: HomeActivity,
    source: String
) {
    printableOrders.forEach { order ->
        val kitchenOrderId = order.kitchenOrderID

        // Skips ids already handed to the printer or being printed by an overlapping call.
        if (activity.autoPrintQueuedOrderIds.contains(kitchenOrderId) ||
            activity.autoPrintRunningOrderIds.contains(kitchenOrderId)
        ) {
            return@forEach
        }

        // Claimed before printing; the finally block always releases it, even on failure.
        activity.autoPrintRunningOrderIds.add(kitchenOrderId)

        try {
            val orderNo = order.kitchenOrder_OrderNumber ?: ""
            // A blank number falls back to the id, e.g. "  " with id 42 prints "42".
            val finalOrderNo = orderNo.ifBlank { kitchenOrderId.toString() }

            val bitmap = Utils.ReceiptGenerator.generateReceipt(
                context = activity,
                orderArrayCopy = order.items?.toMutableList() ?: mutableListOf(),
                comBoDataList = order.compoItems?.toMutableList() ?: mutableListOf(),
                order_Number = finalOrderNo,
                orderDate = order.kitchenOrder_Date ?: "",
                kitchenOrder_icon_image_file_bytes = order.kitchenOrder_icon_image_file_bytes ?: "",
                kitchenOrder_note = order.kitchenOrder_note ?: ""
            )

            if (bitmap != null) {
                HomeActivity.printerManager.printBitmap(bitmap, finalOrderNo)
                HomeActivity.printerManager.pushUnPrintedOrdersForPrint()
                // Marked queued only after printBitmap returns, so a null bitmap or exception
                // leaves the order eligible next time.
                activity.markOrderAutoPrintQueued(kitchenOrderId)

                Log.d(
                    "KDSAutoPrint",
                    "Queued auto print. orderId=$kitchenOrderId orderNo=$finalOrderNo source=$source"
                )
            } else {
                Log.w(
                    "KDSAutoPrint",
                    "Receipt bitmap was null. orderId=$kitchenOrderId source=$source"
                )
            }
        } catch (ex: Exception) {
            // Caught per order, so one failure doesn't stop the remaining orders.
            Log.e(
                "KDSAutoPrint",
                "Auto print failed. orderId=$kitchenOrderId source=$source",
                ex
            )
        } finally {
            activity.autoPrintRunningOrderIds.remove(kitchenOrderId)
        }
    }
}
