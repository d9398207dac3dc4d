package com.torvolio.restokitchen.ui.activity.home.adapter

import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restokitchen.R
import com.torvolio.restokitchen.comman.Kitchen
import com.torvolio.restokitchen.comman.texts
import com.torvolio.restokitchen.comman.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** The fancy-mode order cards as HomeActivity shows them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land")
class OrderAdaptersTest {
    private lateinit var kitchen: Kitchen

    @Before fun start() { kitchen = Kitchen() }
    @After fun stop() { kitchen.stop() }

    @Test
    fun landscapeCardReusedWhileScrollingShowsOnlyItsNewOrdersTimeAndColour() = reuseLateCard(R.id.rv_fancyOrdersLand)

    @Test
    @Config(qualifiers = "w800dp-h1280dp-port")
    fun portraitCardReusedWhileScrollingShowsOnlyItsNewOrdersTimeAndColour() = reuseLateCard(R.id.rv_fancyOrders)

    /**
     * An order five hours late, then on-time ones: the late card is scrolled past half a second
     * into its timer's second, and the card that shows it is reused for an on-time order. A second
     * on, the card still shows the new order's time and colour, not the late order's.
     */
    private fun reuseLateCard(listId: Int) {
        val now = System.currentTimeMillis()
        val late = kitchen.addOrder(order(901, now - 5 * 3_600_000L, minutes = 5))
        repeat(10) { kitchen.addOrder(order(902 + it, now, minutes = 60)) }
        val home = kitchen.open()
        home.binding.appbar.fancy.performClick()
        val list = home.findViewById<RecyclerView>(listId)
        fun shown() = (0 until list.childCount).map { list.getChildAt(it) }
        waitFor("the late card scrolled into view") {
            shown().any { late.number in texts(it) }.also { if (!it) list.scrollBy(0, 300) }
        }
        val reused = shown().single { late.number in texts(it) }
        assertFalse(statTime(reused).startsWith("00:"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        list.scrollBy(0, 100_000)
        assertEquals(list, reused.parent)
        assertTrue(late.number !in texts(reused))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))

        assertTrue(statTime(reused), statTime(reused).startsWith("00:"))
        assertEquals(fill(R.drawable.boader_radios5_3), fill(reused.findViewById(R.id.cl_Layout)))
    }

    private fun statTime(card: View) = card.findViewById<TextView>(R.id.tv_statTime).text.toString()

    private fun fill(drawable: Int) =
        (ContextCompat.getDrawable(kitchen.app, drawable) as GradientDrawable).color!!.defaultColor

    private fun fill(view: View) = (view.background as? GradientDrawable)?.color?.defaultColor

    /** A kitchen-11 order placed at [placedAt] that should be done [minutes] later. */
    private fun order(id: Int, placedAt: Long, minutes: Int) =
        """{"kitchenOrderID":$id,"kitchen_ID":11,"cusomterName":"Walk-in $id",
           "kitchenOrder_Date":"${SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(Date(placedAt))}",
           "timeInMinutes_OrderShouldComplete":$minutes,"items":[{"iTem_Name":"Soup","quantity":1}]}"""
}
