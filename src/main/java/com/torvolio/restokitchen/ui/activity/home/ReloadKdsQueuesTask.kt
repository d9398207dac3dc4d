/*
 * Processes the activity's local KDS queues first, then loads its pending-session kitchen orders.
 */
package com.torvolio.restokitchen.ui.activity.home

class ReloadKdsQueuesTask(
    private val activity: HomeActivity
) {
    fun run() {
        activity.processKdsLocalQueues()
        activity.loadKitchenOrdersFromPendingSession()
    }
}
