/*
 * Declares callbacks through which order cards report priority actions (hold, unhold, re-process,
 * done, cancel, kitchen note, single and double item clicks), identified by order id or data, a
 * list index and an adapter name string.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import com.torvolio.restokitchen.ui.activity.home.model.Data

interface PriorityItemClickListener {
    fun holdPriyority(orderid: Int, index: Int, adapterName: String, data: Data): Boolean
    fun reProcessOrderPriyority(orderid: Int, index: Int, adapterName: String, data: Data): Boolean
    fun unHoldOrderPriyority(orderid: Int, index: Int, adapterName: String, data: Data): Boolean
    fun donePriyority(orderId: Int, index: Int, adapterName: String, data: Data): Boolean
    /**
     * Unlike the other order actions, cancel receives no Data, only the order id, index and
     * adapter name.
     */
    fun CancelOrderPriyority(orderId: Int, index: Int, adapterName: String): Boolean
    fun kitchenNoteOrderPriyority(note: String)
    fun singleItemClickPriority(orderData: Data, design: String, size: Int, index: Int): Boolean
    fun doublaItemClickPriority(orderData: Data, index: Int, adapterName: String): Boolean
    fun doublPriyorityComplate(orderData: Data, index: Int, adapterName: String): Boolean
    fun doublPriyorityOnHold(orderData: Data, index: Int, adapterName: String): Boolean
}
