/*
 * Row callbacks for hold, reprocess and complete actions on an order; reprocess and complete also
 * receive the row position.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import com.torvolio.restokitchen.ui.activity.home.model.Data

interface HoldCompleteClickListener {
    fun holdClick(orderId: Int, foodItem: Data): Boolean
    fun ReprocessClick(orderId: Int, foodItem: Data,position: Int): Boolean
    fun completeClick(orderId: Int, foodItem: Data,position: Int): Boolean
}
