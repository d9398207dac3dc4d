package com.torvolio.restokitchen.ui.activity.home.adapter

import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restokitchen.R
import com.torvolio.restokitchen.comman.Kitchen
import com.torvolio.restokitchen.comman.fill
import com.torvolio.restokitchen.comman.numbers
import com.torvolio.restokitchen.comman.order
import com.torvolio.restokitchen.comman.texts
import com.torvolio.restokitchen.comman.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The fancy-mode order cards as HomeActivity shows them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land")
class OrderAdaptersTest {
    private lateinit var kitchen: Kitchen

    @Before fun start() { kitchen = Kitchen() }
    @After fun stop() { kitchen.stop() }

    @Test
    fun landscapeCardReusedWhileScrollingShowsAndPicksOnlyItsNewOrder() {
        val card = reuseLateCard(R.id.rv_fancyOrdersLand)

        // Scrolling a card's item list picks that card's order for the selected list.
        card.findViewById<RecyclerView>(R.id.rv_orderDetails).smoothScrollBy(0, 10)
        assertEquals(listOf(text(card, R.id.tv_orderNo)), numbers(kitchen.home.findViewById(R.id.rv_selectedOrdersLand)))
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-port")
    fun portraitCardReusedWhileScrollingShowsOnlyItsNewOrdersTimeAndColour() {
        reuseLateCard(R.id.rv_fancyOrders)
    }

    /**
     * An order five hours late, then on-time ones: once the late order's card is reused for an
     * on-time order, a second on it still shows the new order's time and colour.
     */
    private fun reuseLateCard(listId: Int): View {
        val now = System.currentTimeMillis()
        val late = kitchen.addOrder(order(901, now - 5 * 3_600_000L, minutes = 5))
        repeat(10) { kitchen.addOrder(order(902 + it, now, minutes = 60)) }
        val home = kitchen.open()
        home.binding.appbar.fancy.performClick()

        val card = reuseCardOf(home.findViewById(listId), late.number)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))

        assertTrue(text(card), text(card).startsWith("00:"))
        assertEquals(fill(R.drawable.boader_radios5_3), fill(card.findViewById(R.id.cl_Layout)))
        return card
    }

    @Test
    fun cardOfACancelledOrderReusedForAFinishedOneTakesTaps() {
        val now = System.currentTimeMillis()
        val cancelled = kitchen.addOrder(order(901, now, minutes = 60, flag = "Canceled"))
        repeat(10) { kitchen.addOrder(order(902 + it, now, minutes = 60, flag = "isCompleted")) }
        val home = kitchen.open()
        home.binding.appbar.fancy.performClick()
        home.binding.appbar.mbCompletedBtn.performClick()

        val card = reuseCardOf(home.findViewById(R.id.rv_fancyOrdersLand), cancelled.number)

        assertTrue(card.findViewById<View>(R.id.cl_Layout).isEnabled && card.findViewById<View>(R.id.view).isEnabled)
    }

    /**
     * Scrolls [list] to the card of order [number] and, half a second later, away from it, towards
     * the list's far end, until the list has reused that card for another order; returns the card.
     */
    private fun reuseCardOf(list: RecyclerView, number: String): View {
        fun shown() = (0 until list.childCount).map { list.getChildAt(it) }
        waitFor("$number scrolled into view") {
            shown().any { number in texts(it) }.also { if (!it) list.scrollBy(0, 300) }
        }
        val card = shown().single { number in texts(it) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val dy = if (list.getChildAdapterPosition(card) > list.adapter!!.itemCount / 2) -300 else 300
        repeat(100) { if (card.parent != list || number in texts(card)) list.scrollBy(0, dy) }
        assertEquals(list, card.parent)
        assertTrue(number !in texts(card))
        return card
    }

    private fun text(card: View, id: Int = R.id.tv_statTime) = card.findViewById<TextView>(id).text.toString()

    private fun fill(view: View) = (view.background as? GradientDrawable)?.color?.defaultColor
}
