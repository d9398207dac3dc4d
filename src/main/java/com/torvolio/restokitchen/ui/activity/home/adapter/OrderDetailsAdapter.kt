/*
 * Shows kitchen orders as cards in a RecyclerView, one card per Data item, with a nested
 * OrderDataAdapter listing each order's items and combo items. The constructor's designType picks
 * one of three layouts for every card: "Completed", "On Hold", or any other value, which this file
 * treats as an active order. Card, item, button and scroll events go to OnOrderItemClickListener
 * with the order, its bound position and the tag "OrderDetailsAdapter". In the active layout, a
 * true result from onOrderItemClick makes the card remove itself through dataRemove2. Active cards
 * also run a one-second elapsed-time timer posted on a TextView, and non-cancelled ones run a
 * coroutine that recolours the card by progress against timeInMinutes_OrderShouldComplete. Each
 * bind first stops the previous order's loop and timer, because holders are reused.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restokitchen.R
import com.torvolio.restokitchen.comman.DialogUtils
import com.torvolio.restokitchen.comman.DoubleClickListener
import com.torvolio.restokitchen.databinding.OrderViewItems2Binding
import com.torvolio.restokitchen.ui.activity.home.model.Data
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The list is a var: removeItem and removeItemById swap in a new copy, while dataRemove,
 * dataRemove2 and updateItem work on the current list object. Every card in one adapter uses the
 * same designType branch.
 */
