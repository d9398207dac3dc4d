/*
 * Declares a fourth set of order callbacks: an item click that takes only the order Data, a
 * kitchen note dialog, and hold, unhold, reprocess, done and double-click actions. It also has
 * unhold and reprocess dialogs. All of them except the note dialog return a Boolean.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import com.torvolio.restokitchen.ui.activity.home.model.Data

interface OnOrderItemClickListener4 {
    /**
     * This is the only callback here that gets neither a position nor an adapterName.
     */
    fun onOrderItemClick4(orderData: Data ):Boolean
    fun kitchenNoteOrderDialog4(note: String)
    fun holdOrderCliclk4(orderId: Int, position: Int, adapterName: String, data: Data):Boolean
    fun UnholdOrderCliclk4(orderId: Int, index: Int, adapterName: String, dataOne: Data):Boolean
    fun reduOrderCliclk4(orderId: Int, index: Int, adapterName: String, dataOne: Data):Boolean
    fun doneOrderCliclk4(orderId: Int, index: Int, adapterName: String, dataOne: Data):Boolean
    fun doublaItemClick4(orderData: Data, index: Int, adapterName: String):Boolean
    fun unHoldDialog4(orderData: Data, designType: String, position: Int, adapterName: String):Boolean
    fun reProcessDialog4(orderData: Data, designType: String, position: Int, adapterName: String):Boolean


}
