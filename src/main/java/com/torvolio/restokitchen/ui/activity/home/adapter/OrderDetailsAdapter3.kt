/*
 * Shows kitchen orders as cards in a RecyclerView and styles every card by one fixed designType:
 * "Completed" cards offer Redo, "On Hold" cards offer Done and UnHold, and any other value gives
 * live cards with Done, Hold and a per-second elapsed-time ticker. The adapter passes each Data,
 * its position and the shared OnOrderItemClickListener2 to MyViewHolder.bind, which fills text, a
 * nested OrderDataAdapter for the line items, button tints and click handlers. Button visibility
 * and checkbox states are read from and written back to the Data objects, so they persist across
 * rebinds. A holder's Handler ticker is stopped on rebind and on recycling, its coroutine loop on
 * rebind or once it loses its position, and removeItemById shortens the list and rebinds the rows
 * below.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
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
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds the orders in list, which removeItemById replaces with a shorter copy; designType is fixed
 * for the adapter's lifetime, so every row is drawn in the same one of the three card styles
 * chosen in MyViewHolder.bind.
 */
class OrderDetailsAdapter3(
    private var list: List<Data>,
    private val listener: OnOrderItemClickListener2,
    private val designType: String
) : RecyclerView.Adapter<OrderDetailsAdapter3.MyViewHolder>() {

    /**
     * Reassigned on every onCreateViewHolder call, so it refers to the binding of the most
     * recently created holder; each holder keeps and uses its own binding, not this field.
     */
    lateinit var binding: OrderViewItems3Binding

    // Function to remove an item by id
    fun removeItemById(ids: Int) {
        // indexOfFirst yields -1 when no order has this kitchenOrderID, which fails the check
        // below and leaves the list untouched; with duplicate ids only the first match is removed.
        val index = list.indexOfFirst {  it.kitchenOrderID == ids }
        if (index >= 0 && index < list.size) {
            // The list is replaced with a shortened copy rather than edited in place, then the
            // removal is announced. Holders below the removed item are bound again, so their
            // click handlers capture their new positions.
            list = list.toMutableList().apply {
                removeAt(index)
            }
            notifyItemRemoved(index)
            // list.size is already the shortened size here. Example: five rows, remove index 1,
            // new size 4, so positions 1 to 3 are rebound; removing the last row gives a count of
            // zero.
            notifyItemRangeChanged(index, list.size - index)
        }
    }

    /**
     * Returns the same count as getItemCount, reflecting any removals made by removeItemById.
     */
    fun checkSize(): Int
    {
        return list.size
    }


    // this method is called when a new view holder is needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToParent is false because RecyclerView adds the item view to the parent itself.
        binding = OrderViewItems3Binding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MyViewHolder(binding)
    }

    // this method is called when a view holder is being bound with data
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The position passed here is captured by bind's click lambdas and sent back to the
        // listener; after a removal, notifyItemRangeChanged rebinds the lower rows so those
        // captured values are refreshed.
        val data = list[position]
        holder.bind(
            data = data,
            listener = listener,
            position = position,
            adapter = this,
            designType = designType
        )
    }

    override fun onViewRecycled(holder: MyViewHolder) {
        super.onViewRecycled(holder)
        // Only the Handler ticker is removed here; backgroundJob is left to end through its own
        // loop condition or the next bind.
        holder.stopTimer() // Stop the timer when the view is recycled
    }

    // this method returns the size of the list
    override fun getItemCount(): Int {
        return list.size
    }

    // this class represents an individual item view in the RecyclerView
    class MyViewHolder(val binding: OrderViewItems3Binding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Each holder has one main-thread scope that is never cancelled. The coroutine launched on
         * it ends through its own loop condition, or is cancelled when the holder is bound again.
         */
        private val scope = CoroutineScope(Dispatchers.Main)
        /**
         * Null until the holder is first bound in the default design branch; each such bind then
         * creates a new main-looper Handler, and stopTimer only acts when this is non-null.
         */
        var handler: Handler? = null
        /**
         * Assigned together with handler in the default branch, so whenever handler is non-null
         * this is non-null too, which the !! in stopTimer relies on.
         */
        private var runnable: Runnable? = null
        /**
         * Refers to the latest background-colour loop, launched in the default branch for a
         * non-cancelled order; it is cancelled at the start of the next bind.
         */
        private var backgroundJob: Job? = null

        /**
         * Clears the previous order's timers, then sets the card up in one of three branches keyed
         * on designType. Each branch fills order number, customer name and the HH:mm order time,
         * builds a fresh OrderDataAdapter, tints the buttons and attaches listeners that capture
         * data and position. The single-click handlers change data.showDoneButton and
         * data.showHoldButton, so the Data object, not the view, keeps button visibility.
         */
        @SuppressLint("SetTextI18n")
        fun bind(
            data: Data,
            listener: OnOrderItemClickListener2,
            position: Int,
            adapter: OrderDetailsAdapter3,
            designType: String
        ) {
            KdsButtonEffects.applyCommonKdsButtonEffects(binding.root)
            KdsLateOrderAlarm.applyToOrderCard(binding.root, data)
            // Stops the previous order's ticker and background loop before this order starts its
            // own.
            stopTimer()
            // The old loop is suspended in its cancellable delay, so cancelling here ends it
            // before it can repaint this card with the previous order's times.
            backgroundJob?.cancel()

            // The icon shows only for a non-null, non-empty note.
            binding.noteIcon.visibility = if (data.kitchenOrder_note.isNullOrEmpty()) View.GONE else View.VISIBLE


            binding.noteIcon.setOnClickListener {
                listener.kitchenNoteOrderDialog(data.kitchenOrder_note ?: "")
            }


            KdsImageLoader.load(binding.ivImgSide, data.kitchenOrder_icon_image_file_bytes)

            // Set up the card based on the design type
            if (designType == "Completed") {

                // The completion time is parsed with the millisecond pattern first and with the
                // two-digit fraction pattern only if that throws ParseException; a value neither
                // pattern accepts, or a null completion time, shows "N/A". The output pattern here
                // has two spaces between month and hour, unlike the On Hold branch.
                val inputDateFormatMilliseconds = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                val inputDateFormatCentiSeconds = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.getDefault())
                val outputDateFormat = SimpleDateFormat("dd MMM  HH:mm", Locale.getDefault())
                var parsedDate: Date?
                var formattedDate: String?
                parsedDate = null
                // it.toString() lets the completion time be parsed as text whatever its type; each
                // try or catch block yields the formatted string or "N/A" as the value of the let.
                formattedDate = data.kitchenOrder_CompletedAtTime?.let {
                    try {
                        // Attempt parsing with milliseconds
                        parsedDate = inputDateFormatMilliseconds.parse(it.toString())
                        parsedDate?.let { parsed -> outputDateFormat.format(parsed) }
                    } catch (e: ParseException) {
                        // If parsing with milliseconds fails, attempt parsing with centiseconds
                        try {
                            parsedDate = inputDateFormatCentiSeconds.parse(it.toString())
                            parsedDate?.let { parsed -> outputDateFormat.format(parsed) }
                        } catch (e: ParseException) {
                            // If parsing with both formats fails, handle the error
                            e.printStackTrace()
                            "N/A"
                        }
                    }
                } ?: "N/A"
                binding.tvStatTime.text = formattedDate ?: "N/A"
                binding.tvOrderNo.text = "#"+data.kitchenOrder_OrderNumber
                binding.tvUserName.text = data.cusomterName
                // formatOrderTime shows only the hours and minutes of kitchenOrder_Date, so this
                // column keeps the order's start time while tvStatTime shows the completion time.
                binding.tvEndTime.text = formatOrderTime(data.kitchenOrder_Date)

                // Checkbox changes are written back to data.items or data.compoItems, chosen by
                // isItemType, so ticked lines stay ticked when this card is bound again.
                val orderDataAdapterr = OrderDataAdapter(data.items, data.compoItems, onCheckboxChanged = { index, isChecked, isItemType -> if (isItemType) {
                    data.items[index].isChecked = isChecked
                }
                else{
                    data.compoItems[index].isChecked = isChecked
                }})
                // A new LinearLayoutManager and adapter are set on every bind, replacing whatever
                // the nested list showed for the previous order.
                binding.rvOrderDetails.layoutManager = LinearLayoutManager(binding.root.context)
                binding.rvOrderDetails.adapter = orderDataAdapterr

                val buttonBackground = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap4)
                // The !! throws if the button_shap4 drawable cannot be loaded; the wrapped
                // drawable is tinted yellow3 and set as the Redo button background.
                val coloredButtonDrawable = DrawableCompat.wrap(buttonBackground!!)
                DrawableCompat.setTintList(coloredButtonDrawable, ContextCompat.getColorStateList(binding.root.context, R.color.yellow3))
                binding.btnDone.background = coloredButtonDrawable

                binding.tvDone.text = "Redo"
                KdsButtonEffects.forceRedoYellow(binding.btnDone)


                // Only Redo can show here, driven by data.showDoneButton; the hold button is
                // always hidden for completed orders.
                binding.btnDone.visibility = if(data.showDoneButton){View.VISIBLE}else{View.GONE}
                binding.btnHold.visibility = View.GONE

                // Set click listener for the button

                binding.btnDone.setOnClickListener {
                    // Sends the position captured at bind time, the full Data and the adapter name
                    // string "OrderDetailsAdapter3".
                    listener.reProcessOrderCliclk2(
                        data.kitchenOrderID,
                        position = position,adapterName = "OrderDetailsAdapter3",data)
                }


                // Cancelled orders get fixed backgrounds instead of the elapsed-time colours, and
                // disabling view and clLayout keeps their click listeners from firing on touch;
                // onDoubleClick also checks kitchenOrder_Canceled again.
                if (data.kitchenOrder_Canceled){

                    // The root tag is a state string set per branch: "none-non-non" for cancelled
                    // cards, and "Completed-Redo-non", "full-Done-UnHold" or "full-Done-Hold" for
                    // the others.
                    binding.root.tag = "none-non-non"
                    binding.clLayout.background = ContextCompat.getDrawable(binding.root.context, R.drawable.boader_radios5_4)
                    binding.clSideLayout.background = ContextCompat.getDrawable(binding.root.context, R.drawable.gradiend_shap2)
                    binding.view.isEnabled = false
                    binding.clLayout.isEnabled = false
                    binding.rvOrderDetails.isEnabled = false
                }
                else {
                    // Re-enabling is needed because a recycled holder may have been disabled while
                    // it showed an earlier cancelled order.
                    binding.root.tag = "Completed-Redo-non"
                    binding.view.isEnabled = true
                    binding.clLayout.isEnabled = true
                    binding.rvOrderDetails.isEnabled = true
                    // In this branch the colour is computed once at bind time and is not refreshed
                    // by a loop.
                    updateOrderBackground(data.kitchenOrder_Date,data.timeInMinutes_OrderShouldComplete)
                }

                // The same double-click handling is attached to both view and clLayout, so either
                // area triggers it. onSingleClick clears the flags on data as well, so the buttons
                // stay hidden after a rebind.
                binding.view.setOnClickListener(
                    DoubleClickListener(
                        onDoubleClick = {
                            if (!data.kitchenOrder_Canceled){
                                listener.reProcessDialog(orderData = data, designType = designType, position = position, adapterName = "OrderDetailsAdapter3")
                            }
                        },
                        onSingleClick = {
                            data.showDoneButton = false
                            data.showHoldButton = false
                            binding.btnDone.visibility = if(data.showDoneButton){View.VISIBLE}else{View.GONE}
                            binding.btnHold.visibility = if(data.showHoldButton){View.VISIBLE}else{View.GONE}
                        },
                    )
                )

                binding.clLayout.setOnClickListener(
                    DoubleClickListener(
                        onDoubleClick = {
                            if (!data.kitchenOrder_Canceled){
                                listener.reProcessDialog(orderData = data, designType = designType, position = position, adapterName = "OrderDetailsAdapter3")
                            }
                        },
                        onSingleClick = {
                            data.showDoneButton = false
                            data.showHoldButton = false
                            binding.btnDone.visibility = if(data.showDoneButton){View.VISIBLE}else{View.GONE}
                            binding.btnHold.visibility = if(data.showHoldButton){View.VISIBLE}else{View.GONE}
                        },
                    )
                )


            }else if(designType == "On Hold") {
                // This branch never reads kitchenOrder_Canceled, so held orders get the same tag,
                // colours and handlers whether cancelled or not.
                binding.root.tag = "full-Done-UnHold"

                val inputDateFormatMilliseconds = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                val inputDateFormatCentiSeconds = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.getDefault())
                val outputDateFormat = SimpleDateFormat("dd MMM HH:mm", Locale.getDefault())

                // A parse failure yields null from parsedDate?.let, and the elvis then turns it
                // into "N/A", so formattedDate is always a String here.
                val formattedDate = data.kitchenOrder_HoldedAtTime?.let {
                    val parsedDate = try {
                        inputDateFormatMilliseconds.parse(it.toString())
                    } catch (e: ParseException) {
                        try {
                            inputDateFormatCentiSeconds.parse(it.toString())
                        } catch (e: ParseException) {
                            e.printStackTrace()
                            null
                        }
                    }

                    parsedDate?.let { date ->
                        outputDateFormat.format(date)
                    }
                } ?: "N/A"

                // tvStatTime shows when the order was put on hold, as day, month and HH:mm, and
                // stays fixed because no ticker runs in this branch.
                binding.tvStatTime.text = formattedDate
                binding.tvOrderNo.text = "#"+data.kitchenOrder_OrderNumber
                binding.tvUserName.text = data.cusomterName
                binding.tvEndTime.text = formatOrderTime(data.kitchenOrder_Date)

                val orderDataAdapterr = OrderDataAdapter(data.items, data.compoItems, onCheckboxChanged = { index, isChecked, isItemType -> if (isItemType) {
                    data.items[index].isChecked = isChecked
                }
                else{
                    data.compoItems[index].isChecked = isChecked
                }})
                binding.rvOrderDetails.layoutManager = LinearLayoutManager(binding.root.context)
                binding.rvOrderDetails.adapter = orderDataAdapterr

                val buttonBackground = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap4)
                val coloredButtonDrawable = DrawableCompat.wrap(buttonBackground!!)
                DrawableCompat.setTintList(coloredButtonDrawable, ContextCompat.getColorStateList(binding.root.context, R.color.green4))
                binding.btnDone.background = coloredButtonDrawable
                binding.tvDone.text = "Done"
                KdsButtonEffects.forceDoneGreen(binding.btnDone)

                // Done and Hold each get their own wrapped button_shap4 drawable, tinted green4
                // and yellow4; the hold button is relabelled "UnHold" and its click calls
                // UnHoldOrderCliclk2.
                val buttonBackground2 = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap4)
                val coloredButtonDrawable2 = DrawableCompat.wrap(buttonBackground2!!)
                DrawableCompat.setTintList(coloredButtonDrawable2, ContextCompat.getColorStateList(binding.root.context, R.color.yellow4))
                binding.btnHold.background = coloredButtonDrawable2
                binding.tvHold.text = "UnHold"
                KdsButtonEffects.forceHoldYellow(binding.btnHold)

                // Both buttons follow the flags stored on data, which the single-click handlers
                // below set to false.
                binding.btnDone.visibility = if(data.showDoneButton){View.VISIBLE}else{View.GONE}
                binding.btnHold.visibility = if(data.showHoldButton){View.VISIBLE}else{View.GONE}

                // Colour is computed once from the order time and the completion limit; held
                // orders get no per-second refresh.
                updateOrderBackground(data.kitchenOrder_Date, data.timeInMinutes_OrderShouldComplete)


                binding.btnDone.setOnClickListener {
                    listener.doneOrderCliclk2(
                        data.kitchenOrderID,
                        position = position,adapterName = "OrderDetailsAdapter3",
                        data = data
                    )
                }

                binding.btnHold.setOnClickListener {
                    listener.UnHoldOrderCliclk2(
                        data.kitchenOrderID,
                        position = position,
                        adapterName = "OrderDetailsAdapter3",data = data
                    )
                }


                // Here onDoubleClick opens unHoldDialog with no cancellation check, while a single
                // click hides both buttons as in the other branches.
                binding.view.setOnClickListener(
                    DoubleClickListener(
                        onDoubleClick = {
                            listener.unHoldDialog(orderData = data, designType = designType, position = position, adapterName = "OrderDetailsAdapter3")
                        },
                        onSingleClick = {
                            data.showDoneButton = false
                            data.showHoldButton = false
                            binding.btnDone.visibility = if(data.showDoneButton){View.VISIBLE}else{View.GONE}
                            binding.btnHold.visibility = if(data.showHoldButton){View.VISIBLE}else{View.GONE}
                        },
                    )
                )


                binding.clLayout.setOnClickListener(
                    DoubleClickListener(
                        onDoubleClick = {
                            listener.unHoldDialog(orderData = data, designType = designType, position = position, adapterName = "OrderDetailsAdapter3")
                        },
                        onSingleClick = {
                            data.showDoneButton = false
                            data.showHoldButton = false
                            binding.btnDone.visibility = if(data.showDoneButton){View.VISIBLE}else{View.GONE}
                            binding.btnHold.visibility = if(data.showHoldButton){View.VISIBLE}else{View.GONE}
                        },
                    )
                )

            }
            else {

                // Both outcomes set the same tag, so kitchenOrder_IsThirdPartyTakeOutApp does not
                // change it; a cancelled order overwrites it below.
                if (data.kitchenOrder_IsThirdPartyTakeOutApp) {
                    binding.root.tag = "full-Done-Hold"
                } else {
                    binding.root.tag = "full-Done-Hold"
                }

                // A fresh Handler and Runnable are created on each bind; stopTimer at the top of
                // bind has already removed the previous runnable, so only one ticker per holder is
                // pending.
                handler = Handler(Looper.getMainLooper())
                runnable  = object : Runnable {
                    override fun run() {
                        // Each tick parses kitchenOrder_Date again with the millisecond pattern,
                        // then the two-digit fraction pattern; if both throw, the start is taken
                        // as now, so the display reads 00:00:00.
                        val currentTime = LocalDateTime.now()

                        val inputDateFormatWithMilliseconds = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")
                        val inputDateFormatWithCentiSeconds = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SS")
                        var parsedDate: LocalDateTime? = null
                        try {
                            parsedDate = data.kitchenOrder_Date?.let { LocalDateTime.parse(it, inputDateFormatWithMilliseconds) }
                        } catch (e: DateTimeParseException) {
                            try {
                                parsedDate = data.kitchenOrder_Date?.let { LocalDateTime.parse(it, inputDateFormatWithCentiSeconds) }
                            } catch (e: DateTimeParseException) {
                                e.printStackTrace()
                                parsedDate = LocalDateTime.now() // Default or error handling
                            }
                        }
                        val duration = Duration.between(parsedDate, currentTime)
                        // Hours are not wrapped at 24, while minutes and seconds are taken modulo
                        // 60. Example: 3725 seconds elapsed gives 1, 62 % 60 = 2 and 5, shown as
                        // "01:02:05"; 90000 seconds shows "25:00:00".
                        val hours = duration.toHours()
                        val minutes = duration.toMinutes() % 60
                        val seconds = duration.seconds % 60

                        val timeText = String.format("%02d:%02d:%02d", hours, minutes, seconds)
                        binding.tvStatTime.text = timeText
                        // The runnable posts itself again, so it repeats every second until
                        // stopTimer removes it on the next bind or when the view is recycled.
                        handler?.postDelayed(this, 1000) // Update every second
                    }
                }
                // post runs the first tick on the main thread's next loop, so the time appears
                // without waiting a full second.
                handler?.post(runnable!!)


                // The ticker above is already running, so cancelled orders still show an elapsed
                // time; only colours, tag and enabled state differ.
                if (data.kitchenOrder_Canceled){
                    binding.root.tag = "none-non-non"
                    binding.clLayout.background = ContextCompat.getDrawable(binding.root.context, R.drawable.boader_radios5_4)
                    binding.clSideLayout.background = ContextCompat.getDrawable(binding.root.context, R.drawable.gradiend_shap2)

                    binding.view.isEnabled = false
                    binding.clLayout.isEnabled = false
                    binding.rvOrderDetails.isEnabled = false
                }
                else {
                    // Re-enabled explicitly because this holder may have been disabled while
                    // showing a cancelled order before.
                    binding.view.isEnabled = true
                    binding.clLayout.isEnabled = true
                    binding.rvOrderDetails.isEnabled = true

                    // Paints the colour at once; the loop below then repaints it every second, so
                    // the card moves through the colour bands as time passes.
                    updateOrderBackground(data.kitchenOrder_Date,data.timeInMinutes_OrderShouldComplete)

                    // Start a coroutine to handle updating the background
                    backgroundJob = scope.launch {
                        // The loop checks once per second and ends after this holder loses its
                        // adapter position, for example after its item is removed, or when the
                        // holder is bound again.
                        while (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                            updateOrderBackground(data.kitchenOrder_Date,data.timeInMinutes_OrderShouldComplete)
                            delay(1000) // Update every second
                        }
                    }
                }


                binding.tvOrderNo.text = "#"+data.kitchenOrder_OrderNumber
                binding.tvUserName.text = data.cusomterName
                binding.tvEndTime.text = formatOrderTime(data.kitchenOrder_Date)

                // Same write-back of checkbox state into data as in the other branches.
                val orderDataAdapterr = OrderDataAdapter(data.items, data.compoItems, onCheckboxChanged = { index, isChecked, isItemType -> if (isItemType) {
                    data.items[index].isChecked = isChecked
                }
                else{
                        data.compoItems[index].isChecked = isChecked
                }})
                binding.rvOrderDetails.layoutManager = LinearLayoutManager(binding.root.context)
                binding.rvOrderDetails.adapter = orderDataAdapterr

                // done button
                val buttonBackground = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap4)
                val coloredButtonDrawable = DrawableCompat.wrap(buttonBackground!!)
                DrawableCompat.setTintList(coloredButtonDrawable, ContextCompat.getColorStateList(binding.root.context, R.color.green4))
                binding.btnDone.background = coloredButtonDrawable
                binding.tvDone.text = "Done"
                KdsButtonEffects.forceDoneGreen(binding.btnDone)

                // hold button
                val buttonBackground2 = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap4)
                val coloredButtonDrawable2 = DrawableCompat.wrap(buttonBackground2!!)
                DrawableCompat.setTintList(coloredButtonDrawable2, ContextCompat.getColorStateList(binding.root.context, R.color.yellow4))
                binding.btnHold.background = coloredButtonDrawable2
                binding.tvHold.text = "Hold"
                KdsButtonEffects.forceHoldYellow(binding.btnHold)


                // Visibility comes from the flags on data, so a card whose buttons were hidden by
                // a single click stays without them after rebinding; this adapter only ever sets
                // the flags to false.
                binding.btnDone.visibility = if(data.showDoneButton){View.VISIBLE}else{View.GONE}
                binding.btnHold.visibility = if(data.showHoldButton){View.VISIBLE}else{View.GONE}

                binding.btnDone.setOnClickListener {
                    listener.doneOrderCliclk2(
                        data.kitchenOrderID,
                        position = position,
                        adapterName = "OrderDetailsAdapter3",data = data
                    )
                }

                binding.btnHold.setOnClickListener {
                    // Like Done, Hold sends the bind-time position and the full Data, here to
                    // holdOrderCliclk2.
                    listener.holdOrderCliclk2(
                        data.kitchenOrderID,
                        position = position,
                        adapterName = "OrderDetailsAdapter3",data)
                }


                // onSingleClick hides both buttons and clears the flags on data, keeping the
                // buttons hidden when the row is bound again.
                binding.view.setOnClickListener(
                    DoubleClickListener(
                        onDoubleClick = {
                            if (!data.kitchenOrder_Canceled){
                                // doublaItemClick2 is only reached for non-cancelled orders, which
                                // are also the only ones whose view and clLayout are enabled.
                                listener.doublaItemClick2(orderData = data, position = position, adapterName = "OrderDetailsAdapter3")
                            }

                        },
                        onSingleClick = {
                            data.showDoneButton = false
                            data.showHoldButton = false
                            binding.btnDone.visibility = if(data.showDoneButton){View.VISIBLE}else{View.GONE}
                            binding.btnHold.visibility = if(data.showHoldButton){View.VISIBLE}else{View.GONE}
                        },
                    )
                )


                binding.clLayout.setOnClickListener(
                    DoubleClickListener(
                        onDoubleClick = {
                            if (!data.kitchenOrder_Canceled){
                                listener.doublaItemClick2(orderData = data, position = position, adapterName = "OrderDetailsAdapter3")
                            }
                        },
                        onSingleClick = {
                            data.showDoneButton = false
                            data.showHoldButton = false
                            binding.btnDone.visibility = if(data.showDoneButton){View.VISIBLE}else{View.GONE}
                            binding.btnHold.visibility = if(data.showHoldButton){View.VISIBLE}else{View.GONE}
                        },
                    )
                )


            }
        }

        /**
         * Chooses one of three border drawables for both clLayout and clSideLayout by how much of
         * timeInMinutesOrderShouldComplete has passed since kitchenOrderDate. A limit of zero or
         * less skips parsing and uses boader_radios5_3, which also keeps the division below from
         * dividing by zero.
         */
        private fun updateOrderBackground(kitchenOrderDate: String?, timeInMinutesOrderShouldComplete: Int) {

            if (timeInMinutesOrderShouldComplete > 0) {

                val inputDateFormatWithMilliseconds = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")
                val inputDateFormatWithCentiSeconds = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SS")
                var parsedDate: LocalDateTime
                // The order time is tried with the millisecond pattern, then the two-digit
                // fraction pattern; if both throw DateTimeParseException, the start is taken as
                // now, which gives an elapsed share of 0 and boader_radios5_3.
                try {
                    parsedDate = kitchenOrderDate?.let {
                        LocalDateTime.parse(it, inputDateFormatWithMilliseconds)
                    }!!
                } catch (e: DateTimeParseException) {
                    try {
                        parsedDate = kitchenOrderDate?.let {
                            LocalDateTime.parse(it, inputDateFormatWithCentiSeconds)
                        }!!
                    } catch (e: DateTimeParseException) {
                        e.printStackTrace()
                        parsedDate = LocalDateTime.now() // Default or error handling
                    }
                }
                // The parsed time carries no zone, so it is read as device-local time before being
                // compared with System.currentTimeMillis.
                val epochMilli = parsedDate.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                val currentTime = System.currentTimeMillis()

                // Elapsed time as a percentage of the expected completion time
                val elapsedPercentage = (currentTime - epochMilli) / (60 * 1000) * 100 / timeInMinutesOrderShouldComplete
                // Bands: 0 to 69 gives boader_radios5_3, 70 to 80 gives boader_radios5_2, and 81
                // to 100, anything above 100 and any negative value give boader_radios5. With
                // limit 20, 13 min 59 s maps to 65, 16 min to 80 and 17 min to 85.
                val backgroundResource = when {
                    elapsedPercentage in 0 until 70 -> R.drawable.boader_radios5_3
                    elapsedPercentage in 70..80 -> R.drawable.boader_radios5_2
                    elapsedPercentage in 81..100 -> R.drawable.boader_radios5
                    else -> R.drawable.boader_radios5
                }
                binding.clLayout.background =
                    ContextCompat.getDrawable(binding.root.context, backgroundResource)
                binding.clSideLayout.background =
                    ContextCompat.getDrawable(binding.root.context, backgroundResource)


            } else {

                // Without a positive limit there is no elapsed share to compute, so the card stays
                // in the first band's drawable.
                val backgroundResource = R.drawable.boader_radios5_3
                binding.clLayout.background =
                    ContextCompat.getDrawable(binding.root.context, backgroundResource)
                binding.clSideLayout.background =
                    ContextCompat.getDrawable(binding.root.context, backgroundResource)

            }
        }

        /**
         * The annotation matches the java.time classes used here, which need Build.VERSION_CODES.O
         * or later.
         */
        @RequiresApi(Build.VERSION_CODES.O)
        private fun formatOrderTime(orderTimeString: String): String {
            // ISO_LOCAL_DATE_TIME accepts zero to nine fraction digits, so both the millisecond
            // and two-digit forms parse; a string it rejects throws DateTimeParseException, which
            // this method does not catch.
            val orderDateTime = LocalDateTime.parse(orderTimeString, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            val formatter = DateTimeFormatter.ofPattern("HH:mm")
            return orderDateTime.format(formatter)
        }


        /**
         * Removes the pending ticks of the current runnable from handler; the safe call skips the
         * whole expression, including the !!, while no ticker has been created. backgroundJob is
         * not touched here.
         */
        fun stopTimer() {

            handler?.removeCallbacks(runnable!!)
        }
    }
}
