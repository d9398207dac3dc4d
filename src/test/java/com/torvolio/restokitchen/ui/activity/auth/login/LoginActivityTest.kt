/*
 * Runs LoginActivity end to end against a backend from StandIn.backend and reads what the backend
 * recorded through its _admin/state call. Each test clears AppPreferences and calls launch, which
 * starts the backend before the activity so the activity's first calls find it. The test then
 * polls the main looper until preferences, views, toasts or the next started activity show the
 * outcome. QR images are checked by decoding their pixels with ZXing and comparing the text with
 * the code the backend issued.
 */
package com.torvolio.restokitchen.ui.activity.auth.login

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import com.crm.android.app.interfaces.DialogClickInterface
import com.google.firebase.installations.FirebaseInstallations
import com.google.gson.Gson
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.torvolio.restokitchen.R
import com.torvolio.restokitchen.StandIn
import com.torvolio.restokitchen.comman.DialogUtils
import com.torvolio.restokitchen.comman.SharedPrefrence.AppPreferences
import com.torvolio.restokitchen.ui.activity.auth.login.model.LoginResponce
import com.torvolio.restokitchen.ui.activity.home.HomeActivity
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * Nullable so stopStandIn also runs cleanly when a test fails before launch.
     */
    private var backend: StandIn? = null
    private val prefs get() = AppPreferences.getInstance(RuntimeEnvironment.getApplication())

    @Before
    fun freshInstall() {
        prefs.clearPreferences()
    }

    @After
    fun stopStandIn() {
        backend?.stop()
    }

    private fun launch(env: Map<String, String> = emptyMap()): LoginActivity {
        // env goes to the backend, as SCAN_WAIT_SECONDS does below.
        backend = StandIn.backend(env)
        return Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    /**
     * A 20 s real deadline; idle() runs only tasks already due and never moves the looper clock.
     * check throws IllegalStateException on timeout.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun state() = JSONObject(backend!!.call("GET", "_admin/state"))

    /**
     * nextStartedActivity removes the intent it returns, so the value is kept from the call that
     * found it.
     */
    private fun nextStarted(activity: LoginActivity): Intent {
        var next: Intent? = null
        waitFor("next activity") { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    private fun shownQrCode(activity: LoginActivity): String {
        val bitmap: Bitmap = (activity.binding.qrcode.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // HybridBinarizer turns the pixels into black and white for QRCodeReader; decode throws if
        // no code is found.
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        return QRCodeReader().decode(image).text
    }

    /**
     * CUSTOMER_DATA holds the login response as JSON, and its kitchenScreenID must match the saved
     * kitchen id.
     */
    private fun assertLoggedInAs(activity: LoginActivity, kitchenId: Int, personalId: Int) {
        assertEquals(HomeActivity::class.java.name, nextStarted(activity).component?.className)
        assertTrue(activity.isFinishing)
        assertEquals("true", prefs.getString("isLogin"))
        assertEquals("$kitchenId", prefs.getString("Kichenid"))
        assertEquals("$personalId", prefs.getString("Personal_ID"))
        assertEquals(kitchenId, Gson().fromJson(prefs.getString("CUSTOMER_DATA"), LoginResponce::class.java).data.kitchenScreenID)
    }

    @Test
    fun startSavesTheBearerTokenAndShowsTheGeneratedCodeAsAQrImage() {
        val activity = launch()
        waitFor("token and QR image") { prefs.getString("bearerTokens").isNotEmpty() && activity.binding.qrcode.drawable != null }
        val state = state()
        val tokens = state.getJSONArray("tokens")
        assertTrue((0 until tokens.length()).any { tokens.getString(it) == prefs.getString("bearerTokens") })
        // single() requires that the backend issued exactly one code, and that code must be what
        // the image encodes.
        assertEquals(state.getJSONObject("qrCodes").keys().asSequence().single(), shownQrCode(activity))
    }

    @Test
    fun typedKitchenCodeLogsInSavesTheSessionAndOpensHome() {
        val activity = launch()
        waitFor("bearer token") { prefs.getString("bearerTokens").isNotEmpty() }
        val logged = mutableListOf<String>()
        // Collects OkHttp's log messages during the login, so the test can check the code never
        // appears in them.
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(handler)
        activity.binding.etCode.setText("KDS-1001")
        activity.binding.mbLoginBtn.performClick()
        assertLoggedInAs(activity, 11, 501)
        // Removed before the assertion, so a failure does not leave the handler on the shared
        // logger.
        Logger.getLogger(OkHttpClient::class.java.name).removeHandler(handler)
        assertTrue(logged.none { "KDS-1001" in it })
        // Offline the FCM token fails (no Play services) and stays empty; the installation id is
        // made locally, so KitchenLogin gets Firebase's own id rather than the "1" fallback.
        var installationId: String? = null
        // The listener runs on the main looper, so the wait below idles until the id arrives.
        FirebaseInstallations.getInstance().id.addOnSuccessListener { installationId = it }
        waitFor("installation id") { installationId != null }
        val screen = state().getJSONObject("screens").getJSONObject("11")
        assertEquals(installationId, screen.getString("installationId"))
        // dToken must equal whatever the activity holds in Token.
        assertEquals(activity.Token, screen.getString("dToken"))
    }

    @Test
    fun emptyCodeIsFlaggedOnTheFieldAndARefusedCodeShowsTheServersMessage() {
        val activity = launch()
        waitFor("bearer token") { prefs.getString("bearerTokens").isNotEmpty() }
        // With the field empty, the click sets an error on the field.
        activity.binding.mbLoginBtn.performClick()
        assertEquals("Please enter Code", activity.binding.etCode.error?.toString())

        activity.binding.etCode.setText("KDS-9999")
        activity.binding.mbLoginBtn.performClick()
        waitFor("the server's message") { ShadowToast.showedToast("Invalid kitchen login code") }
        // The dialog DialogUtils last showed must be closed after the refusal.
        assertFalse(DialogUtils.mDialog!!.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("", prefs.getString("isLogin"))
    }

    @Test
    fun loginAgainstAServerThatDoesNotAnswerShowsTheError() {
        val activity = launch()
        waitFor("bearer token") { prefs.getString("bearerTokens").isNotEmpty() }
        // Binding port 0 picks a free port, and closing the socket at once leaves a port nothing
        // listens on.
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        // Points the API base at the closed port. The bearer token was already fetched from the
        // working backend.
        System.setProperty("kds.api.url", "http://127.0.0.1:$closedPort/")
        activity.binding.etCode.setText("KDS-1001")
        activity.binding.mbLoginBtn.performClick()
        waitFor("the error") { ShadowToast.showedToast("Error: Failed to connect to /127.0.0.1:$closedPort") }
        assertFalse(DialogUtils.mDialog!!.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("", prefs.getString("isLogin"))
    }

    @Test
    fun approvingTheShownQrCodeFromAnotherDeviceLogsThatKitchenIn() {
        val activity = launch()
        waitFor("QR image") { activity.binding.qrcode.drawable != null }
        // The backend approves the decoded code with another kitchen's login code, as a second
        // device would, so kitchen 12 is expected.
        backend!!.call("POST", "_admin/approve?code=${shownQrCode(activity)}&loginCode=KDS-2002")
        assertLoggedInAs(activity, 12, 502)
    }

    @Test
    fun unapprovedCodesAreReplacedUpToFiveTimesThenTheQrImageHides() {
        val activity = launch(mapOf("SCAN_WAIT_SECONDS" to "0"))
        waitFor("QR image hidden") { activity.binding.qrcode.visibility == View.GONE }
        // Five codes in the backend means the activity requested a new code each time, up to five,
        // before hiding the image.
        assertEquals(5, state().getJSONObject("qrCodes").length())
    }

    @Test
    fun createNewAccountOpensTheSignUpAddress() {
        val activity = launch()
        activity.binding.tvCreateNewAccount.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://signup.example", intent.dataString)
    }

    @Test
    fun logoutDialogCallsBackAfterLogoutButNotAfterCancel() {
        val activity = launch()
        // Counts sureClickEvent calls, so cancel and logout can be told apart.
        var sure = 0
        val callback = object : DialogClickInterface {
            override fun sureClickEvent() { sure++ }
        }
        DialogUtils.logoutDialog(activity, callback)
        // Each logoutDialog call replaces mDialog, so each dialog is kept before the next call.
        val cancelled = DialogUtils.mDialog!!
        // The buttons ignore clicks within 500 ms of the last one (and of boot): let time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        cancelled.findViewById<View>(R.id.btn_cancel).performClick()
        assertFalse(cancelled.isShowing)
        assertEquals(0, sure)

        DialogUtils.logoutDialog(activity, callback)
        val confirmed = DialogUtils.mDialog!!
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        confirmed.findViewById<View>(R.id.btn_logout).performClick()
        assertFalse(confirmed.isShowing)
        assertEquals(1, sure)
    }
}
