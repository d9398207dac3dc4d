/*
 * Renders an order's receipt to a bitmap, crops it to its content and sends it to the shared
 * printer manager. The fragment must be attached, because requireContext throws otherwise.
 */
package com.torvolio.restokitchen.ui.activity.home.fragment

import com.torvolio.restokitchen.comman.Utils
import com.torvolio.restokitchen.ui.activity.home.HomeActivity
import com.torvolio.restokitchen.ui.activity.home.model.CompoItem
import com.torvolio.restokitchen.ui.activity.home.model.Data
import com.torvolio.restokitchen.ui.activity.home.model.Item

internal suspend fun FancyFragment.printOrderReceipt(
    normalOrder: MutableList<Item>,
    combo: MutableList<CompoItem>,
    comboInnerItem: MutableList<Item>,
    orderData: Data
) {
    val context = requireContext()

    // When all three lists are empty, the whole order from orderData is printed; otherwise items
    // come from comboInnerItem and combo items from combo.
    val items = if (normalOrder.isEmpty() && combo.isEmpty() && comboInnerItem.isEmpty()) {
        // toMutableList makes a new list, so the generator does not get the order's own list.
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
    // Null date, icon bytes and note fall back to empty strings before they reach the generator.
    val orderDate = orderData.kitchenOrder_Date ?: ""
    val imageBytes = orderData.kitchenOrder_icon_image_file_bytes ?: ""
    val orderNote = orderData.kitchenOrder_note ?: ""

    val originalBitmap = Utils.ReceiptGenerator.generateReceipt(context,items, compoItems, orderNumber, orderDate, imageBytes,orderNote)
    // Nothing is printed when the generator returns null.
    originalBitmap?.let {
        val croppedBitmap = HomeActivity.printerManager.cropBitmapToContent(it)
        // Send to printer
        HomeActivity.printerManager.printBitmap(croppedBitmap, orderData.kitchenOrder_OrderNumber)
    }
}
