/*
 * Declares the callbacks an order screen implements: opening an order with a design string,
 * showing a kitchen note, hold, unhold, reprocess, done, cancel and double-click actions. Each
 * action passes the order Data or id along with an index and adapterName, and every callback
 * except the note returns a Boolean.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import com.torvolio.restokitchen.ui.activity.home.model.Data

interface OnOrderItemClickListener {
    /**
     * Only this callback takes a design string, and it is the only one with no adapterName.
     */
    fun onOrderItemClick(orderData: Data, design: String, index:Int):Boolean
    fun kitchenNoteOrderClick(note: String)
    fun holdOrderCliclk(orderId: Int, index: Int, adapterName: String,data:Data):Boolean
    fun unHoldOrderCliclk(orderId: Int, index: Int, adapterName: String,data:Data):Boolean
    fun reProcessOrderCliclk(orderId: Int, index: Int, adapterName: String,data:Data):Boolean
    fun doneOrderCliclk(orderId: Int, index: Int, adapterName: String,data:Data):Boolean
    fun doublaItemClick(orderData: Data, index :Int, adapterName: String):Boolean
    fun doublClickOnComplate(orderData: Data, index:Int, adapterName: String):Boolean
    fun doublClickOnHold(orderData: Data, index:Int, adapterName: String):Boolean
    fun cancelClick(orderId: Int, index: Int, adapterName: String):Boolean


}