class OrderDetailsAdapter(
    var list: List<Data>,
    private val listener: OnOrderItemClickListener,
    private val designType: String
) : RecyclerView.Adapter<OrderDetailsAdapter.myViewHolder>() {

    /**
     * Holds the binding of the most recently inflated card, because each onCreateViewHolder call
     * overwrites it. Each holder keeps its own binding. showProgress reads this field, so at least
     * one holder must have been created before it is called.
     */
    lateinit var binding: OrderViewItems2Binding

    /**
     * Positions outside 0 to size - 1 are ignored with no notification. A valid position rebinds
     * only that one card through notifyItemChanged.
     */
    fun updateItem(position: Int, dataOne: Data) {
        if (position in 0..<list.size) {
            list.toMutableList().removeAt(position)
            (list as MutableList<Data>)[position] = dataOne
            notifyItemChanged(position)
        }
    }

    /**
     * Removes from a fresh copy and assigns the copy back, so the list object passed in is not
     * modified. An out-of-range position does nothing.
     */
    fun removeItem(position: Int) {
        if (position in 0 until this.list.size) {
            val list = this.list.toMutableList()
            list.removeAt(position)
            this.list = list
            notifyItemRemoved(position)
            // Rebinds every card after the removed one, because bind captures the position into
            // click lambdas. Example: with 5 cards, removing index 1 leaves 4, so the range (1, 3)
            // rebinds indices 1 to 3. Without this, their clicks would still report their old
            // indices.
            notifyItemRangeChanged(position, list.size - position)
        }
    }

    /**
     * indexOfFirst gives -1 when no order has this kitchenOrderID, which fails the range check, so
     * nothing changes. If several orders share the id, only the first is removed.
     */
    fun removeItemById(ids: Int) {
        val position = this.list.indexOfFirst { it.kitchenOrderID == ids }
        if (position in 0 until this.list.size) {
            val list = this.list.toMutableList()
            list.removeAt(position)
            this.list = list
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, list.size - position)
        }
    }

    /**
     * Returns the same value as getItemCount.
     */
    fun checkSize(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): myViewHolder {
        binding = OrderViewItems2Binding.inflate(LayoutInflater.from(parent.context), parent, false)
        return myViewHolder(binding)
    }

    /**
     * Passes the adapter itself and the bind-time position, so the holder's click handlers can
     * remove this card later.
     */
    override fun onBindViewHolder(holder: myViewHolder, position: Int) {
        holder.bind(list[position], listener, position, this, designType)
    }

    override fun onViewRecycled(holder: myViewHolder) {
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Unlike removeItem, this removes from the current list object in place. Afterwards the cards
     * from this position onward are rebound so their captured positions match the new indices.
     */
    fun dataRemove(position: Int) {
        if (position in 0 until list.size) {
            (list as MutableList<Data>).removeAt(position)
            notifyItemRemoved(position)
            // Update positions of remaining items
            notifyItemRangeChanged(position, list.size - position)
        } else {
            // An out-of-range position only logs the index and the size. The list and the
            // notifications are left untouched.
            android.util.Log.e("Adapter", "Invalid position: $position, list size: ${list.size}")
        }
    }

    /**
     * Has the same body as dataRemove. It is the removal path used by the active-order card
     * handlers when onOrderItemClick returns true.
     */
    fun dataRemove2(position: Int) {
        if (position in 0 until list.size) {
            (list as MutableList<Data>).removeAt(position)
            notifyItemRemoved(position)
            // Update positions of remaining items
            notifyItemRangeChanged(position, list.size - position)
        } else {
            android.util.Log.e("Adapter", "Invalid position: $position, list size: ${list.size}")
        }
    }

    /**
     * Builds the progress dialog from the context of the last inflated card, shows it, and
     * dismisses it 500 ms later. The dismissal is posted on the main looper, so it runs on the UI
     * thread whichever thread calls this method.
     */
    fun showProgress() {
        DialogUtils.showProgress(binding.root.context)
        DialogUtils.mDialog?.show()

        Handler(Looper.getMainLooper()).postDelayed({
            DialogUtils.mDialog?.dismiss()
        }, 500)
    }

    /**
     * Holds per-card state that outlives one bind: the nested list's saved scroll state, the
     * colour-refresh job and the current timer runnable. bind resets the job and the timer before
     * anything else, so a reused holder does not keep animating the previous order.
     */
    class myViewHolder(var binding: OrderViewItems2Binding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Written by the scroll listener added in the active branch. Read on each timer tick,
         * which restores the nested list to the last scrolled position.
         */
        private var layoutManagerState: Parcelable? = null
        /**
         * Uses the Main dispatcher, so code launched here can change views directly.
         */
        private val scope = CoroutineScope(Dispatchers.Main) // Define a coroutine scope
        /**
         * The colour-refresh loop for the currently bound order. bind cancels it first, so at most
         * one loop from this holder is live after each bind.
         */
        private var backgroundJob: Job? = null
        /**
         * Acts as an identity token for the timer chain. A posted runnable only reschedules itself
         * while it is still the value stored here, so clearing or replacing this field stops the
         * old chain at its next tick.
         */
        private var timerRunnable: Runnable? = null

        /**
         * Fills one card for data, choosing its layout by designType. The position is the
         * bind-time index; the handlers capture it together with the adapter. Each branch sets its
         * own texts, button colours, nested item list and click handlers. Only the active branch
         * starts the timer and the colour loop.
         */
        fun bind(
            data: Data,
            listener: OnOrderItemClickListener,
            position: Int,
            adapter: OrderDetailsAdapter,
            designType: String
        ) {
            // Applies the shared button effects to the whole card before any branch sets its own
            // backgrounds and texts.
            KdsButtonEffects.applyCommonKdsButtonEffects(binding.root)

            // Late-order alarm on the card
            KdsLateOrderAlarm.applyToOrderCard(binding.root, data)
            // Ends the previous order's colour loop and timer, whichever branch this order takes.
            backgroundJob?.cancel()
            // Clearing the token makes a timer runnable already posted by an earlier bind stop at
            // its next run.
            timerRunnable = null

            // The note icon appears only for a note that is neither null nor empty. A null note is
            // passed to kitchenNoteOrderClick as "".
            binding.noteIcon.visibility = if (!data.kitchenOrder_note.isNullOrEmpty()) View.VISIBLE else View.GONE
            binding.noteIcon.setOnClickListener {
                listener.kitchenNoteOrderClick(data.kitchenOrder_note ?: "")
            }

            when {
                // Completed cards show the finish time, or the cancel time for cancelled orders,
                // and a Redo button in place of Done. The Hold button is hidden.
                designType == "Completed" -> {
                    binding.tvOrderNo.text = "#${data.kitchenOrder_OrderNumber}"
                    binding.tvUserName.text = data.cusomterName
                    // Shows only HH:mm of the order time. For example, a time part of 14:05:30.123
                    // shows "14:05".
                    binding.tvEndTime.text = formatOrderTime(data.kitchenOrder_Date)

                    // Item double clicks reach doublClickOnComplate only for non-cancelled orders.
                    // Item single clicks do nothing here. Checkbox changes are written to items or
                    // compoItems according to isMain, so the ticks are stored on the order object
                    // itself.
                    val orderDataAdapter = OrderDataAdapter(
                        data.items,
                        data.compoItems, false,
                        DoubleClickListener(onDoubleClick = {
                            if (!data.kitchenOrder_Canceled) {
                                listener.doublClickOnComplate(data, position, "OrderDetailsAdapter")
                            }
                        }, onSingleClick = {}),
                        onCheckboxChanged = { position1, b, isMain ->
                            if (isMain) {
                                data.items[position1].isChecked = b
                            } else {
                                data.compoItems[position1].isChecked = b
                            }
                        })
                    binding.rvOrderDetails.layoutManager =
                        LinearLayoutManager(binding.root.context)
                    binding.rvOrderDetails.adapter = orderDataAdapter
                    // A cancelled completed order shows its cancel time, the cancelled background,
                    // no Redo button, and disabled card areas.
                    if (data.kitchenOrder_Canceled) {

                        // The three-digit fraction pattern is tried first, then the two-digit one.
                        // Both are written out as "dd MMM HH:mm".
                        val kitchenOrderDateFormat =
                            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                        val kitchenOrderDateFormat2 =
                            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.getDefault())
                        val outputFormat =
                            SimpleDateFormat("dd MMM HH:mm", Locale.getDefault())
                        val kitchenOrderDate = data.kitchenOrder_CanceledAtTime
                        // A missing or unreadable cancel time shows "N/A".
                        binding.tvStatTime.text = "N/A"
                        // A null cancel time skips parsing and leaves the "N/A" set just above.
                        kitchenOrderDate?.let {
                            try {
                                val kitchenOrderDateValue =
                                    kitchenOrderDateFormat.parse(it.toString())
                                kitchenOrderDateValue?.let { date ->
                                    val formattedDate = outputFormat.format(date)
                                    binding.tvStatTime.text = formattedDate
                                }
                            } catch (e: ParseException) {
                                // Runs only when the three-digit pattern throws.
                                try {
                                    val kitchenOrderDateValue =
                                        kitchenOrderDateFormat2.parse(it.toString())
                                    kitchenOrderDateValue?.let { date ->
                                        val formattedDate = outputFormat.format(date)
                                        binding.tvStatTime.text = formattedDate
                                    }
                                } catch (e: ParseException) {
                                    // When both patterns fail, the stack trace is printed and the
                                    // text stays "N/A".
                                    e.printStackTrace()
                                }
                            }

                        }
                        // Sets a fixed background, so the progress colouring from
                        // updateOrderBackground is not applied to cancelled completed cards.
                        binding.clLayout.background =
                            ContextCompat.getDrawable(
                                binding.root.context,
                                R.drawable.boader_radios5_4
                            )
                        // With the Redo button gone and both card areas disabled, a cancelled
                        // completed card accepts no actions.
                        binding.acbDoneBtn.visibility = View.GONE
                        binding.view.isEnabled = false
                        binding.clLayout.isEnabled = false
                    } else {
                        // Format the date for "Finished At"
                        val kitchenOrderDateFormat =
                            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                        val kitchenOrderDateFormat2 =
                            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.getDefault())
                        val outputFormat =
                            SimpleDateFormat("dd MMM HH:mm", Locale.getDefault())

                        // A null finish time goes to the run block below and shows "N/A". Unlike
                        // the cancelled path, "N/A" is set here only on a null time or when both
                        // patterns fail.
                        val finishedAt = data.kitchenOrder_CompletedAtTime
                        finishedAt?.let { dateString ->
                            try {
                                val parsedDate = kitchenOrderDateFormat.parse(dateString.toString())
                                parsedDate?.let { date ->
                                    val formattedDate = outputFormat.format(date)
                                    binding.tvStatTime.text = formattedDate
                                }
                            } catch (e: ParseException) {
                                try {
                                    val parsedDate2 =
                                        kitchenOrderDateFormat2.parse(dateString.toString())
                                    parsedDate2?.let { date ->
                                        val formattedDate = outputFormat.format(date)
                                        binding.tvStatTime.text = formattedDate
                                    }
                                } catch (e2: ParseException) {
                                    e2.printStackTrace()
                                    binding.tvStatTime.text = "N/A"
                                }
                            }
                        } ?: run {
                            binding.tvStatTime.text = "N/A"
                        }

                        val shape = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap4)
                        // The !! means a missing button_shap4 drawable throws here. Wrapping the
                        // drawable allows the tint list to be applied to it.
                        val wrappedDrawable = DrawableCompat.wrap(shape!!) // Wrap the drawable for tinting
                        val colorStateList = ContextCompat.getColorStateList(binding.root.context, R.color.yellow3)
                        DrawableCompat.setTintList(wrappedDrawable, colorStateList)
                        binding.acbDoneBtn.background = wrappedDrawable
                        // The Done button is reused as Redo. Its click below calls
                        // reProcessOrderCliclk in place of a done action.
                        binding.acbDoneBtn.text = "Redo"

                        // Called after the tinted background is set, so the Redo effect is applied
                        // over it. The button and both card areas are then turned back on, because
                        // a cancelled order bound earlier on this holder may have turned them off.
                        KdsButtonEffects.forceRedoYellow(binding.acbDoneBtn)
                        binding.acbDoneBtn.visibility = View.VISIBLE
                        binding.view.isEnabled = true
                        binding.clLayout.isEnabled = true
                        // Non-cancelled completed cards still get the progress colour, computed
                        // once at bind. No refresh loop runs in this branch.
                        updateOrderBackground(data.kitchenOrder_Date, data.timeInMinutes_OrderShouldComplete)
                    }
                    // Reports the redo with the order's id and bind-time position, then dims the
                    // action buttons as feedback.
                    binding.acbDoneBtn.setOnClickListener {
                        listener.reProcessOrderCliclk(
                            data.kitchenOrderID,
                            position,
                            "OrderDetailsAdapter",
                            data
                        )
                        dimActionButtons()
                    }

                    // Double clicks on the card body report doublClickOnComplate only for
                    // non-cancelled orders. Single clicks are ignored.
                    binding.clLayout.setOnClickListener(
                        DoubleClickListener(
                            onDoubleClick = {
                                if (!data.kitchenOrder_Canceled) {
                                    listener.doublClickOnComplate(
                                        data,
                                        position,
                                        "OrderDetailsAdapter"
                                    )
                                }
                            }, onSingleClick = { })
                    )
                    binding.view.setOnClickListener(
                        DoubleClickListener(
                            onDoubleClick = {
                                if (!data.kitchenOrder_Canceled) {
                                    listener.doublClickOnComplate(
                                        data,
                                        position,
                                        "OrderDetailsAdapter"
                                    )
                                }
                            }, onSingleClick = { })
                    )

                    // Completed cards never show Hold, so a holder reused from another layout has
                    // this button hidden here.
                    binding.acbHoldBtn.visibility = View.GONE

                }

                // Held cards show when the order was put on hold. The Hold button becomes UnHold,
                // and Done stays available.
                designType == "On Hold" -> {

                    val kitchenOrderDateFormat =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                    val kitchenOrderDateFormat2 =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.getDefault())
                    val outputFormat =
                        SimpleDateFormat("dd MMM HH:mm", Locale.getDefault())

                    // The held time goes through the same two patterns. A null value or a double
                    // parse failure gives a null parsedDate.
                    val heldAt = data.kitchenOrder_HoldedAtTime

                    // Try parsing with `.SSS` first, then fallback to `.SS` if it fails
                    val parsedDate = if (heldAt != null) {
                        try {
                            kitchenOrderDateFormat.parse(heldAt.toString())
                        } catch (e: ParseException) {
                            try {
                                kitchenOrderDateFormat2.parse(heldAt.toString())
                            } catch (e2: ParseException) {
                                e2.printStackTrace()
                                null // Handle error if neither format works
                            }
                        }
                    } else null
                    val heldDate = parsedDate?.let { date -> outputFormat.format(date) }
                    // A missing or unreadable held time shows "N/A".
                    binding.tvStatTime.text = heldDate ?: "N/A"

                    binding.tvOrderNo.text = "#${data.kitchenOrder_OrderNumber}"
                    binding.tvUserName.text = data.cusomterName
                    binding.tvEndTime.text = formatOrderTime(data.kitchenOrder_Date)

                    // Unlike the completed branch, item double clicks here report doublClickOnHold
                    // without checking whether the order was cancelled.
                    val orderDataAdapter = OrderDataAdapter(
                        data.items,
                        data.compoItems, false,
                        DoubleClickListener(onDoubleClick = {
                            listener.doublClickOnHold(
                                data,
                                position,
                                "OrderDetailsAdapter"
                            )
                        }, onSingleClick = {}),
                        onCheckboxChanged = { position1, b, isMain ->
                            if (isMain) {
                                data.items[position1].isChecked = b
                            } else {
                                data.compoItems[position1].isChecked = b
                            }
                        })
                    binding.rvOrderDetails.layoutManager =
                        LinearLayoutManager(binding.root.context)
                    binding.rvOrderDetails.adapter = orderDataAdapter
                    // Held cards are coloured once at bind by how far they have progressed toward
                    // their target minutes.
                    updateOrderBackground(data.kitchenOrder_Date, data.timeInMinutes_OrderShouldComplete)
                    // Retrieve the shape drawable and tint it green
                    val shape2 = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap4)
                    val wrappedDrawable2 = DrawableCompat.wrap(shape2!!) // Wrap the drawable for tinting
                    val colorStateList2 = ContextCompat.getColorStateList(binding.root.context, R.color.green4)
                    DrawableCompat.setTintList(wrappedDrawable2, colorStateList2)

                    // Only the Done button's background is set in this branch. The Hold button
                    // keeps whatever background it already had.
                    binding.acbDoneBtn.background = wrappedDrawable2


                    binding.acbHoldBtn.text = "UnHold"

                    // Reports the unhold with id, position and order, then dims both buttons.
                    binding.acbHoldBtn.setOnClickListener {
                        listener.unHoldOrderCliclk(
                            data.kitchenOrderID,
                            position,
                            "OrderDetailsAdapter",
                            data
                        )
                        dimActionButtons()
                    }

                    // Done is allowed on a held order and goes to doneOrderCliclk, the same
                    // callback the active branch uses.
                    binding.acbDoneBtn.setOnClickListener {
                        listener.doneOrderCliclk(
                            data.kitchenOrderID,
                            position,
                            "OrderDetailsAdapter",
                            data
                        )
                        dimActionButtons()
                    }
                    // Double clicks on the card body or on the view report doublClickOnHold.
                    // Single clicks are ignored.
                    binding.clLayout.setOnClickListener(
                        DoubleClickListener(
                            onDoubleClick = { listener.doublClickOnHold(data, position, "OrderDetailsAdapter") },
                            onSingleClick = { }
                        )
                    )
                    binding.view.setOnClickListener(
                        DoubleClickListener(
                            onDoubleClick = { listener.doublClickOnHold(data, position, "OrderDetailsAdapter") },
                            onSingleClick = { }
                        )
                    )
                }

                else -> {
                    // Active orders show a live elapsed-time timer and Hold and Done buttons.
                    // Non-cancelled ones also get a colour that refreshes each second.
                    val kitchenOrderDate = data.kitchenOrder_Date

// Define multiple formatters for different patterns
                    val formatter1 = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS") // Pattern with 3 digits for milliseconds
                    // The patterns are fixed-width, so a value like ss.12 fails formatter1 and is
                    // read by formatter2.
                    val formatter2 = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SS")  // Pattern with 2 digits for milliseconds

// Try parsing with formatter1
                    val orderDateTime1 = try {
                        LocalDateTime.parse(kitchenOrderDate, formatter1)
                    } catch (e: DateTimeParseException) {
                        null // Handle parsing failure for formatter1 if needed
                    }

// If orderDateTime1 is null, try parsing with formatter2
                    val orderDateTime2 = orderDateTime1 ?: try {
                        LocalDateTime.parse(kitchenOrderDate, formatter2)
                    } catch (e: DateTimeParseException) {
                        e.printStackTrace()
                        // When both patterns fail, the timer counts from the moment of binding and
                        // starts at 00:00:00.
                        LocalDateTime.now() // Returns current time if both parsing attempts fail
                    }

// Use WeakReference to manage the TextView
                    val statTimeRef = WeakReference(binding.tvStatTime)
                    // The TextView is held weakly, and timer checks the reference on every tick.
                    timer(statTimeRef, binding.rvOrderDetails, orderDateTime2)

                    binding.tvOrderNo.text = "#${data.kitchenOrder_OrderNumber}"
                    binding.tvUserName.text = data.cusomterName
                    binding.tvEndTime.text = formatOrderTime(data.kitchenOrder_Date)

                    // Done gets a green tint and Hold a yellow tint. Both are set again on every
                    // bind, which undoes the dimmed look from dimActionButtons on a reused holder.
                    val shape = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap4)
                    val wrappedDrawable = DrawableCompat.wrap(shape!!) // Wrap the drawable for tinting
                    val colorStateList = ContextCompat.getColorStateList(binding.root.context, R.color.green4)
                    DrawableCompat.setTintList(wrappedDrawable, colorStateList)
                    binding.acbDoneBtn.background = wrappedDrawable
                    // Retrieve the shape drawable and tint it yellow
                    val shape2 = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap4)
                    val wrappedDrawable2 = DrawableCompat.wrap(shape2!!) // Wrap the drawable for tinting
                    val colorStateList2 = ContextCompat.getColorStateList(binding.root.context, R.color.yellow4)
                    DrawableCompat.setTintList(wrappedDrawable2, colorStateList2)
                    binding.acbHoldBtn.background = wrappedDrawable2

                    binding.acbHoldBtn.text = "Hold"
                    // Reports the hold with id, position and order, then dims both buttons.
                    binding.acbHoldBtn.setOnClickListener {
                        listener.holdOrderCliclk(
                            data.kitchenOrderID,
                            position,
                            "OrderDetailsAdapter",
                            data
                        )
                        dimActionButtons()
                    }

                    // Item double clicks reach doublaItemClick only for non-cancelled orders. A
                    // single click asks onOrderItemClick, and when it returns true the whole card
                    // is removed through dataRemove2.
                    val orderDataAdapter = OrderDataAdapter(
                        data.items,
                        data.compoItems, false,
                        DoubleClickListener(onDoubleClick = {
                            if (!data.kitchenOrder_Canceled) {
                                Log.d("Click check == ","Tu 1")
                                listener.doublaItemClick(data, position, "OrderDetailsAdapter")
                            }
                        }, onSingleClick = {
                            if (listener.onOrderItemClick(data, "", position)) {
                                // The position was captured at bind time and may lie past the end
                                // of the list after earlier removals, so it is checked against the
                                // current size.
                                if (position in 0 until adapter.list.size) {
                                    Log.d("Click check == ","Tu 2")
                                    adapter.dataRemove2(position)
                                }
                            }
                        }),
                        onCheckboxChanged = { position1, b, isMain ->
                            if (isMain) {
                                Log.d("Click check == ","Tu 3")
                                data.items[position1].isChecked = b
                            } else {
                                data.compoItems[position1].isChecked = b
                            }
                        }
                    )

                    binding.rvOrderDetails.layoutManager =
                        LinearLayoutManager(binding.root.context)
                    binding.rvOrderDetails.adapter = orderDataAdapter

                    // Drops the listeners of an earlier bind, which would act on that bind's order
                    // and position.
                    binding.rvOrderDetails.clearOnScrollListeners()
                    // Each scroll saves the nested list's layout state, which timer then restores
                    // once a second.
                    binding.rvOrderDetails.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)

                            // Remember the scroll position so the timer can restore it
                            layoutManagerState = recyclerView.layoutManager?.onSaveInstanceState()
                        }
                    })
                    // A cancelled active order gets the grey card, both buttons hidden and clicks
                    // disabled. It also skips the one-second colour refresh. Any other order gets
                    // the buttons and clicks back.
                    if (data.kitchenOrder_Canceled) {
                        // Sets a fixed background and no colour loop is started. This replaces
                        // whatever colour the card had from an earlier bind.
                        binding.clLayout.background =
                            ContextCompat.getDrawable(
                                binding.root.context,
                                R.drawable.boader_radios5_4
                            )
                        binding.view.isEnabled = false
                        binding.clLayout.isEnabled = false
                        binding.acbHoldBtn.visibility = View.GONE
                        binding.acbDoneBtn.visibility = View.GONE
                    } else {
                        binding.view.isEnabled = true
                        binding.clLayout.isEnabled = true
                        binding.acbHoldBtn.visibility = View.VISIBLE
                        binding.acbDoneBtn.visibility = View.VISIBLE
                        // Sets the colour at once. The loop below repeats it every second.
                        updateOrderBackground(data.kitchenOrder_Date, data.timeInMinutes_OrderShouldComplete)
                        // Runs on the main thread, so updateOrderBackground can touch views
                        // directly. The loop ends once the holder no longer has an adapter
                        // position, or when the holder is bound again.
                        backgroundJob = scope.launch {
                            // Refresh the background every second while the holder is bound
                            while (this@myViewHolder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                                // A holder keeps its adapter position while it stays bound, so
                                // this keeps recolouring until the card is removed or the job is
                                // cancelled by the next bind.
                                updateOrderBackground(data.kitchenOrder_Date, data.timeInMinutes_OrderShouldComplete)
                                delay(1000)
                            }
                        }
                    }

                    // Done reports doneOrderCliclk, then dims both buttons.
                    binding.acbDoneBtn.setOnClickListener {
                        listener.doneOrderCliclk(
                            data.kitchenOrderID,
                            position,
                            "OrderDetailsAdapter",
                            data
                        )
                        dimActionButtons()
                    }

                    // Same handling as the nested list. Double click means doublaItemClick for
                    // non-cancelled orders, and a single click that onOrderItemClick accepts
                    // removes the card.
                    binding.view.setOnClickListener(
                        DoubleClickListener(
                            onDoubleClick = {
                                if (!data.kitchenOrder_Canceled) {
                                    Log.d("Click check == ","Tu 4")
                                    listener.doublaItemClick(
                                        data,
                                        position,
                                        "OrderDetailsAdapter"
                                    )
                                }
                            }, onSingleClick = {
                                if (listener.onOrderItemClick(data, "", position)) {
                                    if (position in 0 until adapter.list.size) {
                                        Log.d("Click check == ","Tu 5")
                                        adapter.dataRemove2(position)
                                    }
                                }
                            })
                    )
                    // clLayout2 gets the same double-click and single-click handling, so a tap
                    // anywhere on the card behaves the same.
                    binding.clLayout2.setOnClickListener(
                        DoubleClickListener(
                            onDoubleClick = {
                                if (!data.kitchenOrder_Canceled) {
                                    Log.d("Click check == ","Tu 1_1")
                                    listener.doublaItemClick(
                                        data,
                                        position,
                                        "OrderDetailsAdapter"
                                    )
                                }
                            }, onSingleClick = {
                                if (listener.onOrderItemClick(data, "", position)) {
                                    if (position in 0 until adapter.list.size) {
                                        Log.d("Click check == ","Tu 1_2")
                                        adapter.dataRemove2(position)
                                    }
                                }
                            })
                    )

                    // clLayout gets the same handling. For cancelled orders this area is also
                    // disabled above.
                    binding.clLayout.setOnClickListener(
                        DoubleClickListener(
                            onDoubleClick = {
                                if (!data.kitchenOrder_Canceled) {
                                    Log.d("Click check == ","Tu 6")
                                    listener.doublaItemClick(
                                        data,
                                        position,
                                        "OrderDetailsAdapter"
                                    )
                                }
                            }, onSingleClick = {
                                if (listener.onOrderItemClick(data, "", position)) {
                                    if (position in 0 until adapter.list.size) {
                                        Log.d("Click check == ","Tu 7")
                                        adapter.dataRemove2(position)
                                    }
                                }
                            })
                    )
                    // Click handling on the nested RecyclerView itself follows the same rules as
                    // the card areas.
                    binding.rvOrderDetails.setOnClickListener(
                        DoubleClickListener(
                            onDoubleClick = {
                                if (!data.kitchenOrder_Canceled) {
                                    Log.d("Click check == ","Tu 8")
                                    listener.doublaItemClick(
                                        data,
                                        position,
                                        "OrderDetailsAdapter"
                                    )
                                }
                            }, onSingleClick = {
                                if (listener.onOrderItemClick(data, "", position)) {
                                    if (position in 0 until adapter.list.size) {
                                        Log.d( "Click check == ","Tu 91")
                                        adapter.dataRemove2(position)
                                    }
                                }
                            })
                        )

                    // Records whether the nested list is moving. It is updated on every
                    // scroll-state change.
                    var isScrolling = false
                    // This second scroll listener is added after clearOnScrollListeners, so the
                    // next bind drops it as well.
                    binding.rvOrderDetails.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)
                            // Set isScrolling to true when the RecyclerView is being scrolled
                            isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE

                            // Each scroll-state change, including the return to idle, asks
                            // onOrderItemClick with the bind-time position. A true result removes
                            // the card, just like a single click.
                            if (listener.onOrderItemClick(data, "", position)) {
                                if (position in 0 until adapter.list.size) {
                                    Log.d("Click check == ","Tu 9")
                                    adapter.dataRemove2(position)
                                }
                            }
                        }
                    })

                }
            }
        }
        /**
         * Marks both buttons as used after an action. Done gets the disabled-green effect and Hold
         * gets the button_shap_3 background. The next active-branch bind resets both backgrounds.
         */
        fun dimActionButtons(){
            KdsButtonEffects.forceDisabledDoneGreen(binding.acbDoneBtn)
            binding.acbHoldBtn.background =
                ContextCompat.getDrawable(
                    binding.root.context,
                    R.drawable.button_shap_3
                )
        }
        /**
         * Shows the time since the order as HH:MM:SS and re-posts itself every second on the
         * TextView. It stops when the reference is null, the view has been collected, or a later
         * bind has started another timer.
         */
        private fun timer(tv: WeakReference<TextView>?, rv: RecyclerView, time: LocalDateTime) {

            // Check if tv is not null before proceeding
            if (tv != null && tv.get() != null) {

                // Calculate elapsed time based on order's start time
                val elapsedTime = Duration.between(time, LocalDateTime.now())
                // Hours are not wrapped, so a day-old order shows 24 or more hours. Example: 3725
                // s elapsed gives 1 h, 62 % 60 = 2 min and 3725 % 60 = 5 s, shown as "01:02:05".
                val hours = elapsedTime.toHours()
                val minutes = elapsedTime.toMinutes() % 60
                val seconds = elapsedTime.seconds % 60


                val timerText = String.format("%02d:%02d:%02d", hours, minutes, seconds)
                tv.get()?.text = timerText  // Safely use tv after null check

                // Update layout manager state if available
                layoutManagerState?.let {
                    // Re-applies the last saved scroll state each second, so the nested item list
                    // stays where the user left it.
                    rv.layoutManager?.onRestoreInstanceState(it)
                }

                // Recursively call for the next update after a delay of 1000 ms (1 second)
                tv.get()?.postDelayed(object : Runnable {
                    // Checks identity against the stored token before recursing. A chain from an
                    // earlier bind finds a different or null token and stops.
                    override fun run() { if (timerRunnable === this) timer(tv, rv, time) }
                }.also { timerRunnable = it }, 1000)
            }
        }

        /**
         * Picks the card background from the share of the target minutes already elapsed since the
         * order time. A target of 0 or less skips the calculation and uses the base background. It
         * is called once per bind in each branch except for cancelled cards, and every second by
         * the active branch's loop.
         */
        fun updateOrderBackground(kitchenOrderDate: String, timeInMinutesOrderShouldComplete: Int) {

            // The check also keeps the division below from running with a zero divisor.
            if(timeInMinutesOrderShouldComplete > 0){
                val formatter1 = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS") // Pattern with 3 digits for milliseconds
                val formatter2 = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SS")  // Pattern with 2 digits for milliseconds

// Try parsing with formatter1
                val orderDateTime1 = try {
                    LocalDateTime.parse(kitchenOrderDate, formatter1)
                } catch (e: DateTimeParseException) {
                    null // Handle parsing failure for formatter1 if needed
                }

// If orderDateTime1 is null, try parsing with formatter2
                val orderDateTime2 = orderDateTime1 ?: try {
                    LocalDateTime.parse(kitchenOrderDate, formatter2)
                } catch (e: DateTimeParseException) {
                    e.printStackTrace()
                    // When both patterns fail, the order time becomes now, which gives 0 elapsed
                    // minutes and the base background.
                    LocalDateTime.now() // Returns current time if both parsing attempts fail
                }

                val orderTimestamp = orderDateTime2.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

                // Calculate the elapsed time and progress
                val elapsedTimeMinutes = (System.currentTimeMillis() - orderTimestamp) / (1000 * 60)
                // Example with a 20-minute target: 15 minutes gives 75, which picks
                // boader_radios5_2; 17 minutes gives 85, which picks boader_radios5; 25 minutes
                // gives 125, which falls to else. An order time in the future gives a negative
                // value, which also falls to else.
                val progressFactor = (elapsedTimeMinutes * 100 / timeInMinutesOrderShouldComplete)

                val drawableRes = when (progressFactor) {
                    in 0..69 -> R.drawable.boader_radios5_3      // Less than 70%
                    in 70..80 -> R.drawable.boader_radios5_2   // 70% to 80%
                    in 81..100 -> R.drawable.boader_radios5  // more than 80%
                    else -> R.drawable.boader_radios5               // Default color for out-of-range values
                }

                binding.clLayout.background =
                    ContextCompat.getDrawable(
                        binding.root.context,
                        drawableRes
                    )
                binding.clLayout.background =
                    ContextCompat.getDrawable(
                        binding.root.context,
                        drawableRes
                    )
            } else {
                // Orders with no positive target minutes keep the base background however long
                // they wait.
                val drawableRes     = R.drawable.boader_radios5_3
                binding.clLayout.background =
                    ContextCompat.getDrawable(
                        binding.root.context,
                        drawableRes
                    )
                binding.clLayout.background =
                    ContextCompat.getDrawable(
                        binding.root.context,
                        drawableRes
                    )
            }
        }
        /**
         * Expects an ISO local date-time. That parser accepts two-digit and three-digit fractions
         * alike, and a value it cannot read throws DateTimeParseException out of this method.
         */
        fun formatOrderTime(orderTimeString: String): String {
            val parsedTime = LocalDateTime.parse(orderTimeString, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            return parsedTime.format(DateTimeFormatter.ofPattern("HH:mm")) // Extracts HH:mm
        }
    }


}
