/*
 * Base for screens that use view binding, where each subclass supplies its binding through
 * getInjectViewBinding. onCreate inflates the binding, shows it, loads AppPreferences and, when a
 * network is up, requests a bearer token. The token request runs asynchronously and stores the
 * result under the key bearerTokens. Code that reads that key right after onCreate may therefore
 * not yet find the new value.
 */
package com.torvolio.restokitchen.base

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

import com.torvolio.restokitchen.apiclient.APIclient
import com.torvolio.restokitchen.apiclient.ApiService
import com.torvolio.restokitchen.comman.DialogUtils
import com.torvolio.restokitchen.comman.SharedPrefrence.AppPreferences
import com.torvolio.restokitchen.ui.activity.auth.login.model.TokanModel

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class BaseActivity<VB:ViewBinding> : AppCompatActivity() {

    lateinit var binding:VB
    lateinit var appPreferences: AppPreferences
    var dialog: Dialog?=null
    var Token: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView, which takes its root view.
        binding = getInjectViewBinding()
        setContentView(binding.root)
        DialogUtils.mDialog?.dismiss()
        // Set before callTokenApi because its callback writes through appPreferences.
        appPreferences = AppPreferences.getInstance(this)

        if (isInternetAvailable(this)) {
            callTokenApi(
                userNameTKey = "YOUR_TOKEN_USERNAME",
                passwordTKey = "YOUR_TOKEN_PASSWORD"
            )
        }
    }
        abstract fun getInjectViewBinding():VB

        /**
         * Builds a JSON body such as {"userNameTKey":"u","passwordTKey":"p"} and posts it to
         * GetAuth through a newly built Retrofit client.
         */
        private fun callTokenApi(userNameTKey: String, passwordTKey: String) {
            val apiInterface = APIclient.getClient().create(ApiService::class.java)

            val jsonObject = JSONObject()
            jsonObject.put("userNameTKey", userNameTKey)
            jsonObject.put("passwordTKey", passwordTKey)

            val requestBody = jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            val call = apiInterface.TokenApi(requestBody)

            call.enqueue(object : Callback<TokanModel> {
                override fun onResponse(call: Call<TokanModel>, response: Response<TokanModel>) {
                    if (response.isSuccessful) {
                        // Only a 2xx response with a parsed body overwrites the saved token, and
                        // other responses and failures leave it as it was.
                        response.body()?.let { tokenModel ->
                            appPreferences.saveString("bearerTokens", tokenModel.token)
                        }
                    }
                }

                override fun onFailure(call: Call<TokanModel>, t: Throwable) {
                }
            })
        }

    /**
     * Returns true only when the active network reports Wi-Fi, cellular or Ethernet transport, and
     * it does not test that the backend is reachable.
     */
    fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            else -> false
        }
    }

}
