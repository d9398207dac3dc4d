package com.torvolio.restokitchen.comman

import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.nfc.INfcTag
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.TransceiveResult
import android.nfc.tech.TagTechnology
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restokitchen.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import java.lang.reflect.Proxy
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land")
class NfcAndLateOrdersTest {
    private lateinit var kitchen: Kitchen

    @Before fun start() { kitchen = Kitchen() }
    @After fun stop() { kitchen.stop() }

    @Test
    fun staffTagReadAtThePinPadLogsTheStaffMemberIn() {
        shadowOf(kitchen.app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val home = kitchen.open()
        home.binding.appbar.mbLogoutBtn.performClick()

        shadowOf(NfcAdapter.getDefaultAdapter(home)).dispatchTagDiscovered(staffTag("123456"))

        waitFor("staff name in the app bar") { home.binding.appbar.tvUserName.text.toString() == "Ana" }
        assertFalse(home.alertDialog.isShowing)
    }

    @Test
    fun staffTagReadWithThePinPadNeverOpenedLogsTheStaffMemberIn() {
        shadowOf(kitchen.app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val home = kitchen.open()

        shadowOf(NfcAdapter.getDefaultAdapter(home)).dispatchTagDiscovered(staffTag("123456"))

        waitFor("staff name in the app bar") { home.binding.appbar.tvUserName.text.toString() == "Ana" }
        idle()
        assertFalse(home.isFinishing)
    }

    /** Instrumented, KdsLateOrderAlarm's System.currentTimeMillis() reads Robolectric's clock, which idleFor moves on. */
    @Test
    @Config(instrumentedPackages = ["com.torvolio.restokitchen.ui.activity.home.adapter.KdsLateOrderAlarm"])
    fun cardsAreColouredByDueTimeAndALateOrderSoundsThreeTimesThenFiveAfterItsWait() {
        // Robolectric's clock starts at 1970; the screen's is the wall clock, as the backend's order times are.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        val now = System.currentTimeMillis()
        // Ids below the seed's put these two first in the list, on screen.
        val late = kitchen.addOrder(order(901, now - 10 * 60_000, minutes = 5))
        val dueSoon = kitchen.addOrder(order(902, now - 20_000, minutes = 1))
        val alerts = kitchen.players(R.raw.late_order_alert_smooth, millis = 2000)

        val home = kitchen.open()
        val list = home.findViewById<RecyclerView>(R.id.rv_ProcessData)
        waitFor("both orders shown") { numbers(list).containsAll(listOf(dueSoon.number, late.number)) }

        assertEquals(fill(R.drawable.boader_radios5), sideFill(card(list, late.number)))
        assertEquals(fill(R.drawable.boader_radios5_2), sideFill(card(list, dueSoon.number)))
        assertEquals(fill(R.drawable.boader_radios5_3), sideFill(card(list, "#101")))
        idle()
        assertEquals(3, plays(alerts.single()))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
        // The due-soon order is completed; the list is drawn again and the late card with it.
        kitchen.push("complete_order" to "true", "OrderID" to "902")
        waitFor("second alert") { alerts.size == 2 }
        assertEquals(5, plays(alerts[1]))
    }

    private fun sideFill(card: View) =
        (card.findViewById<View>(R.id.cl_sideLayout).background as? GradientDrawable)?.color?.defaultColor

    /** How many times [player] plays its sound: it is replayed on completion until released. */
    private fun plays(player: ShadowMediaPlayer): Int {
        var plays = 0
        while (player.state == ShadowMediaPlayer.State.STARTED && plays < 10) {
            plays++
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(player.mediaInfo.duration.toLong()))
        }
        return plays
    }

    /**
     * An NTAG with one NDEF text record ("en", [passcode]), as an NFC-A reader finds it: its READ of
     * page 4 answers 16 bytes (TLV 03 len, record D1 01 len 'T' 02 "en" text, terminator FE).
     */
    private fun staffTag(passcode: String): Tag {
        val text = byteArrayOf(0x02) + "en".toByteArray() + passcode.toByteArray()
        val record = byteArrayOf(0xD1.toByte(), 0x01, text.size.toByte(), 'T'.code.toByte()) + text
        val pages = (byteArrayOf(0x03, record.size.toByte()) + record + byteArrayOf(0xFE.toByte())).copyOf(16)
        val chip = Proxy.newProxyInstance(INfcTag::class.java.classLoader, arrayOf(INfcTag::class.java)) { _, method, args ->
            when (method.name) {
                "transceive" -> TransceiveResult(
                    TransceiveResult.RESULT_SUCCESS,
                    if ((args[1] as ByteArray).contentEquals(byteArrayOf(0x30, 0x04))) pages else null
                )
                "isTagUpToDate", "isPresent" -> true
                else -> if (method.returnType == Int::class.javaPrimitiveType) 0 else null
            }
        } as INfcTag
        val nfcA = Bundle().apply { putShort("sak", 0); putByteArray("atqa", byteArrayOf(0x44, 0x00)) }
        return Tag(byteArrayOf(4, 1, 2, 3, 4, 5, 6), intArrayOf(TagTechnology.NFC_A), arrayOf(nfcA), 1, 1L, chip).apply {
            // What connect() records on a device; Robolectric's BasicTagTechnology shadow skips it.
            setConnectedTechnology(TagTechnology.NFC_A)
        }
    }
}

/** A kitchen-11 order placed at [placedAt] that should be done [minutes] later, "Canceled" or "isCompleted" by [flag]. */
internal fun order(id: Int, placedAt: Long, minutes: Int, flag: String? = null) =
    """{"kitchenOrderID":$id,"kitchen_ID":11,"cusomterName":"Walk-in $id",${flag?.let { "\"kitchenOrder_$it\":true," } ?: ""}
       "kitchenOrder_Date":"${SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(Date(placedAt))}",
       "timeInMinutes_OrderShouldComplete":$minutes,"items":[{"iTem_Name":"Soup","quantity":1}]}"""

/** The fill colour of the shape drawable [drawable]. */
internal fun fill(drawable: Int) =
    (ContextCompat.getDrawable(RuntimeEnvironment.getApplication(), drawable) as GradientDrawable).color!!.defaultColor
