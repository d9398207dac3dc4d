/*
 * Drives the kitchen sign-in screen, which offers two routes to one login request: a code typed by
 * hand and a QR code fetched from the server. onCreate wires up the listeners, starts an async
 * fetch of the Firebase messaging token into Token and requests a QR code. A received QR code is
 * drawn as a bitmap and sent straight to the scan endpoint, whose returned password feeds
 * loginUserApi, while a rejected scan asks for a fresh QR code up to a retry cap. loginUserApi
 * sends the code with Token, an installation id and the stored bearer token. A status-true reply
 * stores session values in appPreferences and moves to HomeActivity, other replies go to
 * handleErrorResponse, and the progress dialog in DialogUtils.mDialog is dismissed on every
 * outcome.
 */
package com.torvolio.restokitchen.ui.activity.auth.login

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.torvolio.restokitchen.R
import com.torvolio.restokitchen.apiclient.APIclient
import com.torvolio.restokitchen.apiclient.ApiService
import com.torvolio.restokitchen.base.BaseActivity
import com.torvolio.restokitchen.comman.DialogUtils
import com.torvolio.restokitchen.comman.SharedPrefrence.Constant
import com.torvolio.restokitchen.comman.Utils
import com.torvolio.restokitchen.databinding.ActivityAdminLoginBinding
import com.torvolio.restokitchen.scanner.QrScanner
import com.torvolio.restokitchen.ui.activity.auth.login.model.LoginResponce
import com.torvolio.restokitchen.ui.activity.auth.login.model.getQrCodeApiResponse
import com.torvolio.restokitchen.ui.activity.auth.login.model.scanQrCodeApiResponse
import com.torvolio.restokitchen.ui.activity.home.HomeActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : BaseActivity<ActivityAdminLoginBinding>() {

    /**
     * Counts QR fetch attempts starting at 1. getQrCodeFromApi raises it once per request it sends
     * and stops once it passes 5, so at most five QR codes are requested while the activity lives,
     * since nothing in this class resets it.
     */
    private var qrCodeReTryCount = 1
    /**
     * Assigned as the last step of onCreate, so reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var qrScannerInputField: QrScanner
    override fun getInjectViewBinding() = ActivityAdminLoginBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Firebase is initialised before retrieveFirebaseToken asks FirebaseMessaging for its
        // instance.
        FirebaseApp.initializeApp(this)
        retrieveFirebaseToken()
        clickListener()
        // Starts the QR route at once, alongside the typed-code route wired up by clickListener.
        getQrCodeFromApi()
        qrScannerInputField = QrScanner(this)


    }


    /**
     * Runs asynchronously. The token reaches Token only on success. On failure nothing is
     * stored and a toast is shown.
     */
    private fun retrieveFirebaseToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w(
                    "NotificationTag", "Fetching FCM registration token failed", task.exception
                )
                Toast.makeText(this, "Failed to fetch token", Toast.LENGTH_SHORT).show()
                return@addOnCompleteListener
            }
            // A null result is stored as an empty string. Login requests read Token when they are
            // built, so a request sent before this callback runs carries whatever Token held
            // earlier.
            Token = task.result.orEmpty()
            Log.d("NotificationTagToken", "Token: $Token")
        }
    }


    fun clickListener() {

        // Manual route: a non-empty code, then a connectivity check, then an async installation id
        // lookup. The code field is read inside that callback, so it is the text present when the
        // id arrives.
        binding.mbLoginBtn.setOnClickListener {

            if (validation()) {
                if (isInternetAvailable(this)) {

                    Utils.installationId { instalationId ->
                        loginUserApi(binding.etCode.text.toString(), instalationId)
                    }

                } else {


                    Toast.makeText(this, "Check your Internet connection", Toast.LENGTH_SHORT).show()

                }

            }
        }

        binding.tvCreateNewAccount.setOnClickListener {
            // The signup page opens in an external viewer only when a connection is available.
            if (isInternetAvailable(this)) {
                openUrl("https://signup.example")
            } else {
                Toast.makeText(this, "Check your Internet connection", Toast.LENGTH_SHORT).show()
            }
        }


        // The label text falls back in three steps: the "L_7" preference when non-empty, then
        // Constant.staticTextMap[7], then the literal default.
        val fullText = appPreferences.getString("L_7").takeIf { !it.isNullOrEmpty() }
            ?: Constant.staticTextMap[7] ?: "Don’t have an account? Create new account"

        // Only text with at least one "?" is styled and assigned; otherwise the view's current
        // text is left as it is.
        val parts = fullText.split("?")
        if (parts.size > 1) {
            val part1 = parts[0]

            val spannableString = SpannableString(fullText)
            // part1 is everything before the first "?", so the gray span covers it plus the "?"
            // itself. For the default text part1 has 21 characters: gray covers 0..22, and the
            // blue and font spans cover 22..41, which is " Create new account".
            spannableString.setSpan(
                ForegroundColorSpan(Color.GRAY), 0, part1.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val blueColor =
                ContextCompat.getColor(this, R.color.blue) // Make sure this color is defined in colors.xml
            spannableString.setSpan(
                ForegroundColorSpan(blueColor), part1.length + 1, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                TypefaceSpan("kumbh_sans_regular"),
                part1.length + 1,
                fullText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            binding.tvCreateNewAccount.text = spannableString
            binding.tvCreateNewAccount.movementMethod = LinkMovementMethod.getInstance()
            // The transparent highlight hides the tint otherwise drawn while the text is pressed.
            binding.tvCreateNewAccount.highlightColor = Color.TRANSPARENT
        }


    }

    fun openUrl(url: String) {
        // The URL is handed to whichever app handles ACTION_VIEW for it.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    fun validation(): Boolean {
        // Only emptiness is checked, so input made only of whitespace passes and is sent.
        if (binding.etCode.text.toString().isEmpty()) {
            binding.etCode.error = "Please enter Code"
            return false
        }
        return true
    }

    /**
     * Shared by both routes: strCode is either the typed code or the password returned by the QR
     * scan.
     */
    fun loginUserApi(strCode: String, instalationId: String) {
        DialogUtils.showProgress(this)
        DialogUtils.mDialog?.show()
        val token = appPreferences.getString("bearerTokens", "")

        val apiService = APIclient.getClient().create(ApiService::class.java)

        apiService.loginApi(
            strCode, Token, instalationId, "Bearer $token"
        ).enqueue(object : Callback<LoginResponce> {
            override fun onResponse(
                call: Call<LoginResponce>, response: Response<LoginResponce>
            ) {
                val loginResponse = response.body()
                // Check if the response is successful and the body isn't null
                if (response.isSuccessful && loginResponse != null) {
                    // HTTP success alone is not enough. A body with status false goes to
                    // handleErrorResponse, which shows that body's message.
                    if (loginResponse.status) {
                        // Successful response with valid data (status true)
                        val json = Gson().toJson(loginResponse)
                        appPreferences.saveString("isLogin", "true")
                        // Both ids are stored as strings through toString on the nullable data
                        // fields.
                        appPreferences.saveString("Kichenid", response.body()?.data?.kitchenScreenID.toString())
                        appPreferences.saveString("Personal_ID", response.body()?.data?.personalID.toString())
                        appPreferences.saveString("CUSTOMER_DATA", json)
                        DialogUtils.mDialog?.dismiss()
                        Log.d("LoginResponse1", loginResponse.message)
                        startActivity(Intent(this@LoginActivity, HomeActivity::class.java))
                        // finish removes the login screen from the back stack, so pressing back in
                        // HomeActivity does not return here.
                        finish()
                    } else {
                        // Handle the case where status is false within the response body
                        handleErrorResponse(response)
                    }
                } else {
                    // Handle the case where the response code is not successful or response body is null
                    handleErrorResponse(response)
                }
            }


            // On a network or conversion failure the code only shows a toast and dismisses the
            // dialog. It makes no new attempt.
            override fun onFailure(call: Call<LoginResponce>, t: Throwable) {
                // Show the error message and hide the progress dialog
                Toast.makeText(this@LoginActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
                Log.d("LoginResponse", "${t.message}")
                DialogUtils.mDialog?.dismiss()
            }
        })
    }

    /**
     * Shows the "message" of a status-false reply's body; otherwise reads the raw error body and
     * shows its "message" field. If the text does not parse as a LoginResponce, including when it
     * is empty, the raw text is shown instead.
     */
    private fun handleErrorResponse(response: Response<LoginResponce>) {
        val errorResponse = StringBuilder()
        // The lines are joined without separators. The error body is read only this once, here.
        response.errorBody()?.charStream()?.forEachLine { errorResponse.append(it) }
        val errorMessage = response.body()?.message ?: try {
            Gson().fromJson(errorResponse.toString(), LoginResponce::class.java).message
        } catch (e: Exception) {
            errorResponse.toString() // Use raw error string if JSON parsing fails
        }
        Toast.makeText(this@LoginActivity, errorMessage.toString(), Toast.LENGTH_SHORT).show()
        Log.e("LoginResponse", "Response error: $errorMessage")
        DialogUtils.mDialog?.dismiss()
    }


    fun getQrCodeFromApi() {
        // Trace: the first call sees 1 and sends a request, leaving 2. The fifth request leaves
        // the counter at 6, so the next call hides the QR image and returns.
        if (qrCodeReTryCount > 5) {
            binding.qrcode.visibility = View.GONE
            return
        }

        val apiService = APIclient.getClient().create(ApiService::class.java)

        // The call is enqueued, so the counter below is raised before this reply arrives.
        apiService.getQrCodeFromAPI().enqueue(object : Callback<getQrCodeApiResponse> {
            override fun onResponse(
                call: Call<getQrCodeApiResponse>, response: Response<getQrCodeApiResponse>
            ) {
                val data = response.body()

                if (response.isSuccessful && data != null) {
                    if (data.status) {
                        Utils.showToast(this@LoginActivity, data.message ?: "", Toast.LENGTH_SHORT)
                        Log.d("getQrCodeFromApi res ", data.toString())

                        data.data?.apply {
                            // A status-true reply without a code leaves no QR image and starts no
                            // scan. Only scan rejections lead back to this method.
                            if (!code.isNullOrEmpty()) {
                                val bitmap = Utils.generateQRCode(code)
                                binding.qrcode.setImageBitmap(bitmap)
                                // The scan request is sent at once with the same code that was
                                // just drawn.
                                scanQrCodeApi(code)
                            }
                        }
                    } else {
                        // A status false reply only shows a toast. No new attempt is made.
                        Utils.showToast(this@LoginActivity, data.message ?: "", Toast.LENGTH_SHORT)
                    }
                }
            }

            // A transport failure also ends the QR route without a new attempt.
            override fun onFailure(call: Call<getQrCodeApiResponse>, t: Throwable) {
                // Handle failure and show error message
                Toast.makeText(this@LoginActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })

        // Raised on every call that got past the cap, whatever the reply turns out to be.
        qrCodeReTryCount++
    }


    /**
     * Sends the displayed code to the scan endpoint. A status-true reply carrying
     * returned_LoginPwd logs in with that value as the code.
     */
    fun scanQrCodeApi(code: String) {
        val apiService = APIclient.getClient().create(ApiService::class.java)

        apiService.scanQrCodeAPI(code).enqueue(object : Callback<scanQrCodeApiResponse> {
            override fun onResponse(
                call: Call<scanQrCodeApiResponse>, response: Response<scanQrCodeApiResponse>
            ) {
                val data = response.body()

                if (response.isSuccessful && data != null) {
                    Log.d("data.status ", data.status.toString())
                    if (data.status) {
                        Utils.showToast(this@LoginActivity, data.message ?: "", Toast.LENGTH_SHORT)
                        Log.d("scanQrCodeApiResponse res ", data.toString())

                        data.data?.apply {
                            // If the password is missing or empty, nothing further happens.
                            if (!returned_LoginPwd.isNullOrEmpty()) {
                                Utils.installationId { instalationId ->
                                    loginUserApi(returned_LoginPwd.toString(), instalationId)
                                }
                            }
                        }
                    } else {
                        Log.d("Error in scan qr code api ==== ", data.toString())
                        Utils.showToast(this@LoginActivity, data.message ?: "", Toast.LENGTH_SHORT)
                        // A rejected scan requests a new QR code, which counts against the cap of
                        // five.
                        getQrCodeFromApi()
                    }
                } else {
                    // Handle unsuccessful response or null data
                    Utils.showToast(this@LoginActivity, data?.message ?: "", Toast.LENGTH_SHORT)
                    // An HTTP error or a missing body triggers the same retry through
                    // getQrCodeFromApi.
                    getQrCodeFromApi()
                }
            }

            // A transport failure ends the chain, and no new QR code is requested.
            override fun onFailure(call: Call<scanQrCodeApiResponse>, t: Throwable) {
                // Handle failure and show error message
                Toast.makeText(this@LoginActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })


    }


}
