/*
 * Declares a second set of order callbacks: a kitchen note dialog, hold, unhold, reprocess, done
 * and double-click actions, plus unhold and reprocess dialogs. These also take a design type.
 * Every action carries a position and adapterName and returns a Boolean.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import com.torvolio.restokitchen.ui.activity.home.model.Data

interface OnOrderItemClickListener2 {
    fun kitchenNoteOrderDialog(note: String)
    fun holdOrderCliclk2(orderId: Int, position: Int, adapterName: String, data: Data):Boolean
    fun UnHoldOrderCliclk2(orderId: Int, position: Int, adapterName: String, data: Data):Boolean
    fun reProcessOrderCliclk2(orderId: Int, position: Int, adapterName: String, data: Data):Boolean
    fun doneOrderCliclk2(orderId: Int, position: Int, adapterName: String, data: Data):Boolean
    fun doublaItemClick2(orderData: Data, position: Int, adapterName: String):Boolean
    /**
     * Unlike the click callbacks, the dialog callbacks take Data and a design type but no order
     * id.
     */
    fun unHoldDialog(orderData: Data, designType: String, position: Int, adapterName: String):Boolean
    fun reProcessDialog(orderData: Data, designType: String, position: Int, adapterName: String):Boolean

    }
