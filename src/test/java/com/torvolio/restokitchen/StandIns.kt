package com.torvolio.restokitchen

import com.google.gson.Gson
import com.torvolio.restokitchen.apiclient.APIclient
import com.torvolio.restokitchen.apiclient.ApiService
import com.torvolio.restokitchen.comman.SharedPrefrence.AppPreferences
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit

/**
 * Starts the Node.js stand-ins under stubs/ on a free loopback port for tests and the start command,
 * and points the app at the backend one through the kds.api.url system property.
 */
class StandIn(script: String, vararg args: String, env: Map<String, String> = emptyMap()) {
    private val process = ProcessBuilder(listOf("node", script) + args)
        .apply { environment().putAll(env) }
        .directory(File(System.getProperty("user.dir")))
        .redirectErrorStream(true)
        .start()
    val url: String = process.inputStream.bufferedReader().readLine()
        ?.substringAfter("listening on ")?.trim()
        ?: error("$script did not start")

    fun stop() {
        process.destroy()
        process.waitFor()
    }

    /** A request of the kind another device would make, e.g. approving a QR code or adding an order. */
    fun call(method: String, path: String, body: String? = null): String {
        val connection = URL(url + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return stream.bufferedReader().use { it.readText() }
    }

    companion object {
        fun backend(env: Map<String, String> = emptyMap()): StandIn = StandIn("stubs/backend/server.js", "0", env = env).also {
            System.setProperty("kds.api.url", it.url)
            onAndroidPlatform()
        }

        /**
         * Retrofit picks its platform by java.vm.name once: as on a device ("Dalvik"), so that
         * callbacks arrive on the main looper. OkHttp's own platform is fixed first, as plain JVM.
         */
        private fun onAndroidPlatform() {
            OkHttpClient()
            val vm = System.getProperty("java.vm.name")
            System.setProperty("java.vm.name", "Dalvik")
            try {
                Retrofit.Builder()
            } finally {
                System.setProperty("java.vm.name", vm)
            }
        }
    }
}

/** A GetAuth bearer token from the backend, as BaseActivity asks for it. */
fun bearerToken(api: ApiService): String {
    val auth = """{"userNameTKey":"YOUR_TOKEN_USERNAME","passwordTKey":"YOUR_TOKEN_PASSWORD"}"""
        .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    return api.TokenApi(auth).execute().body()!!.token
}

/**
 * Logs a kitchen in without its login screen (which would start Firebase): a real GetAuth and
 * KitchenLogin, saved as BaseActivity and LoginActivity save them. Returns the bearer token.
 */
fun logInKitchen(code: String = "KDS-1001"): String {
    val api = APIclient.getClient().create(ApiService::class.java)
    val token = bearerToken(api)
    val login = api.loginApi(code, "", "1", "Bearer $token").execute().body()!!
    val prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication())
    prefs.saveString("bearerTokens", token)
    prefs.saveString("isLogin", "true")
    prefs.saveString("Kichenid", login.data.kitchenScreenID.toString())
    prefs.saveString("Personal_ID", login.data.personalID.toString())
    prefs.saveString("CUSTOMER_DATA", Gson().toJson(login))
    return token
}
