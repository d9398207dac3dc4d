/*
 * Declares the backend endpoints as a Retrofit interface, and
 * APIclient.getClient().create(ApiService::class.java) turns it into callable proxies, as
 * BaseActivity does for TokenApi. Each method only builds a Call, and nothing is sent until the
 * caller runs enqueue or execute. Relative paths resolve under APIclient's base URL, and Gson
 * converts request bodies and responses. Most calls take the Authorization header value from the
 * caller, while TokenApi and the two QR code calls send none.
 */
package com.torvolio.restokitchen.apiclient

import com.torvolio.restokitchen.ui.activity.auth.login.model.LoginResponce
import com.torvolio.restokitchen.ui.activity.auth.login.model.TokanModel
import com.torvolio.restokitchen.ui.activity.auth.login.model.getQrCodeApiResponse
import com.torvolio.restokitchen.ui.activity.auth.login.model.scanQrCodeApiResponse
import com.torvolio.restokitchen.ui.activity.home.fragment.model.BasicOrderComplateResponce
import com.torvolio.restokitchen.ui.activity.home.fragment.model.CompleteOrderRequest
import com.torvolio.restokitchen.ui.activity.home.fragment.model.FencyOrderHoldRespone
import com.torvolio.restokitchen.ui.activity.home.fragment.model.HoldOrderRequest
import com.torvolio.restokitchen.ui.activity.home.model.CancelOrderRequest
import com.torvolio.restokitchen.ui.activity.home.model.CancelOrderResponce
import com.torvolio.restokitchen.ui.activity.home.model.ExitRespone
import com.torvolio.restokitchen.ui.activity.home.model.GetAccountByPasscodeResponce
import com.torvolio.restokitchen.ui.activity.home.model.GetNewOrderResponce
import com.torvolio.restokitchen.ui.activity.home.model.KitchenOrderResponce
import com.torvolio.restokitchen.ui.activity.home.model.PrintOrderResponce

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    /**
     * The login code is URL-encoded into the path, so loginApi("AB12", t, i, h) requests
     * KitchenLogin/AB12?DToken=t&Installation_ID=i.
     */
    @GET("KitchenLogin/{LoginCode}")
    fun loginApi(
        @Path("LoginCode") loginCode: String,
        @Query("DToken") firebaseToken: String,
        @Query("Installation_ID") installation_Id: String,
        @Header("Authorization") authHeader: String
    ): Call<LoginResponce>

    /**
     * Sends CompleteOrderRequest as a JSON body in a PUT, and reProcessOrderApi below uses the
     * same path and request type.
     */
    @PUT("CompleteOrder")
    fun complateOrderApi(
        @Header("Authorization") token: String,
        @Body request: CompleteOrderRequest
    ): Call<BasicOrderComplateResponce>

    @PUT("CompleteOrder")
    fun reProcessOrderApi(
        @Header("Authorization") token: String,
        @Body request: CompleteOrderRequest
    ): Call<BasicOrderComplateResponce>

    /**
     * The body is a raw RequestBody, so the caller builds its bytes and Gson does not convert it.
     */
    @Headers("Content-Type: application/json")
    @PUT("KitchenScreenStatus")
    fun exitApi(
        @Query("id") id: Int,
        @Header("Authorization") authHeader: String,
        @Body body: RequestBody
    ): Call<ExitRespone>

    @GET("GetKitchenNewOrders/{kichenId}")
    fun getKitchenNewOrders(
        @Path("kichenId") kitchenId: Int,
        @Query("Personal_ID") personalId: Int,
        @Header("Authorization") authHeader: String
    ): Call<GetNewOrderResponce>

    @GET("GetKitchenOrders/{kichenId}")
    fun getKitchenOrdersApi(
        @Path("kichenId") kitchenId: Int,
        @Query("Personal_ID") personalId: Int,
        @Header("Authorization") authHeader: String
    ): Call<KitchenOrderResponce>

    /**
     * cancelOrderApi, cancelOrderApi2 and cancelOrderApi3 share this path, request type and
     * response type.
     */
    @PUT("CancelOrderNew")
    fun cancelOrderApi(
        @Header("Authorization") authHeader: String,
        @Body request: CancelOrderRequest
    ): Call<CancelOrderResponce>

    @PUT("CancelOrderNew")
    fun cancelOrderApi2(
        @Header("Authorization") authHeader: String,
        @Body request: CancelOrderRequest
    ): Call<CancelOrderResponce>

    @PUT("CancelOrderNew")
    fun cancelOrderApi3(
        @Header("Authorization") authHeader: String,
        @Body request: CancelOrderRequest
    ): Call<CancelOrderResponce>

    /**
     * All three lookup values travel as query parameters.
     */
    @GET("GetAccountByPasscode")
    fun getAccountByPasscodeApi(
        @Query("Passcode") passcode: String,
        @Query("Main_Buiness_ID") mainBusinessId: Int,
        @Query("KicthenScreen_ID") kicthenScreenId: Int ,
        @Header("Authorization") authHeader: String
    ): Call<GetAccountByPasscodeResponce>

    @GET("GenerateQrCode")
    fun getQrCodeFromAPI():Call<getQrCodeApiResponse>

    @GET("ScanQrCode")
    fun scanQrCodeAPI(
        @Query("code") code: String
    ):Call<scanQrCodeApiResponse>


    /**
     * authHeader may be null, and in that case Retrofit leaves the Authorization header out of the
     * request.
     */
    @PUT("HoldOrder")
    fun  holdOrderOrderApi(
        @Header ("Authorization") authHeader: String?,
        @Body request: HoldOrderRequest
    ): Call<FencyOrderHoldRespone>

    /**
     * Gson writes the PostOrderRequest property names as JSON keys, for example kitchen_ID and
     * poS_ID.
     */
    @POST("PrintOrder")
    fun postOrder(
        @Body request: PostOrderRequest,
        @Header("Authorization") authHeader: String
    ): Call<PrintOrderResponce>

    //Token Api
    @POST("GetAuth")
    fun TokenApi(
        @Body requestBody:RequestBody

    ): Call<TokanModel>
}
