package com.torvolio.restokitchen.ui.activity.home.adapter

import com.torvolio.restokitchen.ui.activity.home.model.Data

/**
 * Unlike the reprocess and complete callbacks, holdClick receives no position.
 */
interface HoldCompleteClickListener {
    fun holdClick(orderData: Int, foodItem: Data): Boolean
    fun ReprocessClick(orderData: Int, foodItem: Data,position: Int): Boolean
    fun completeClick(orderData: Int, foodItem: Data,position: Int): Boolean
}
