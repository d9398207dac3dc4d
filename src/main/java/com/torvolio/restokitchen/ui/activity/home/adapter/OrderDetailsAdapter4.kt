/*
 * Renders kitchen orders as cards in a RecyclerView, with one of three layouts chosen by
 * designType: "Completed", "On Hold", or any other value for active orders. The adapter owns the
 * list of Data and swaps in a new list when items are removed. MyViewHolder fills each card from
 * one Data item. Button and card taps are passed to OnOrderItemClickListener4 together with the
 * row position captured at bind time. Active cards run two one-second loops on the main thread, an
 * elapsed-time ticker and a deadline-colour refresh, and each new bind or recycle stops the
 * previous ones.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvolio.restokitchen.R
import com.torvolio.restokitchen.comman.DoubleClickListener
import com.torvolio.restokitchen.databinding.OrderViewItems3Binding
import com.torvolio.restokitchen.ui.activity.home.model.Data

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
 * designType is fixed for the adapter's lifetime, so every row uses the same layout. list is a
 * public var because removals replace the reference instead of editing it in place.
 */
class OrderDetailsAdapter4(
    var list: MutableList<Data>,
    private val listener: OnOrderItemClickListener4,
    private val designType: String
) : RecyclerView.Adapter<OrderDetailsAdapter4.MyViewHolder>() {

    /**
     * Puts dataOne into the current list at position and rebinds only that row. A position outside
     * 0 until size is ignored, so the list and the view are left unchanged.
     */
    fun updateItem(position: Int, dataOne: Data) {
        if (position in 0 until list.size) {  // Correct index bounds check
            list.toMutableList().removeAt(position)
            list[position] = dataOne
            notifyItemChanged(position)
        }
    }

    /**
     * Builds a copy without the item and swaps it in as `list`, then reports that removal and
     * rebinds the rows after it, so their click handlers capture their new positions. An
     * out-of-range position does nothing.
     */
    fun removeItem(position: Int) {
        if (position in list.indices) {
            val mutableList = list.toMutableList()  // Convert to MutableList
            mutableList.removeAt(position)  // Remove the item
            list = mutableList  // Update the list reference
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, list.size - position)
        }
    }
    /**
     * Removes the first order whose kitchenOrderID equals ids, using the same copy-and-swap as
     * removeItem. If several items share the id, only the first is removed, and later ones stay in
     * place.
     */
    fun removeItemById(ids: Int) {
        // -1 means no match. It fails the indices check below, so an unknown id removes nothing
        // and sends no notification.
        var position =-1
        for ((index,mt) in list.withIndex()){
            if (mt.kitchenOrderID==ids){
                position=index
                break;
            }
        }
        if (position in list.indices) {
            val mutableList = list.toMutableList()  // Convert to MutableList
            mutableList.removeAt(position)  // Remove the item
            list = mutableList  // Update the list reference
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, list.size - position)
        }
    }
    /**
     * Returns the same count as getItemCount. Because it reads the current list reference, it
     * reflects any removal already made.
     */
    fun checkSize(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = OrderViewItems3Binding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return MyViewHolder(binding)
    }

    /**
     * The position passed here is captured by the holder's click handlers. It stays correct only
     * while rows are rebound after shifts, which removeItem and removeItemById do with
     * notifyItemRangeChanged.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(list[position], listener, position, this,designType)
    }

    /**
     * Stops the card's ticker once the card goes to the pool. The background loop ends by its own
     * position check.
     */
    override fun onViewRecycled(holder: MyViewHolder) {
        super.onViewRecycled(holder)
        holder.stopTimer()
    }

    override fun getItemCount(): Int = list.size

    /**
     * Sets the row's Done and Hold flags to opposite values and rebinds the row so bind applies
     * them. position must be a valid index, because list[position] throws otherwise.
     */
    fun toggleButtonVisibility(position: Int, isHold: Boolean) {
        val item = list[position]
        item.showHoldButton = !isHold // true -> show Done button, false -> show Hold button
        item.showDoneButton = isHold
        notifyItemChanged(position)
    }

    /**
     * Has the same effect as toggleButtonVisibility: the flags are written into the Data item, so
     * they survive later rebinds of that row.
     */
    fun showButton(position: Int, isHold: Boolean) {
        val item = list[position]
        item.showHoldButton = !isHold // true -> show Done button, false -> show Hold button
        item.showDoneButton = isHold
        notifyItemChanged(position)
    }

    /**
     * One holder can be reused for different orders and states. For that reason bind first stops
     * whatever ticker or loop the previous binding started.
     */
    class MyViewHolder(val binding: OrderViewItems3Binding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * handler is set together with runnable in the active-order branch. When handler is
         * non-null, runnable is non-null too. A holder rebound as Completed or On Hold keeps its
         * old handler, and stopTimer still clears its callback.
         */
        var handler: Handler? = null
        private var runnable: Runnable? = null
        /**
         * Launches the background-colour loop on the main dispatcher, so its view updates run on
         * the UI thread.
         */
        private val scope = CoroutineScope(Dispatchers.Main)
        /**
         * Holds the running colour loop for this holder. It is cancelled at the start of each bind
         * so two loops never drive one card.
         */
        private var backgroundJob: Job? = null


        /**
         * Fills the card in a fixed order: shared effects, note icon, timer teardown, image, and
         * then the branch for designType. Each branch sets text, item list, background, buttons
         * and both click targets. Any view state that one branch changes has to be set again in
         * the others, because holders are reused across orders.
         */
        fun bind(
            data: Data,
            listener: OnOrderItemClickListener4,
            position: Int,
            adapter: OrderDetailsAdapter4,
            designType: String
        ) {

            KdsButtonEffects.applyCommonKdsButtonEffects(binding.root)
            KdsLateOrderAlarm.applyToOrderCard(binding.root, data)

            // The note icon shows only for a non-empty note. A null note is passed to the dialog
            // as an empty string.
            binding.noteIcon.visibility = if (!data.kitchenOrder_note.isNullOrEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }

            binding.noteIcon.setOnClickListener {
                listener.kitchenNoteOrderDialog4(
                    data.kitchenOrder_note?:""
                )
            }

            // Stops the earlier ticker and colour loop before anything new starts. Without this, a
            // reused holder would keep writing another order's elapsed time or colour into this
            // card.
            stopTimer()
            backgroundJob?.cancel()

            KdsImageLoader.load(
                imageView =binding.ivImgSide,
                rawValue = data.kitchenOrder_icon_image_file_bytes,
            )

            // Completed cards show the completion time instead of a live ticker and offer only the
            // Redo action through btnDone.
            if (designType == "Completed") {
                binding.tvOrderNo.text = "#${data.kitchenOrder_OrderNumber}"

                // Define the input and output formats
                val inputFormat1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                val inputFormat2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.getDefault())
                val outputFormat = SimpleDateFormat("dd MMM HH:mm", Locale.getDefault())


                // Tries the three-digit fraction pattern first, then the two-digit one. A null
                // value, or one that neither pattern parses, gives "N/A", shown as day, short
                // month name and hour:minute.
                val completedAtTime = data.kitchenOrder_CompletedAtTime?.let {
                    try {
                        // Parse the input date with the first format
                        inputFormat1.parse(it.toString())
                    } catch (e: ParseException) {
                        try {
                            // If the first format fails, try with the second format
                            inputFormat2.parse(it.toString())
                        } catch (e: ParseException) {
                            // Handle the case if both formats fail
                            e.printStackTrace()
                            null
                        }
                    }
                }?.let {
                    // Format the parsed date to the desired format
                    outputFormat.format(it)
                } ?: "N/A"

                binding.tvStatTime.text =
                    completedAtTime

                binding.tvUserName.text = data.cusomterName

                binding.tvEndTime.text = formatOrderTime(data.kitchenOrder_Date)

                // The lambda's position is the index inside items or compoItems, not the card's
                // row. It writes the checked state back into data so the ticks survive a rebind of
                // the card.
                val adapter = OrderDataAdapter(
                    data.items,
                    data.compoItems
                ) { position, checked, isItems ->
                    if (isItems){
                        data.items[position].isChecked=checked
                    }else{
                        data.compoItems[position].isChecked=checked
                    }
                }
                binding.rvOrderDetails.layoutManager = LinearLayoutManager(binding.root.context)
                binding.rvOrderDetails.adapter = adapter

                // getDrawable is asserted non-null, so a missing resource throws here. The tinted
                // wrapper becomes the button background before the effect helper runs on the
                // button.
                val icDone = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap4)!!
                val wrappedDrawableDone = DrawableCompat.wrap(icDone)
                DrawableCompat.setTintList(
                    wrappedDrawableDone,
                    ContextCompat.getColorStateList(binding.root.context, R.color.yellow3)
                )
                binding.btnDone.background = wrappedDrawableDone

                // The Done button is reused as Redo here. Its visibility still follows
                // showDoneButton, while Hold is always hidden in this state.
                binding.tvDone.text = "Redo"   // force label
                KdsButtonEffects.forceRedoYellow(binding.btnDone)
                binding.btnDone.visibility = if (data.showDoneButton) View.VISIBLE else View.GONE

                binding.btnHold.visibility = View.GONE

                // Canceled order
                if (data.kitchenOrder_Canceled) {
                    // A canceled order gets fixed drawables and disabled views. The double-tap
                    // handlers below also check kitchenOrder_Canceled, so the reprocess dialog
                    // never opens for it.
                    binding.root.tag="none-non-non"
                    binding.clLayout.background =
                        ContextCompat.getDrawable(
                            binding.root.context,
                            R.drawable.boader_radios5_4
                        )
                    binding.clSideLayout.background =
                        ContextCompat.getDrawable(
                            binding.root.context,
                            R.drawable.gradiend_shap2
                        )
                    binding.view.isEnabled=false
                    binding.clLayout.isEnabled=false
                    binding.rvOrderDetails.isEnabled=false
                }else{
                    binding.root.tag="Completed-Redo-non"
                    // These views are re-enabled and the background is recomputed because a reused
                    // holder may still carry the disabled state and drawables of a canceled order.
                    binding.view.isEnabled=true
                    binding.clLayout.isEnabled=true
                    binding.rvOrderDetails.isEnabled=true
                    updateOrderBackground(data.kitchenOrder_Date,data.timeInMinutes_OrderShouldComplete)
                }

                // Passes the bind-time position and this adapter's name, so the listener can tell
                // which adapter and row the Redo came from.
                binding.btnDone.setOnClickListener {
                    listener.reduOrderCliclk4(
                        data.kitchenOrderID,
                        position,
                        "OrderDetailsAdapter4",
                        data
                    )
                }

                // Double tap
                binding.view.setOnClickListener(
                    DoubleClickListener(
                        onDoubleClick = {
                            if (!data.kitchenOrder_Canceled){
                                listener.reProcessDialog4(
                                    orderData = data,
                                    designType = designType,
                                    position = position,
                                    adapterName = "OrderDetailsAdapter4"
                                )
                            }

                        },    // Handle double-click event for View
                        onSingleClick = {
                            listener.onOrderItemClick4( data)
                            data.showDoneButton=false
                            data.showHoldButton=false
                            binding.btnDone.visibility=if (data.showDoneButton) View.VISIBLE else View.GONE
                            binding.btnHold.visibility=if (data.showHoldButton) View.VISIBLE else View.GONE
                        }
                    )
                )
                // clLayout gets the same handlers as view, so a tap anywhere on the card acts the
                // same. A single tap also clears both button flags in data, so the buttons stay
                // hidden after a rebind.
                binding.clLayout.setOnClickListener(
                    DoubleClickListener(
                        onDoubleClick = {
                            if (!data.kitchenOrder_Canceled) {
                                listener.reProcessDialog4(
                                    orderData = data,
                                    designType = designType,
                                    position = position,
                                    adapterName = "OrderDetailsAdapter4"
                                )
                            }

                        },    // Handle double-click event for View
                        onSingleClick = {
                            listener.onOrderItemClick4(data)
                            data.showDoneButton=false
                            data.showHoldButton=false
                            binding.btnDone.visibility=if (data.showDoneButton) View.VISIBLE else View.GONE
                            binding.btnHold.visibility=if (data.showHoldButton) View.VISIBLE else View.GONE
                        }
                    )
                )

            } else if (designType == "On Hold") {
                // Held cards show when the order was put on hold, use the same colour logic as
                // active cards without the per-second refresh, and label btnHold "UnHold".
                binding.root.tag="full-Done-UnHold"
                binding.tvOrderNo.text = "#${data.kitchenOrder_OrderNumber}"

                // Define the input and output formats
                val inputFormat1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                val inputFormat2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.getDefault())
                val outputFormat = SimpleDateFormat("dd MMM HH:mm", Locale.getDefault())

                // Uses the same two-pattern parse and "N/A" fallback as the completion time.
                val heldAtTime = data.kitchenOrder_HoldedAtTime?.let {
                    try {
                        // Parse the input date with the first format
                        inputFormat1.parse(it.toString())
                    } catch (e: ParseException) {
                        try {
                            // If the first format fails, try with the second format
                            inputFormat2.parse(it.toString())
                        } catch (e: ParseException) {
                            // Handle the case if both formats fail
                            e.printStackTrace()
                            null
                        }
                    }
                }?.let {
                    // Format the parsed date to the desired format
                    outputFormat.format(it)
                } ?: "N/A"

                binding.tvStatTime.text =
                    heldAtTime

                binding.tvUserName.text = data.cusomterName

                // Format the time
                binding.tvEndTime.text  = formatOrderTime(data.kitchenOrder_Date)

                val adapter = OrderDataAdapter(
                    data.items,
                    data.compoItems
                ) { position, checked, isItems ->
                    if (isItems){
                        data.items[position].isChecked=checked
                    }else{
                        data.compoItems[position].isChecked=checked
                    }
                }
                binding.rvOrderDetails.layoutManager = LinearLayoutManager(binding.root.context)
                binding.rvOrderDetails.adapter = adapter


                // Calculate background color based on elapsed time
                updateOrderBackground(
                    data.kitchenOrder_Date, data.timeInMinutes_OrderShouldComplete
                )

                // Done is tinted green and Hold yellow. Their visibility comes from the flags in
                // data, so it follows toggleButtonVisibility or showButton after a rebind.
                val icDone = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap4)!!
                val wrappedDrawableDone = DrawableCompat.wrap(icDone)
                DrawableCompat.setTintList(wrappedDrawableDone, ContextCompat.getColorStateList(binding.root.context, R.color.green4))
                binding.btnDone.background = wrappedDrawableDone
                binding.tvDone.text = "Done"
                KdsButtonEffects.forceDoneGreen(binding.btnDone)


                val icHold = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap4)!!
                val wrappedDrawableHold = DrawableCompat.wrap(icHold)
                DrawableCompat.setTintList(wrappedDrawableHold, ContextCompat.getColorStateList(binding.root.context, R.color.yellow4))
                binding.btnHold.background = wrappedDrawableHold
                binding.tvHold.text = "UnHold"
                KdsButtonEffects.forceHoldYellow(binding.btnHold)

                binding.btnDone.visibility = if (data.showDoneButton) View.VISIBLE else View.GONE
                binding.btnHold.visibility = if (data.showHoldButton) View.VISIBLE else View.GONE

                binding.btnDone.setOnClickListener {
                    listener.doneOrderCliclk4(
                        data.kitchenOrderID,
                        position,
                        "OrderDetailsAdapter4",
                        data
                    )
                }
                // Sends the UnHold request with the same id, position and adapter-name arguments
                // as the Done button.
                binding.btnHold.setOnClickListener {
                    listener.UnholdOrderCliclk4(
                        data.kitchenOrderID,
                        position, "OrderDetailsAdapter4",data
                    )
                }
                // Double tap
                binding.view.setOnClickListener(
                    DoubleClickListener(
                        onDoubleClick = {
                            listener.doublaItemClick4(
                                orderData = data,
                                index = position,
                                adapterName = "OrderDetailsAdapter4"
                            )
                        },    // Handle double-click event for View
                        onSingleClick = {
                            listener.unHoldDialog4(
                                orderData = data,
                                designType = designType,
                                position = position,
                                adapterName = "OrderDetailsAdapter4"
                            )
                            data.showDoneButton=false
                            data.showHoldButton=false
                            binding.btnDone.visibility=if (data.showDoneButton) View.VISIBLE else View.GONE
                            binding.btnHold.visibility=if (data.showHoldButton) View.VISIBLE else View.GONE
                        }
                    )
                )
                // On held cards a single tap opens the unhold dialog and hides both buttons. A
                // double tap goes to doublaItemClick4 and, unlike the other states, has no
                // canceled check.
                binding.clLayout.setOnClickListener(
                    DoubleClickListener(
                        onDoubleClick = {
                            listener.doublaItemClick4(
                                orderData = data,
                                index = position,
                                adapterName = "OrderDetailsAdapter4"
                            )
                        },    // Handle double-click event for View
                        onSingleClick = {
                            listener.unHoldDialog4(
                                orderData = data,
                                designType = designType,
                                position = position,
                                adapterName = "OrderDetailsAdapter4"
                            )
                            data.showDoneButton=false
                            data.showHoldButton=false
                            binding.btnDone.visibility=if (data.showDoneButton) View.VISIBLE else View.GONE
                            binding.btnHold.visibility=if (data.showHoldButton) View.VISIBLE else View.GONE
                        }
                    )
                )
            } else {
                // Active orders get a live elapsed-time ticker and, unless canceled, a deadline
                // colour refreshed every second.
                if (data.kitchenOrder_IsThirdPartyTakeOutApp) {
                    binding.root.tag="full-Done-Hold"
                } else {
                    binding.root.tag="full-Done-Hold"
                }
                binding.tvOrderNo.text = "#${data.kitchenOrder_OrderNumber}"

                // Define the input format to match your datetime string
                val inputFormat1 = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")
                // Two patterns accept order dates with either three or two fraction digits.
                val inputFormat2 = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SS")

                // Elapsed time ticker
                handler = Handler(Looper.getMainLooper())
                // The runnable re-parses the order date on each run and then posts itself again
                // after 1000 ms. It keeps ticking until stopTimer removes the pending callback.
                runnable = object : Runnable {
                    override fun run() {
                        // Uses local time with no zone, so kitchenOrder_Date is compared as a
                        // wall-clock time of the device.
                        val now = LocalDateTime.now() // Get current time

                        val dateTime: LocalDateTime? = try {
                            LocalDateTime.parse(data.kitchenOrder_Date, inputFormat1)
                        } catch (e1: DateTimeParseException) {
                            // If the first format fails, try the second
                            e1.printStackTrace()
                            try {
                                LocalDateTime.parse(data.kitchenOrder_Date, inputFormat2)
                            } catch (e2: DateTimeParseException) {
                                // Handle the case where both formats fail
                                e2.printStackTrace()
                                // If neither pattern fits, the start time becomes now and the
                                // ticker shows 00:00:00 instead of throwing.
                                now
                            }
                        }

                        // Calculate the duration between dateTime and now
                        val duration = Duration.between(dateTime, now)

                        // Get hours, minutes, and seconds from the duration
                        val hours = duration.toHours()
                        // Hours are not wrapped, so an order over a day old shows more than 24
                        // hours. Example: 3725 s gives 1 h, 62 % 60 = 2 min and 3725 % 60 = 5 s,
                        // shown as "01:02:05".
                        val minutes = duration.toMinutes() % 60
                        val seconds = duration.seconds % 60

                        // Format the elapsed time
                        val elapsedTime = String.format("%02d:%02d:%02d", hours, minutes, seconds)

                        // This runs on the main looper, so the view can be set directly from the
                        // runnable.
                        binding.tvStatTime.text = elapsedTime

                        // Repeat the Runnable after 1 second
                        handler?.postDelayed(this, 1000)
                    }
                }

                // Start the Runnable
                runnable?.let { handler?.post(it) }


                // The customer name and start time are set once per bind. Only tvStatTime changes
                // each second.
                binding.tvUserName.text = data.cusomterName


                // Format the time
                binding.tvEndTime.text  = formatOrderTime(data.kitchenOrder_Date)

                // As in the other branches, ticks made in the nested list are written back into
                // data.
                val adapter = OrderDataAdapter(
                    data.items,
                    data.compoItems
                ) { position, checked, isItems ->
                    if (isItems){
                        data.items[position].isChecked=checked
                    }else{
                        data.compoItems[position].isChecked=checked
                    }
                }
                binding.rvOrderDetails.layoutManager = LinearLayoutManager(binding.root.context)
                binding.rvOrderDetails.adapter = adapter



                // Canceled order
                if (data.kitchenOrder_Canceled) {
                    // Canceled active orders get the same fixed look and disabled views as
                    // canceled completed ones, and no colour loop is started for them.
                    binding.root.tag="none-non-non"
                    binding.clLayout.background =
                        ContextCompat.getDrawable(
                            binding.root.context,
                            R.drawable.boader_radios5_4
                        )
                    binding.clSideLayout.background =
                        ContextCompat.getDrawable(
                            binding.root.context,
                            R.drawable.gradiend_shap2
                        )
                    binding.view.isEnabled=false
                    binding.clLayout.isEnabled=false
                    binding.rvOrderDetails.isEnabled=false
                }else{
                    // Re-enabling is needed because a reused holder may have been disabled by a
                    // canceled order. The first colour is set at once, before the loop's first
                    // pass.
                    binding.view.isEnabled=true
                    binding.clLayout.isEnabled=true
                    binding.rvOrderDetails.isEnabled=true
                    // Calculate background color based on elapsed time
                    updateOrderBackground(
                        data.kitchenOrder_Date,
                        data.timeInMinutes_OrderShouldComplete
                    )
                    // Update background every second
                    backgroundJob = scope.launch {
                        // The loop ends on its own once the holder no longer has an adapter
                        // position. While it is bound it runs once per second, and the next bind
                        // cancels it through backgroundJob.
                        while (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                            // Update background based on the time
                            updateOrderBackground(
                                data.kitchenOrder_Date,
                                data.timeInMinutes_OrderShouldComplete
                            )

                            // Wait for 1 second before the next update
                            delay(1000)
                        }
                    }
                }


                // The Done and Hold buttons are styled as in the On Hold state, except that
                // btnHold is labelled "Hold" and sends holdOrderCliclk4.
                val icDone = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap4)!!
                val wrappedDrawableDone = DrawableCompat.wrap(icDone)
                DrawableCompat.setTintList(wrappedDrawableDone, ContextCompat.getColorStateList(binding.root.context, R.color.green4))
                binding.btnDone.background = wrappedDrawableDone
                binding.tvDone.text = "Done"
                KdsButtonEffects.forceDoneGreen(binding.btnDone)

                val icHold = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap4)!!
                val wrappedDrawableHold = DrawableCompat.wrap(icHold)
                DrawableCompat.setTintList(wrappedDrawableHold, ContextCompat.getColorStateList(binding.root.context, R.color.yellow4))
                binding.btnHold.background = wrappedDrawableHold
                binding.tvHold.text = "Hold"
                KdsButtonEffects.forceHoldYellow(binding.btnHold)

                // The flags in data decide visibility, so a single tap that cleared them keeps
                // both buttons hidden after any rebind.
                binding.btnDone.visibility = if (data.showDoneButton) View.VISIBLE else View.GONE
                binding.btnHold.visibility = if (data.showHoldButton) View.VISIBLE else View.GONE


                binding.btnDone.setOnClickListener {
                    listener.doneOrderCliclk4(
                        data.kitchenOrderID,
                        position,
                        "OrderDetailsAdapter4",
                        data
                    )
                }
                // Passes the bind-time position, so the listener can update the same row through
                // toggleButtonVisibility or removeItem.
                binding.btnHold.setOnClickListener {
                    listener.holdOrderCliclk4(
                        data.kitchenOrderID,
                        position,
                        "OrderDetailsAdapter4",
                        data
                    )
                }
                // Double tap
                binding.view.setOnClickListener(
                    DoubleClickListener(
                        onDoubleClick = {
                            if (!data.kitchenOrder_Canceled) {
                                listener.doublaItemClick4(
                                    orderData = data,
                                    index = position,
                                    adapterName = "OrderDetailsAdapter4"
                                )
                            }
                        },    // Handle double-click event for View
                        onSingleClick = {
                                data.showDoneButton=false
                                data.showHoldButton=false
                                binding.btnDone.visibility=if (data.showDoneButton) View.VISIBLE else View.GONE
                                binding.btnHold.visibility=if (data.showHoldButton) View.VISIBLE else View.GONE
                        }
                    )
                )
                // A single tap on an active card only hides the buttons and does not call the
                // listener. A double tap calls doublaItemClick4 unless the order is canceled.
                binding.clLayout.setOnClickListener(
                    DoubleClickListener(
                        onDoubleClick = {
                            if (!data.kitchenOrder_Canceled) {
                                listener.doublaItemClick4(
                                    orderData = data,
                                    index = position,
                                    adapterName = "OrderDetailsAdapter4"
                                )
                            }
                        },
                        onSingleClick = {
                                data.showDoneButton=false
                                data.showHoldButton=false
                            binding.btnDone.visibility=if (data.showDoneButton) View.VISIBLE else View.GONE
                            binding.btnHold.visibility=if (data.showHoldButton) View.VISIBLE else View.GONE
                        }
                    )
                )

            }

        }

        /**
         * Accepts only the three-digit fraction pattern and throws DateTimeParseException on
         * anything else. Hours are not wrapped, the same as in the ticker.
         */
        private fun calculateElapsedTime(orderDateString: String): String {
            // Define the input format to match your datetime string
            val inputFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")

            // Parse the input datetime string
            val dateTime = LocalDateTime.parse(orderDateString, inputFormat)

            // Get the current time
            val now = LocalDateTime.now()

            // Calculate the duration between the dateTime and now
            val duration = Duration.between(dateTime, now)

            // Get hours, minutes, and seconds from the duration
            val hours = duration.toHours()
            val minutes = duration.toMinutes() % 60
            val seconds = duration.seconds % 60

            // Format the elapsed time
            return String.format("%02d:%02d:%02d", hours, minutes, seconds)
        }

        /**
         * Picks a card and side background from the share of the allowed minutes already used, and
         * applies it to both views.
         */
        private fun updateOrderBackground(
            kitchenOrderDate: String,
            timeInMinutesOrderShouldComplete: Int
        ) {
            // A limit of zero or less skips the division and uses the first-band drawable.
            if (timeInMinutesOrderShouldComplete > 0) {
                // Define the input format to match your datetime string
                val inputFormat1 = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")
                val inputFormat2 = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SS")

                // Parse the input datetime string
                val orderDateTime: LocalDateTime? = try {
                    LocalDateTime.parse(kitchenOrderDate, inputFormat1)
                } catch (e1: DateTimeParseException) {
                    // If the first format fails, try the second
                    try {
                        LocalDateTime.parse(kitchenOrderDate, inputFormat2)
                    } catch (e2: DateTimeParseException) {
                        // Handle the case where both formats fail
                        e2.printStackTrace()
                        // An unparseable date counts as starting now, which gives 0 % and the
                        // first band.
                        LocalDateTime.now()
                    }
                }

                // Convert orderDateTime to epoch milliseconds
                val orderDateMillis = orderDateTime?.atZone(ZoneId.systemDefault())
                    ?.toInstant()
                    ?.toEpochMilli()

                // Whole minutes only, because of integer division, so the colour changes at most
                // once a minute even though the loop calls this every second.
                val elapsedTimeMinutes = (System.currentTimeMillis() - orderDateMillis!!) / (60 * 1000)

                // Percentage of the allotted time already elapsed
                val elapsedPercentage =
                    (elapsedTimeMinutes * 100) / timeInMinutesOrderShouldComplete



                // Determine background based on the elapsed percentage
                val backgroundRes = when {
                    // Example with a 20-minute limit: 13 min gives 1300 / 20 = 65, which is in
                    // this band. 15 min gives 75 and 17 min gives 85, which fall in the next two
                    // bands.
                    elapsedPercentage in 0..<70 -> {
                        R.drawable.boader_radios5_3
                    }
                    // This band covers 70 to 80 % inclusive.
                    elapsedPercentage in 70..<81 -> {
                        R.drawable.boader_radios5_2
                    }
                    // 81 to 100 % uses the same drawable as the else branch. The else branch
                    // covers anything over 100 % and negative values from an order date in the
                    // future.
                    elapsedPercentage in 81..<101 -> {
                        R.drawable.boader_radios5
                    }

                    else -> { R.drawable.boader_radios5 }
                }


                // Both views get a separate getDrawable call with the same resource id.
                binding.clLayout.background = ContextCompat.getDrawable(
                    binding.root.context, backgroundRes
                )
                binding.clSideLayout.background = ContextCompat.getDrawable(
                    binding.root.context, backgroundRes
                )


            } else {
                // Without a positive limit there is no deadline, so the card keeps the first-band
                // look.
                binding.clLayout.background = ContextCompat.getDrawable(
                    binding.root.context, R.drawable.boader_radios5_3
                )
                binding.clSideLayout.background = ContextCompat.getDrawable(
                    binding.root.context, R.drawable.boader_radios5_3
                )
            }
        }


        /**
         * ISO_LOCAL_DATE_TIME accepts zero to nine fraction digits, so both stored patterns parse.
         * Any other format throws DateTimeParseException, which is not caught here. The result
         * shows hours and minutes only.
         */
        private fun formatOrderTime(orderTimeString: String): String {
            val orderDateTime = LocalDateTime.parse(
                orderTimeString, DateTimeFormatter.ISO_LOCAL_DATE_TIME
            )
            return orderDateTime.format(DateTimeFormatter.ofPattern("HH:mm"))
        }

        /**
         * When handler is null, the safe call skips evaluating the argument, so runnable!! is only
         * reached after a ticker has been set up. By then runnable is non-null.
         */
        fun stopTimer() {
            handler?.removeCallbacks(runnable!!)
        }
    }
}
