/*
 * Shows kitchen orders as cards in a RecyclerView, and designType picks one of three card layouts:
 * completed orders with a Redo button, on-hold orders with an UnHold button, and active orders
 * with a running elapsed-time clock and Done and Hold buttons. The adapter owns the order list,
 * and its removal methods change the list and then send the matching notifications.
 * onBindViewHolder hands each Data, the listener, the bind-time position and the adapter to the
 * holder's bind. Taps on buttons and cards only call PriorityItemClickListener and restyle
 * buttons; the list itself changes only when a caller uses the removal methods. Each holder keeps
 * per-bind state: a coroutine that recolours the card every second by how much of the allotted
 * time has passed, a self-rescheduling timer Runnable, and the saved scroll state of the inner
 * item list. bind stops the previous bind's loops first.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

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
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * designType is compared against the exact strings "Completed" and "On Hold", and any other value
 * gets the active-order layout. list is a var so that removeItem and removeItemById can swap in a
 * shortened copy.
 */
class PrioritySelectedAdapter(
    var list: List<Data>,
    private val listener: PriorityItemClickListener,
    private val designType: String,
) : RecyclerView.Adapter<PrioritySelectedAdapter.myViewHolder>() {

    /**
     * Every onCreateViewHolder call overwrites this, so it refers only to the last card inflated.
     * Each holder keeps its own binding, and bind works through that one.
     */
    lateinit var binding: OrderViewItems2Binding

    /**
     * Removes the order at position from a copy of the list and swaps the copy in, so a list
     * reference handed out earlier still holds the old contents. Positions outside 0 until size,
     * including -1, are ignored.
     */
    fun removeItem(position: Int) {

        if (position >= 0 && position < list.size) {
            val newList = list.toMutableList().apply {
                removeAt(position)  // Remove item safely
            }
            list = newList  // Assign as List<Data>
            notifyItemRemoved(position)
            // Click lambdas made in bind capture the position they were bound at, so the shifted
            // tail is marked changed to rebind it with new indexes. For example, removing position
            // 2 from 6 orders leaves 5, and the range (2, 3) rebinds positions 2, 3 and 4.
            notifyItemRangeChanged(position, list.size - position)
        }
    }

    /**
     * Looks up the first order whose kitchenOrderID equals ids. indexOfFirst gives -1 when none
     * match, and the guard turns that into a no-op. If ids repeats, only the first match goes.
     */
    fun removeItemById(ids: Int) {
        val position = list.indexOfFirst { it.kitchenOrderID == ids }

        if (position >= 0 && position < list.size) {
            val newList = list.toMutableList().apply {
                removeAt(position)  // Remove item safely
            }
            list = newList  // Assign as List<Data>
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, list.size - position)
        }
    }

    /**
     * Gives the same count as getItemCount, for callers outside RecyclerView.
     */
    fun checkSize(): Int{
        return list.size
    }

    fun updateItem(position: Int, dataOne: Data) {
        if (position >= 0 && position < list.size) {
            list.toMutableList().apply {
                removeAt(position)
            }
            (list as MutableList<Data>)[position] = dataOne
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): myViewHolder {
        // attachToRoot is false because RecyclerView adds the item view itself. The new binding is
        // also stored in the adapter field before the holder wraps it.
        binding = OrderViewItems2Binding.inflate(LayoutInflater.from(parent.context), parent, false)
        return myViewHolder(binding)
    }

    override fun onBindViewHolder(holder: myViewHolder, position: Int) {
        // Passes the bind-time position and the adapter itself. Lambdas built in bind capture
        // both, and the active layout reads adapter.list.size at tap time.
        holder.bind(list[position], listener, position, this@PrioritySelectedAdapter, designType)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Holds one order card. Its timer callbacks and refresh coroutine run until the card is bound
     * again.
     */
    class myViewHolder(var binding: OrderViewItems2Binding) :
        RecyclerView.ViewHolder(binding.root) {


        /**
         * Runs the colour loop on the main thread so that it can set backgrounds directly. Each
         * launched loop is tracked and cancelled through backgroundJob.
         */
        private val scope = CoroutineScope(Dispatchers.Main)
        /**
         * Holds the scroll state of rvOrderDetails. The scroll listener in the active layout
         * writes it, and every timer tick applies it again.
         */
        private var layoutManagerState: Parcelable? = null
        /**
         * Holds the colour loop for the current active, not-cancelled order. It stays null until
         * such an order is bound.
         */
        private var backgroundJob: Job? = null
        /**
         * Serves as an identity token for the pending timer callback. A posted callback re-arms
         * itself only while it is still the value stored here.
         */
        private var timerRunnable: Runnable? = null


        /**
         * Resets per-bind state and shows the note icon, then takes one of three branches by
         * designType. Each branch fills the order number, customer name, start time and elapsed or
         * status time. It builds an OrderDataAdapter over data.items and data.compoItems and wires
         * the buttons and double-tap handlers to listener. Most listener calls are tagged
         * "PrioritySelectedAdapter".
         */
        fun bind(
            data: Data,
            listener: PriorityItemClickListener,
            position: Int,
            adapter: PrioritySelectedAdapter,
            designType: String,
        ) {
            KdsButtonEffects.applyCommonKdsButtonEffects(binding.root)
            KdsLateOrderAlarm.applyToOrderCard(binding.root, data)
            KdsButtonEffects.applyCommonKdsButtonEffects(binding.root)
            // Ends the previous order's colour loop and timer, whichever branch this order takes.
            backgroundJob?.cancel()
            // The pending timer Runnable compares itself to this field with ===, so clearing it
            // makes that callback return without posting again. Only the active branch stores a
            // new one.
            timerRunnable = null

            Log.d("kitchenOrder_note == ", "#" + data.kitchenOrder_note)
            // The icon appears only when the note has text. The click handler passes a null note
            // as an empty string.
            binding.noteIcon.visibility =
                if (!data.kitchenOrder_note.isNullOrEmpty()) View.VISIBLE else View.GONE
            binding.noteIcon.setOnClickListener {
                listener.kitchenNoteOrderPriyority(data.kitchenOrder_note ?: "")
            }

            // Completed orders show the cancel time when cancelled and the order date otherwise.
            // For those that are not cancelled, the Done button becomes Redo.
            if (designType == "Completed") {

                if (data.kitchenOrder_Canceled) {

                    val inputFormat1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                    val inputFormat2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.getDefault())
                    val outputFormat = SimpleDateFormat("dd MMM HH:mm", Locale.getDefault())

                    // Tries a three-digit fraction pattern, then a two-digit one. A null field, or
                    // text that neither pattern parses, leaves the result null, and the elvis
                    // shows "N/A".
                    val formattedTime = data.kitchenOrder_CanceledAtTime?.let {
                        var dateObj: Date? = null

                        try {
                            dateObj = inputFormat1.parse(it.toString())  // First format
                        } catch (e: ParseException) {
                            try {
                                dateObj = inputFormat2.parse(it.toString())  // Second format if first fails
                            } catch (e2: ParseException) {
                                e2.printStackTrace()
                            }
                        }

                        dateObj?.let { outputFormat.format(it) } // Convert to desired format
                    } ?: "N/A"

                    binding.tvStatTime.text = formattedTime

                    // Cancelled cards get the fixed boader_radios5_4 background, lose the Done
                    // button and have tap handling disabled. No colour loop is started for them.
                    binding.clLayout.background = ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.boader_radios5_4
                    )
                    binding.acbDoneBtn.visibility = View.GONE
                    binding.view.isEnabled = false
                    binding.clLayout.isEnabled = false
                    binding.rvOrderDetails.isEnabled = false
                } else {
                    // Turns back on views that a cancelled order bound earlier to this reused
                    // holder may have disabled.
                    binding.view.isEnabled = true
                    binding.clLayout.isEnabled = true
                    binding.rvOrderDetails.isEnabled = true
                    val inputFormat1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                    val inputFormat2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.getDefault())
                    val outputFormat = SimpleDateFormat("dd MMM HH:mm", Locale.getDefault())

                    // Uses the same two-pattern fallback as the cancelled case, but reads
                    // kitchenOrder_Date, which is non-null here because let is called with ?. on
                    // it.
                    val formattedTime = data.kitchenOrder_Date?.let {
                        var dateObj: Date? = null

                        try {
                            dateObj = inputFormat1.parse(it)  // First format
                        } catch (e: ParseException) {
                            try {
                                dateObj = inputFormat2.parse(it)  // Second format if first fails
                            } catch (e2: ParseException) {
                                e2.printStackTrace()
                            }
                        }

                        dateObj?.let { outputFormat.format(it) } // Convert to desired format
                    } ?: "N/A"

                    binding.tvStatTime.text = formattedTime

                    // Tints button_shap4 with yellow4 for Redo. forceRedoYellow then runs after
                    // the background is set, so its styling is applied last.
                    val drawable = ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.button_shap4
                    )!!.let { DrawableCompat.wrap(it) }

                    DrawableCompat.setTintList(
                        drawable, ContextCompat.getColorStateList(
                            binding.root.context,
                            R.color.yellow4
                        )
                    )
                    binding.acbDoneBtn.background = drawable
                    binding.acbDoneBtn.text = "Redo"
                    KdsButtonEffects.forceRedoYellow(binding.acbDoneBtn)
                    binding.acbDoneBtn.visibility = View.VISIBLE


                    // Colours the card once at bind time. Completed cards get no per-second
                    // refresh, so the colour reflects the age at bind time.
                    updateOrderBackground(data.kitchenOrder_Date, data.timeInMinutes_OrderShouldComplete)
                }

                binding.tvOrderNo.text = "#" + data.kitchenOrder_OrderNumber

                binding.tvUserName.text = data.cusomterName
                binding.tvEndTime.text = formatOrderTime(data.kitchenOrder_Date)

                // Inside onCheckboxChanged, the lambda's own position parameter hides bind's
                // position. It indexes items when isNormal is true and compoItems otherwise, not
                // the order list.
                val orderDataAdapter = OrderDataAdapter(data.items, data.compoItems, false, doubleClickListener = DoubleClickListener(
                    onDoubleClick = {
                        if (!data.kitchenOrder_Canceled){
                            // Double taps on inner rows are ignored for cancelled orders, the same
                            // as the handlers on view and clLayout below.
                            listener.doublPriyorityComplate(data, position, "PrioritySelectedAdapter")
                        }
                    },
                    onSingleClick = {

                    }
                ), onCheckboxChanged = { position, isChecked, isNormal ->
                    if (isNormal) {
                        // Writes straight into the Data object, so the tick survives a later
                        // rebind of the same order.
                        data.items[position].isChecked = isChecked
                    } else {
                        data.compoItems[position].isChecked = isChecked
                    }
                })
                binding.rvOrderDetails.layoutManager = LinearLayoutManager(binding.root.context)
                binding.rvOrderDetails.adapter = orderDataAdapter


                // Completed cards never show the Hold button.
                binding.acbHoldBtn.visibility = View.GONE




                binding.acbDoneBtn.setOnClickListener {
                    // The button disables itself after the first tap, so repeated taps during this
                    // bind send only one reProcessOrderPriyority call.
                    listener.reProcessOrderPriyority(data.kitchenOrderID, position, "PrioritySelectedAdapter", data)
                    binding.acbDoneBtn.isEnabled = false
                    KdsButtonEffects.forceDisabledDoneGreen(binding.acbDoneBtn)
                }

                // view and clLayout get the same double-tap behaviour, so a double tap anywhere on
                // the card completes a live order.
                binding.view.setOnClickListener(
                    DoubleClickListener(
                        onDoubleClick = {
                            if (!data.kitchenOrder_Canceled) {
                                listener.doublPriyorityComplate(data, position, "PrioritySelectedAdapter")
                            }
                        },
                        onSingleClick = {

                        }
                    )
                )

                binding.clLayout.setOnClickListener(
                    DoubleClickListener(
                        onDoubleClick = {
                            if (!data.kitchenOrder_Canceled) {
                                listener.doublPriyorityComplate(data, position, "PrioritySelectedAdapter")
                            }
                        },
                        onSingleClick = {

                        }
                    )
                )

            } else if (designType == "On Hold"){
                // On-hold cards show when the order was put on hold, parsed with the same
                // two-pattern fallback and the same "N/A" result on a null or unparseable value.
                val inputFormat1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                val inputFormat2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.getDefault())
                val outputFormat = SimpleDateFormat("dd MMM HH:mm", Locale.getDefault())

                val formattedTime = data.kitchenOrder_HoldedAtTime?.let {
                    var dateObj: Date? = null

                    try {
                        dateObj = inputFormat1.parse(it.toString())  // First format
                    } catch (e: ParseException) {
                        try {
                            dateObj = inputFormat2.parse(it.toString())  // Second format if first fails
                        } catch (e2: ParseException) {
                            e2.printStackTrace()
                        }
                    }

                    dateObj?.let { outputFormat.format(it) } // Convert to desired format
                } ?: "N/A"

                binding.tvStatTime.text = formattedTime

                binding.tvOrderNo.text = "#" + data.kitchenOrder_OrderNumber
                binding.tvUserName.text = data.cusomterName
                binding.tvEndTime.text = formatOrderTime(data.kitchenOrder_Date)

                // On-hold double taps go to doublPriyorityOnHold. Unlike the other two layouts,
                // they are not skipped for cancelled orders.
                val orderDataAdapter = OrderDataAdapter(data.items, data.compoItems, false, doubleClickListener = DoubleClickListener(
                    onDoubleClick = {
                        listener.doublPriyorityOnHold(data, position, "PrioritySelectedAdapter")
                    },
                    onSingleClick = {

                    }
                ), onCheckboxChanged = { position, isChecked, isNormal ->
                    if (isNormal) {
                        data.items[position].isChecked = isChecked
                    } else {
                        data.compoItems[position].isChecked = isChecked
                    }
                })

                binding.rvOrderDetails.layoutManager = LinearLayoutManager(binding.root.context)
                binding.rvOrderDetails.adapter = orderDataAdapter

                // Colours the card once at bind time; the per-second loop runs only for active
                // orders.
                updateOrderBackground(data.kitchenOrder_Date, data.timeInMinutes_OrderShouldComplete)
                val drawable = ContextCompat.getDrawable(
                    binding.root.context,
                    R.drawable.button_shap4
                )!!.let { DrawableCompat.wrap(it) }

                DrawableCompat.setTintList(
                    drawable, ContextCompat.getColorStateList(
                        binding.root.context,
                        R.color.green4
                    )
                )
                binding.acbDoneBtn.background = drawable

                // The same Hold button is relabelled UnHold here, and its click calls
                // unHoldOrderPriyority.
                binding.acbHoldBtn.text = "UnHold"

                binding.acbDoneBtn.setOnClickListener {
                    // Sends the order id, the bind-time position and the Data itself.
                    listener.donePriyority(data.kitchenOrderID, position, "PrioritySelectedAdapter", data)
                    // dimActionButtons restyles the Done and Hold buttons immediately after the tap,
                    // before the list changes.
                    dimActionButtons()
                }

                binding.acbHoldBtn.setOnClickListener {
                    listener.unHoldOrderPriyority(data.kitchenOrderID, position, "PrioritySelectedAdapter", data)
                    dimActionButtons()
                }

                binding.view.setOnClickListener(
                    DoubleClickListener(
                        onDoubleClick = {
                            listener.doublPriyorityOnHold(data, position, "PrioritySelectedAdapter")

                        },
                        onSingleClick = {

                        }
                    )
                )

                binding.clLayout.setOnClickListener(
                    DoubleClickListener(
                        onDoubleClick = {
                            listener.doublPriyorityOnHold(data, position, "PrioritySelectedAdapter")

                        },
                        onSingleClick = {

                        }
                    )
                )
            } else {
                // For active orders, parses kitchenOrder_Date with java.time, trying a three-digit
                // fraction and then a two-digit one. If both fail, the clock starts from now and
                // shows 00:00:00 at first.
                val formatter1 = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")
                val formatter2 = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SS")

                val parsedTime = try {
                    LocalDateTime.parse(data.kitchenOrder_Date, formatter1)
                } catch (e: DateTimeParseException) {
                    try {
                        LocalDateTime.parse(data.kitchenOrder_Date, formatter2)
                    } catch (e2: DateTimeParseException) {
                        e2.printStackTrace()
                        LocalDateTime.now() // Default if parsing fails
                    }
                }

                // The timer holds the TextView only weakly and stops once it is collected. rv is
                // held strongly by each posted callback.
                val tvStatTimeWeakRef = WeakReference(binding.tvStatTime)
                val rvOrderDetails = binding.rvOrderDetails

                // The first tick runs at once, and each tick then posts the next one a second
                // later.
                timer(tvStatTimeWeakRef, rvOrderDetails, parsedTime)


                binding.tvOrderNo.text = "#" + data.kitchenOrder_OrderNumber
                binding.tvUserName.text = data.cusomterName
                binding.tvEndTime.text = formatOrderTime(data.kitchenOrder_Date)

                val orderDataAdapter = OrderDataAdapter(data.items, data.compoItems, false, doubleClickListener = DoubleClickListener(
                    onDoubleClick = {
                        if (!data.kitchenOrder_Canceled) {
                            listener.doublaItemClickPriority(data, position, "PrioritySelectedAdapter")
                        }

                    },
                    onSingleClick = {
                        if (position >= 0 && position < adapter.list.size) {
                            listener.singleItemClickPriority(data,"", adapter.list.size, position)
                        }
                    }
                ), onCheckboxChanged = { position, isChecked, isNormal ->
                    if (isNormal) {
                        data.items[position].isChecked = isChecked
                    } else {
                        data.compoItems[position].isChecked = isChecked
                    }
                })

                binding.rvOrderDetails.layoutManager = LinearLayoutManager(binding.root.context)
                binding.rvOrderDetails.adapter = orderDataAdapter

                // Stores the inner list scroll state on every scroll so that the timer can restore
                // it each second. The listener of an earlier bind is dropped first.
                binding.rvOrderDetails.clearOnScrollListeners()
                binding.rvOrderDetails.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Save recycler view state when user scrolls
                        layoutManagerState = recyclerView.layoutManager?.onSaveInstanceState()
                    }
                })



                // Cancelled active orders get the grey fixed background, no Done or Hold buttons
                // and disabled taps. No colour loop is launched, so backgroundJob keeps the job
                // cancelled at the start of bind.
                if (data.kitchenOrder_Canceled) {
                    binding.clLayout.background = ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.boader_radios5_4
                    )
                    binding.view.isEnabled = false
                    binding.clLayout.isEnabled = false
                    binding.rvOrderDetails.isEnabled = false
                    binding.acbHoldBtn.visibility = View.GONE
                    binding.acbDoneBtn.visibility = View.GONE

                } else {
                    binding.view.isEnabled = true
                    binding.clLayout.isEnabled = true
                    binding.rvOrderDetails.isEnabled = true
                    binding.acbHoldBtn.visibility = View.VISIBLE
                    binding.acbDoneBtn.visibility = View.VISIBLE
                    // Colours the card at once so that it does not wait for the first loop pass.
                    updateOrderBackground(data.kitchenOrder_Date, data.timeInMinutes_OrderShouldComplete)

                    backgroundJob = scope.launch {
                        // Refreshes the background colour once a second for as long as this holder
                        // is bound to an adapter position. NO_POSITION or a new bind ends the loop.
                        while (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                            updateOrderBackground(
                                data.kitchenOrder_Date,
                                data.timeInMinutes_OrderShouldComplete
                            )
                            // delay is cancellable, so backgroundJob?.cancel() in the next bind
                            // ends the loop here.
                            delay(1000)

                        }
                    }
                }

                // Done is tinted green4 and Hold yellow4, each from its own getDrawable call.
                val drawable = ContextCompat.getDrawable(
                    binding.root.context,
                    R.drawable.button_shap4
                )!!.let { DrawableCompat.wrap(it) }

                DrawableCompat.setTintList(
                    drawable, ContextCompat.getColorStateList(
                        binding.root.context,
                        R.color.green4
                    )
                )
                binding.acbDoneBtn.background = drawable

                val drawableHold = ContextCompat.getDrawable(
                    binding.root.context,
                    R.drawable.button_shap4
                )!!.let { DrawableCompat.wrap(it) }

                DrawableCompat.setTintList(
                    drawableHold, ContextCompat.getColorStateList(
                        binding.root.context,
                        R.color.yellow4
                    )
                )
                binding.acbHoldBtn.background = drawableHold

                // Resets the label that the On Hold layout may have set to UnHold on this reused
                // holder.
                binding.acbHoldBtn.text = "Hold"

                binding.acbHoldBtn.setOnClickListener {
                    // Sends the request and restyles both buttons at once. The card stays in the
                    // list until a caller removes it.
                    listener.holdPriyority(data.kitchenOrderID, position, "PrioritySelectedAdapter", data)
                    dimActionButtons()
                }

                binding.acbDoneBtn.setOnClickListener {
                    listener.donePriyority(data.kitchenOrderID, position, "PrioritySelectedAdapter", data)
                    dimActionButtons()
                }

                binding.view.setOnClickListener(
                    DoubleClickListener(
                        onDoubleClick = {
                            if (!data.kitchenOrder_Canceled) {
                                listener.doublaItemClickPriority(data, position, "PrioritySelectedAdapter")
                            }

                        },
                        onSingleClick = {
                            if (position >= 0 && position < adapter.list.size) {
                                listener.singleItemClickPriority(data,"", adapter.list.size, position)
                            }

                        }
                    )
                )

                binding.clLayout.setOnClickListener(
                    DoubleClickListener(
                        onDoubleClick = {
                            if (!data.kitchenOrder_Canceled) {
                                listener.doublaItemClickPriority(data, position, "PrioritySelectedAdapter")
                            }

                        },
                        onSingleClick = {
                            if (position >= 0 && position < adapter.list.size) {
                                listener.singleItemClickPriority(data,"", adapter.list.size, position)
                            }

                        }
                    )
                )
            }

        }

        /**
         * Makes both action buttons look used: Done gets KdsButtonEffects.forceDisabledDoneGreen,
         * and Hold gets the button_shap_3 background.
         */
        fun dimActionButtons() {
            KdsButtonEffects.forceDisabledDoneGreen(binding.acbDoneBtn)
            binding.acbHoldBtn.background =
                ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap_3)

        }


        /**
         * Restyles this card for its cancelled or live state, sets a fixed tag on the root view
         * for cancelled orders, and then notifies the given OrderListAdapter that index changed.
         * That makes it schedule a rebind of that index.
         */
        fun updateOrderUI(data: Data, index: Int, adapter: OrderListAdapter) {
            if (data.kitchenOrder_Canceled) {
                binding.root.tag = "none-non-non"
                binding.clLayout.background = ContextCompat.getDrawable(
                    binding.root.context,
                    R.drawable.boader_radios5_4
                )
                binding.view.isEnabled = false
                binding.clLayout.isEnabled = false
                binding.rvOrderDetails.isEnabled = false
            } else {
                binding.view.isEnabled = true
                binding.clLayout.isEnabled = true
                binding.rvOrderDetails.isEnabled = true
                updateOrderBackground(data.kitchenOrder_Date, data.timeInMinutes_OrderShouldComplete)
            }
            adapter.notifyItemChanged(index) // Notify specific item change
        }

        /**
         * Picks the card background from how much of the allotted time has passed. The order time
         * is parsed with the same two-pattern fallback as bind, and a parse failure counts as now,
         * which gives an age of 0 and the first band. Non-positive limits skip the calculation.
         */
        fun updateOrderBackground(kitchenOrderDate: String, timeInMinutesOrderShouldComplete: Int) {
            if (timeInMinutesOrderShouldComplete > 0) {
                val formatter1 = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")
                val formatter2 = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SS")

                val parsedTime = try {
                    LocalDateTime.parse(kitchenOrderDate, formatter1)
                } catch (e: DateTimeParseException) {
                    try {
                        LocalDateTime.parse(kitchenOrderDate, formatter2)
                    } catch (e2: DateTimeParseException) {
                        e2.printStackTrace()
                        LocalDateTime.now() // Default if parsing fails
                    }
                }

                // Convert to milliseconds (epoch time)
                val orderTimeMillis = parsedTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

                val currentTimeMillis = System.currentTimeMillis()
                // Gives whole minutes, truncated toward zero. An order time later than now gives a
                // negative age.
                val orderAgeMinutes = (currentTimeMillis - orderTimeMillis) / 60000 // Convert ms to minutes

                // Integer arithmetic on Long. For example, with a 20-minute limit, 13 minutes
                // gives 65 (boader_radios5_3), 15 gives 75 (boader_radios5_2), 17 gives 85
                // (boader_radios5) and 25 gives 125, which falls to else.
                val orderAgePercentage = (orderAgeMinutes * 100) / timeInMinutesOrderShouldComplete
                val newBackground = when {
                    // The ranges are half-open, so 70 and 81 fall in the next band up. Negative
                    // percentages match no range and take else.
                    orderAgePercentage in 0L until 70L -> R.drawable.boader_radios5_3
                    orderAgePercentage in 70L until 81L -> R.drawable.boader_radios5_2
                    orderAgePercentage in 81L until 101L -> R.drawable.boader_radios5
                    else -> R.drawable.boader_radios5
                }

                binding.clLayout.background =
                    ContextCompat.getDrawable(binding.root.context, newBackground)
            } else {
                // A zero or negative limit skips the division, which avoids dividing by zero, and
                // keeps the first-band background.
                binding.clLayout.background = ContextCompat.getDrawable(binding.root.context, R.drawable.boader_radios5_3)
            }
        }


        /**
         * Parses ISO local date-time text, with an optional fraction of up to nine digits, and
         * keeps only hour and minute; T14:07:30.12 gives 14:07. Other text throws
         * DateTimeParseException, which bind does not catch.
         */
        fun formatOrderTime(orderTimeString: String): String {
            val localDateTime = LocalDateTime.parse(orderTimeString, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            return localDateTime.format(DateTimeFormatter.ofPattern("HH:mm"))
        }

        /**
         * Writes the elapsed time since time into the TextView and then posts itself again a
         * second later. A bind that clears or replaces timerRunnable ends the chain, and so does
         * collection of the TextView.
         */
        private fun timer(tv: WeakReference<TextView>, rv: RecyclerView, time: LocalDateTime) {
            tv.get() ?: return // Ensure TextView exists

            // Hours are not wrapped at 24. For example, 1 h 5 min 9 s gives 01:05:09, and 26 h 3
            // min gives 26:03:00. A start time in the future gives negative fields.
            val duration = Duration.between(time, LocalDateTime.now())
            val formattedTime = String.format(
                "%02d:%02d:%02d",
                duration.toHours(),
                duration.toMinutes() % 60,
                duration.seconds % 60
            )
            tv.get()?.text = formattedTime

            // Brings the inner list back to the last position the scroll listener saved, on every
            // tick.
            layoutManagerState?.let {
                rv.layoutManager?.onRestoreInstanceState(it)
            }

            // Repeat after 1 second if TextView is still available and no later bind has started
            // another timer
            tv.get()?.postDelayed(object : Runnable {
                override fun run() { if (timerRunnable === this) timer(tv, rv, time) }
            }.also { timerRunnable = it }, 1000)
        }



    }

    /**
     * Removes the order in place and shifts the rows after it as removeItem does. Out-of-range
     * positions change nothing and are only logged.
     */
    fun dataRemove(position: Int) {
        if (position >= 0 && position < list.size) {
            (list as MutableList<Data>).removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, list.size - position)
        } else {
            Log.e("AdapterInvalid", "Invalid position: $position, list size: ${list.size}")
        }
    }

    override fun onViewRecycled(holder: myViewHolder) {
        super.onViewRecycled(holder)
    }

}
