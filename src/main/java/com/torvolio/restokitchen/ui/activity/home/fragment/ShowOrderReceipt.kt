/*
 * Builds the same receipt bitmap as printOrderReceipt, with the same choice of item lists and null
 * fallbacks, but shows it on screen through Utils.showReceipt instead of printing it. The fragment
 * must be attached when this runs.
 */
package com.torvolio.restokitchen.ui.activity.home.fragment

import android.util.Log
import com.torvolio.restokitchen.comman.Utils
import com.torvolio.restokitchen.ui.activity.home.model.CompoItem
import com.torvolio.restokitchen.ui.activity.home.model.Data
import com.torvolio.restokitchen.ui.activity.home.model.Item

internal suspend fun FancyFragment.showOrderReceipt(
    normalOrder: MutableList<Item>,
    combo: MutableList<CompoItem>,
    comboInnerItem: MutableList<Item>,
    orderData: Data
) {
    val context = requireContext()

    // With all three lists empty, the full order is shown; otherwise comboInnerItem and combo
    // supply the items.
    val items = if (normalOrder.isEmpty() && combo.isEmpty() && comboInnerItem.isEmpty()) {
        orderData.items.toMutableList()
    } else {
        comboInnerItem
    }

    val compoItems = if (normalOrder.isEmpty() && combo.isEmpty() && comboInnerItem.isEmpty()) {
        orderData.compoItems.toMutableList()
    } else {
        combo.toMutableList()
    }

    val orderNumber = orderData.kitchenOrder_OrderNumber
    val orderDate = orderData.kitchenOrder_Date ?: ""
    val imageBytes = orderData.kitchenOrder_icon_image_file_bytes ?: ""
    val orderNote = orderData.kitchenOrder_note ?: ""

    val bitmap = Utils.ReceiptGenerator.generateReceipt(context,items, compoItems, orderNumber, orderDate, imageBytes,orderNote)
    // Logs the bitmap's string form, which is "null" when generation failed.
    Log.d("Bitmap sownb btn ==== ",bitmap.toString())
    // The receipt is shown only when a bitmap was produced.
    bitmap?.let {
        Utils.showReceipt(requireContext(), bitmap)
    }
}
