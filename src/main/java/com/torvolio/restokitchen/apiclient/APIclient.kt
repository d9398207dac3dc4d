package com.torvolio.restokitchen.apiclient

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object APIclient {
    /**
     * Retrofit needs a base URL ending in "/" so that relative endpoint paths resolve beneath it.
     * The JVM system property kds.api.url, when set, replaces the default.
     */
    private val baseurl: String get() = System.getProperty("kds.api.url", "https://api.orders-backend.example/")
    val businessId=1

    private var retrofit: Retrofit? = null

    fun getClient():Retrofit{
        // Request lines, bodies and headers carry login codes, passcodes and tokens, so nothing is logged
        val logging =
            HttpLoggingInterceptor().apply {
                level =
                    HttpLoggingInterceptor.Level.NONE
            }

        val client =
            OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build()
        // Builds a new OkHttpClient and Retrofit on every call and overwrites the stored instance.
        retrofit = Retrofit.Builder()
            .baseUrl(baseurl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
        // The field was assigned just above, so this cast cannot fail.
        return retrofit as Retrofit
    }
}
