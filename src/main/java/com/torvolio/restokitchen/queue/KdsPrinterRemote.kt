/*
 * Suspend print call; the queue marks the order printed only on true.
 */
package com.torvolio.restokitchen.queue

interface KdsPrinterRemote {
    suspend fun printKitchenOrder(orderId: Int): Boolean
}
