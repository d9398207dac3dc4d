package com.torvolio.restokitchen.queue

import android.content.Context
import com.torvolio.restokitchen.apiclient.APIclient
import com.torvolio.restokitchen.apiclient.ApiService
import com.torvolio.restokitchen.comman.SharedPrefrence.AppPreferences
import com.torvolio.restokitchen.ui.activity.home.fragment.model.CompleteOrderRequest
import com.torvolio.restokitchen.ui.activity.home.fragment.model.HoldOrderRequest
import com.torvolio.restokitchen.ui.activity.home.model.CancelOrderRequest

/**
 * Sends queued actions with the session's ids and token. Calls run synchronously on the queue's IO
 * thread; a missing kitchen id throws, which keeps the action queued.
 */
class ApiKdsOrderRemoteApi(context: Context) : KdsOrderRemoteApi {
    private val appPreferences = AppPreferences.getInstance(context)

    private val service get() = APIclient.getClient().create(ApiService::class.java)
    private val token get() = "Bearer " + appPreferences.getString("bearerTokens")
    private val kitchenId get() = appPreferences.getString("Kichenid").toInt()
    // A passcode login's Personal_ID2 takes precedence over Personal_ID.
    private val personalId get() = appPreferences.getString("Personal_ID2").ifBlank { appPreferences.getString("Personal_ID") }.toIntOrNull()

    override suspend fun markDone(orderId: Int): Boolean =
        service.complateOrderApi(token, CompleteOrderRequest(personalId, orderId, kitchenId, isCompleted = true)).execute().body()?.status == true

    override suspend fun markCanceled(orderId: Int): Boolean =
        service.cancelOrderApi(token, CancelOrderRequest(personalId, orderId, kitchenId)).execute().body()?.status == true

    override suspend fun markHold(orderId: Int): Boolean =
        service.holdOrderOrderApi(token, HoldOrderRequest(personalId, orderId, kitchenId, isHolded = true)).execute().body()?.status == true
}
