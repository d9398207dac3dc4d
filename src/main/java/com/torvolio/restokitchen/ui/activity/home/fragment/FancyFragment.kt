/*
 * Shows kitchen orders as cards in two lists, a main list and a selected list, and turns card taps
 * into server calls that complete, re-process, hold, release or cancel an order. HomeActivity
 * pushes each refresh through updateData, updateDataWithState or updateDataOnBack. showOrders
 * splits the orders by the ids in the companion list selectedOrderIds, and setAdapters builds
 * adapters for the current orientation over the two shared lists. Callbacks from the four listener
 * interfaces lead into completeOrderApi, holdOrderApi and cancelOrderApi, or into the order and
 * print dialogs. Each call first checks the stored session, and moveOrderOut drops the order and
 * hands it back to HomeActivity only after the server reports success.
 */
package com.torvolio.restokitchen.ui.activity.home.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.torvolio.restokitchen.R
import com.torvolio.restokitchen.apiclient.APIclient
import com.torvolio.restokitchen.apiclient.ApiService
import com.torvolio.restokitchen.base.BaseFragment
import com.torvolio.restokitchen.comman.DialogUtils
import com.torvolio.restokitchen.comman.Utils
import com.torvolio.restokitchen.databinding.FragmentFancyBinding
import com.torvolio.restokitchen.databinding.OrderViewDialogBinding
import com.torvolio.restokitchen.databinding.PrintViewDialogBinding
import com.torvolio.restokitchen.ui.activity.home.HomeActivity
import com.torvolio.restokitchen.ui.activity.home.adapter.KdsImageLoader
import com.torvolio.restokitchen.ui.activity.home.adapter.OnOrderItemClickListener
import com.torvolio.restokitchen.ui.activity.home.adapter.OnOrderItemClickListener2
import com.torvolio.restokitchen.ui.activity.home.adapter.OnOrderItemClickListener4
import com.torvolio.restokitchen.ui.activity.home.adapter.OrderDataAdapter
import com.torvolio.restokitchen.ui.activity.home.adapter.OrderDetailsAdapter
import com.torvolio.restokitchen.ui.activity.home.adapter.OrderDetailsAdapter3
import com.torvolio.restokitchen.ui.activity.home.adapter.OrderDetailsAdapter4
import com.torvolio.restokitchen.ui.activity.home.adapter.PriorityItemClickListener
import com.torvolio.restokitchen.ui.activity.home.adapter.PrioritySelectedAdapter
import com.torvolio.restokitchen.ui.activity.home.fragment.model.BasicOrderComplateResponce
import com.torvolio.restokitchen.ui.activity.home.fragment.model.CompleteOrderRequest
import com.torvolio.restokitchen.ui.activity.home.fragment.model.FencyOrderHoldRespone
import com.torvolio.restokitchen.ui.activity.home.fragment.model.HoldOrderRequest
import com.torvolio.restokitchen.ui.activity.home.model.CancelOrderRequest
import com.torvolio.restokitchen.ui.activity.home.model.CancelOrderResponce
import com.torvolio.restokitchen.ui.activity.home.model.Data

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fancy mode: order cards for one state at a time ("" for open orders, "On Hold" or "Completed"),
 * plus a second list of orders the cook tapped to keep in front. Landscape shows both lists with
 * OrderDetailsAdapter and PrioritySelectedAdapter, portrait with OrderDetailsAdapter3 and
 * OrderDetailsAdapter4.
 */
class FancyFragment : BaseFragment<FragmentFancyBinding>(), OnOrderItemClickListener,
    OnOrderItemClickListener2, OnOrderItemClickListener4, PriorityItemClickListener {

    /**
     * Ticks the open order dialog's timer. Null once the view is destroyed, which stops the timer.
     */
    var handler: Handler? = null
    /**
     * Card design for the shown orders: "" for open orders, "On Hold" or "Completed". Every
     * adapter gets it, and updateEmptyMessage picks its text by it; any other value gets the
     * open-orders text.
     */
    private var currentDesign = ""
    /**
     * Main list; each new adapter is handed this same list object, so showOrders refills it in
     * place instead of replacing it.
     */
    private val fancyOrders = mutableListOf<Data>()
    /**
     * Orders the cook has picked. Each showOrders call rebuilds it from selectedOrderIds, so after
     * that call each incoming order sits in exactly one of the two lists.
     */
    private val selectedOrders = mutableListOf<Data>()
    /**
     * Kept for notifyItemInserted and notifyItemChanged; the landscape main adapter is not stored,
     * and only setAdapters replaces it.
     */
    private var prioritySelectedAdapter: PrioritySelectedAdapter? = null
    private var orderDetailsAdapter3: OrderDetailsAdapter3? = null
    private var orderDetailsAdapter4: OrderDetailsAdapter4? = null

    /**
     * attachToParent is false, so the inflated root is returned without being added to container.
     */
    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentFancyBinding =
        FragmentFancyBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before setAdapters, so dialog timers can post to the main thread, where they may
        // update views.
        handler = Handler(Looper.getMainLooper())
        // Layout managers go on all four lists, portrait and landscape, because setAdapters fills
        // only the pair for the current orientation.
        binding.rvFancyOrders.layoutManager = LinearLayoutManager(requireContext())
        binding.rvSelectedOrders.layoutManager = LinearLayoutManager(requireContext())
        binding.rvFancyOrdersLand.layoutManager = LinearLayoutManager(requireContext())
        binding.rvSelectedOrdersLand.layoutManager = LinearLayoutManager(requireContext())
        // Shows lists kept by showOrders calls that arrived while there was no view.
        setAdapters()
    }

    /**
     * Open orders: called on refreshes while no Completed or On Hold view is chosen.
     */
    fun updateData(newData: List<Data>) {
        showOrders(newData, "")
    }

    /**
     * state is "On Hold" or "Completed" and picks the card design for newData.
     */
    fun updateDataWithState(newData: List<Data>, state: String) {
        // A state other than the two known strings still reaches the adapters, and the empty
        // message falls back to the open-orders text.
        showOrders(newData, state)
    }

    /**
     * The Back button of the Completed or On Hold view: open orders again.
     */
    fun updateDataOnBack(newData: List<Data>) {
        showOrders(newData, "")
    }

    /**
     * Orders whose id is in selectedOrderIds go to the selected list, the rest to the main list.
     * The lists are kept even without a view, so the next onViewCreated shows them.
     */
    private fun showOrders(newData: List<Data>, design: String) {
        // Set first, because setAdapters passes it to the new adapters.
        currentDesign = design
        selectedOrders.clear()
        // Matching is by id text, not by object, so the selection survives refreshes. Example:
        // selectedOrderIds ["12"] with incoming ids 12 and 15 gives selected [12] and main [15].
        selectedOrders.addAll(newData.filter { selectedOrderIds.contains(it.kitchenOrderID.toString()) })
        fancyOrders.clear()
        // Both lists keep the order of newData, and any duplicates in newData are kept too.
        fancyOrders.addAll(newData.filter { !selectedOrderIds.contains(it.kitchenOrderID.toString()) })
        setAdapters()
    }

    /**
     * Both adapters share this fragment's lists; OrderDetailsAdapter removes a selected card from
     * fancyOrders itself.
     */
    private fun setAdapters() {
        // Without a view only the lists change; onViewCreated calls this again later.
        if (_binding == null) return
        // Orientation is read on each call, so a refresh after a rotation builds adapters for the
        // new layout.
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        binding.portMode.visibility = if (isPortrait) View.VISIBLE else View.GONE
        binding.landMode.visibility = if (isPortrait) View.GONE else View.VISIBLE
        if (isPortrait) {
            // A new adapter is made on every call, so a change of currentDesign takes effect; only
            // the pair for this orientation is built.
            orderDetailsAdapter3 = OrderDetailsAdapter3(fancyOrders, this, currentDesign)
            binding.rvFancyOrders.adapter = orderDetailsAdapter3
            orderDetailsAdapter4 = OrderDetailsAdapter4(selectedOrders, this, currentDesign)
            binding.rvSelectedOrders.adapter = orderDetailsAdapter4
        } else {
            binding.rvFancyOrdersLand.adapter = OrderDetailsAdapter(fancyOrders, this, currentDesign)
            prioritySelectedAdapter = PrioritySelectedAdapter(selectedOrders, this, currentDesign)
            binding.rvSelectedOrdersLand.adapter = prioritySelectedAdapter
        }
        updateEmptyMessage(isPortrait)
    }

    private fun updateEmptyMessage(isPortrait: Boolean) {
        val emptyMessage = if (isPortrait) binding.tvEmptyMessage else binding.tvEmptyMessageLand
        val otherMessage = if (isPortrait) binding.tvEmptyMessageLand else binding.tvEmptyMessage
        // The message of the hidden layout is always hidden, so at most one message shows.
        otherMessage.visibility = View.GONE
        // Shown only when both lists are empty; a single selected order is enough to hide it.
        emptyMessage.visibility = if (fancyOrders.isEmpty() && selectedOrders.isEmpty()) View.VISIBLE else View.GONE
        emptyMessage.text = when (currentDesign) {
            "Completed" -> "No Completed Orders !"
            "On Hold" -> "No On Hold Orders !"
            else -> "No orders yet, try to push your marketing team !"
        }
    }

    /**
     * Drops the order from both lists and the selection once the server accepted the change, then
     * hands it to HomeActivity, which replaces it in dataList.
     */
    private fun moveOrderOut(orderData: Data) {
        // Removing the id keeps the next showOrders from pulling this order back into the selected
        // list.
        selectedOrderIds.removeAll(MovedOutOrderIdMatch(orderData.kitchenOrderID.toString()))
        // Removal is by id, so it works for any object that carries the same id, including the one
        // cancelOrderApi takes from HomeActivity.dataList.
        fancyOrders.removeAll { it.kitchenOrderID == orderData.kitchenOrderID }
        selectedOrders.removeAll { it.kitchenOrderID == orderData.kitchenOrderID }
        // The lists are redrawn before the activity call; when the activity is not a HomeActivity,
        // only this local removal happens.
        setAdapters()
        (activity as? HomeActivity)?.reFreshScreenWithOrder(orderData)
    }

    // Main list, landscape (OrderDetailsAdapter)

    /**
     * A single tap moves the order to the selected list. Returning true lets the adapter remove
     * the card from the main list.
     */
    override fun onOrderItemClick(orderData: Data, design: String, index: Int): Boolean {
        // Returns false when selectedOrders already holds a SelectedOrderMatch hit, so the order
        // is never added twice.
        if (selectedOrders.any(SelectedOrderMatch(orderData.kitchenOrderID))) return false
        // The id goes into the companion list as text, which showOrders and
        // singleItemClickPriority compare against.
        selectedOrderIds.add(orderData.kitchenOrderID.toString())
        selectedOrders.add(orderData)
        // Only the landscape selected adapter is notified, at the index just appended: with two
        // orders already selected, the new one is at 2. A null adapter skips the notify.
        prioritySelectedAdapter?.notifyItemInserted(selectedOrders.size - 1)
        return true
    }

    override fun kitchenNoteOrderClick(note: String) {
        HomeActivity.receiptNoteDialog.showDialog(note)
    }

    /**
     * Like every action callback here, this returns true at once; the lists change only later, in
     * moveOrderOut, once the server accepts.
     */
    override fun holdOrderCliclk(orderId: Int, index: Int, adapterName: String, data: Data): Boolean {
        holdOrderApi(data, true)
        return true
    }

    override fun unHoldOrderCliclk(orderId: Int, index: Int, adapterName: String, data: Data): Boolean {
        holdOrderApi(data, false)
        return true
    }

    /**
     * Redo: completeOrderApi with false, which calls reProcessOrderApi.
     */
    override fun reProcessOrderCliclk(orderId: Int, index: Int, adapterName: String, data: Data): Boolean {
        completeOrderApi(data, false)
        return true
    }

    override fun doneOrderCliclk(orderId: Int, index: Int, adapterName: String, data: Data): Boolean {
        completeOrderApi(data, true)
        return true
    }

    /**
     * In landscape a double tap opens the full order dialog; the portrait adapters instead show
     * buttons on the card.
     */
    override fun doublaItemClick(orderData: Data, index: Int, adapterName: String): Boolean {
        orderViewDialog(orderData, index, adapterName)
        return true
    }

    /**
     * The design text is fixed here, so the dialog offers only Redo.
     */
    override fun doublClickOnComplate(orderData: Data, index: Int, adapterName: String): Boolean {
        complateViewDialog(orderData, "Completed", index, adapterName)
        return true
    }

    /**
     * Any designType other than "Completed" gives the held-order buttons.
     */
    override fun doublClickOnHold(orderData: Data, index: Int, adapterName: String): Boolean {
        complateViewDialog(orderData, "On Hold", index, adapterName)
        return true
    }

    /**
     * Also reached from the Cancel buttons of both dialogs; only orderId is used.
     */
    override fun cancelClick(orderId: Int, index: Int, adapterName: String): Boolean {
        cancelOrderApi(orderId)
        return true
    }

    // Main list, portrait (OrderDetailsAdapter3)

    override fun kitchenNoteOrderDialog(note: String) {
        HomeActivity.receiptNoteDialog.showDialog(note)
    }

    /**
     * Portrait main list: the same actions as the landscape callbacks, with position and
     * adapterName unused.
     */
    override fun holdOrderCliclk2(orderId: Int, position: Int, adapterName: String, data: Data): Boolean {
        holdOrderApi(data, true)
        return true
    }

    override fun UnHoldOrderCliclk2(orderId: Int, position: Int, adapterName: String, data: Data): Boolean {
        holdOrderApi(data, false)
        return true
    }

    override fun reProcessOrderCliclk2(orderId: Int, position: Int, adapterName: String, data: Data): Boolean {
        completeOrderApi(data, false)
        return true
    }

    override fun doneOrderCliclk2(orderId: Int, position: Int, adapterName: String, data: Data): Boolean {
        completeOrderApi(data, true)
        return true
    }

    /**
     * A double tap shows the card's Done and Hold buttons; a single tap hides them again.
     */
    override fun doublaItemClick2(orderData: Data, position: Int, adapterName: String): Boolean {
        // The flags are set on the Data object and only this row is redrawn; nothing in this
        // fragment clears them.
        orderData.showDoneButton = true
        orderData.showHoldButton = true
        orderDetailsAdapter3?.notifyItemChanged(position)
        return true
    }

    /**
     * designType comes from the adapter and decides the dialog's buttons: "Completed" gives Redo,
     * anything else gives the held set.
     */
    override fun unHoldDialog(orderData: Data, designType: String, position: Int, adapterName: String): Boolean {
        complateViewDialog(orderData, designType, position, adapterName)
        return true
    }

    override fun reProcessDialog(orderData: Data, designType: String, position: Int, adapterName: String): Boolean {
        complateViewDialog(orderData, designType, position, adapterName)
        return true
    }

    // Selected list, portrait (OrderDetailsAdapter4)

    /**
     * A single tap on a selected card puts it back in the main list.
     */
    override fun onOrderItemClick4(orderData: Data): Boolean {
        // singleItemClickPriority does not use design, size or index; indexOf gives -1 when the
        // order is not in the list.
        return singleItemClickPriority(orderData, "", selectedOrders.size, selectedOrders.indexOf(orderData))
    }

    override fun kitchenNoteOrderDialog4(note: String) {
        HomeActivity.receiptNoteDialog.showDialog(note)
    }

    /**
     * Portrait selected list: the same actions, routed by the Data argument rather than by
     * orderId.
     */
    override fun holdOrderCliclk4(orderId: Int, position: Int, adapterName: String, data: Data): Boolean {
        holdOrderApi(data, true)
        return true
    }

    override fun UnholdOrderCliclk4(orderId: Int, index: Int, adapterName: String, dataOne: Data): Boolean {
        holdOrderApi(dataOne, false)
        return true
    }

    override fun reduOrderCliclk4(orderId: Int, index: Int, adapterName: String, dataOne: Data): Boolean {
        completeOrderApi(dataOne, false)
        return true
    }

    override fun doneOrderCliclk4(orderId: Int, index: Int, adapterName: String, dataOne: Data): Boolean {
        completeOrderApi(dataOne, true)
        return true
    }

    override fun doublaItemClick4(orderData: Data, index: Int, adapterName: String): Boolean {
        orderData.showDoneButton = true
        orderData.showHoldButton = true
        // Redraws the row only in the portrait selected list.
        orderDetailsAdapter4?.notifyItemChanged(index)
        return true
    }

    override fun unHoldDialog4(orderData: Data, designType: String, position: Int, adapterName: String): Boolean {
        complateViewDialog(orderData, designType, position, adapterName)
        return true
    }

    override fun reProcessDialog4(orderData: Data, designType: String, position: Int, adapterName: String): Boolean {
        complateViewDialog(orderData, designType, position, adapterName)
        return true
    }

    // Selected list, landscape (PrioritySelectedAdapter)

    override fun holdPriyority(orderid: Int, index: Int, adapterName: String, data: Data): Boolean {
        // Landscape selected list: the same routing as the portrait callbacks.
        holdOrderApi(data, true)
        return true
    }

    override fun reProcessOrderPriyority(orderid: Int, index: Int, adapterName: String, data: Data): Boolean {
        completeOrderApi(data, false)
        return true
    }

    override fun unHoldOrderPriyority(orderid: Int, index: Int, adapterName: String, data: Data): Boolean {
        holdOrderApi(data, false)
        return true
    }

    override fun donePriyority(orderId: Int, index: Int, adapterName: String, data: Data): Boolean {
        completeOrderApi(data, true)
        return true
    }

    /**
     * Cancel works from orderId alone; cancelOrderApi finds the order again in
     * HomeActivity.dataList.
     */
    override fun CancelOrderPriyority(orderId: Int, index: Int, adapterName: String): Boolean {
        cancelOrderApi(orderId)
        return true
    }

    override fun kitchenNoteOrderPriyority(note: String) {
        HomeActivity.receiptNoteDialog.showDialog(note)
    }

    /**
     * Puts a selected order back at the end of the main list.
     */
    override fun singleItemClickPriority(orderData: Data, design: String, size: Int, index: Int): Boolean {
        val orderIdText = orderData.kitchenOrderID.toString()
        // An order whose id is not selected is left alone, and false is returned.
        if (selectedOrderIds.none(SelectedOrderIdMatch(orderIdText))) return false
        // Every copy of the id is removed, so a duplicate cannot keep the order selected.
        selectedOrderIds.removeAll(DeselectedOrderIdMatch(orderIdText))
        selectedOrders.removeAll(DeselectedOrderMatch(orderData.kitchenOrderID))
        // Appended at the end of the main list; the next showOrders puts it back at its place in
        // newData.
        fancyOrders.add(orderData)
        // New adapters redraw both lists, so no single-item notify is needed.
        setAdapters()
        return true
    }

    override fun doublaItemClickPriority(orderData: Data, index: Int, adapterName: String): Boolean {
        orderViewDialog(orderData, index, adapterName)
        return true
    }

    override fun doublPriyorityComplate(orderData: Data, index: Int, adapterName: String): Boolean {
        complateViewDialog(orderData, "Completed", index, adapterName)
        return true
    }

    override fun doublPriyorityOnHold(orderData: Data, index: Int, adapterName: String): Boolean {
        complateViewDialog(orderData, "On Hold", index, adapterName)
        return true
    }

    // Dialogs

    /**
     * Fills what the open-order and finished-order dialogs share: header, items, note, print and
     * close.
     */
    private fun orderDialog(dialogBinding: OrderViewDialogBinding, orderData: Data): AlertDialog {
        // Built first so the close button's listener can capture it.
        val alertDialog = AlertDialog.Builder(requireContext(), R.style.CustomDialogStyle3)
            .setView(dialogBinding.root)
            .create()
        dialogBinding.tvOrderNo.text = "#${orderData.kitchenOrder_OrderNumber}"
        dialogBinding.tvUserName.text = orderData.cusomterName
        // Hours and minutes of the order time, so 14:05:33 shows 14:05; a missing or unreadable
        // time leaves the field blank.
        dialogBinding.tvEndTime.text = parseOrderTime(orderData.kitchenOrder_Date)?.format(DateTimeFormatter.ofPattern("HH:mm")) ?: ""
        KdsImageLoader.load(dialogBinding.ivImg, orderData.kitchenOrder_icon_image_file_bytes)
        dialogBinding.rvOrderDetails.layoutManager = LinearLayoutManager(requireContext())
        // Hidden when the note is null or empty.
        dialogBinding.noteBtn.visibility = if (orderData.kitchenOrder_note.isNullOrEmpty()) View.GONE else View.VISIBLE
        dialogBinding.noteBtn.setOnClickListener { HomeActivity.receiptNoteDialog.showDialog(orderData.kitchenOrder_note) }
        // Ticks made in this dialog stay on orderData's items, and the print dialog reads them
        // when printing.
        dialogBinding.acbPrintBtn.setOnClickListener { printDialog(orderData) }
        // Only the close button is wired here; the callers add their own action buttons before
        // showing the dialog.
        dialogBinding.ivCancelBtn.setOnClickListener { alertDialog.dismiss() }
        return alertDialog
    }

    /**
     * An open order: a running timer, and Done, Hold and Cancel.
     */
    private fun orderViewDialog(orderData: Data, index: Int, adapterName: String) {
        val dialogBinding = OrderViewDialogBinding.inflate(layoutInflater)
        val alertDialog = orderDialog(dialogBinding, orderData)
        dialogBinding.rvOrderDetails.adapter = OrderDataAdapter(
            orderData.items, orderData.compoItems, false, null, OrderViewCheckboxListener(orderData)
        )

        // An order time that cannot be read counts from now.
        val orderCreatedAtMillis = parseOrderTime(orderData.kitchenOrder_Date)
            ?.atZone(ZoneId.systemDefault())?.toInstant()?.toEpochMilli() ?: System.currentTimeMillis()
        // Starts the elapsed-time display from orderCreatedAtMillis; with no handler, as after
        // onDestroyView, nothing is posted.
        val timerRunnable = OrderViewDialogTimer(dialogBinding, this, orderCreatedAtMillis)
        handler?.post(timerRunnable)
        // Removing it on dismiss stops the ticking of a closed dialog; onDestroyView stops one
        // still open.
        alertDialog.setOnDismissListener { handler?.removeCallbacks(timerRunnable) }

        // Each button starts its server call and dismisses the dialog at once, without waiting for
        // the reply.
        dialogBinding.acbDoneBtn.setOnClickListener {
            completeOrderApi(orderData, true)
            alertDialog.dismiss()
        }
        dialogBinding.acbHoldBtn.setOnClickListener {
            holdOrderApi(orderData, true)
            alertDialog.dismiss()
        }
        dialogBinding.acbCancelOrderBtn.setOnClickListener {
            // Goes through cancelClick, the same path as a card's cancel button.
            cancelClick(orderData.kitchenOrderID, index, adapterName)
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * A completed order offers only Redo. A held one offers Done, UnHold and Cancel. The time
     * shown is when it was completed or put on hold.
     */
    private fun complateViewDialog(orderData: Data, designType: String, index: Int, adapterName: String) {
        val dialogBinding = OrderViewDialogBinding.inflate(layoutInflater)
        val alertDialog = orderDialog(dialogBinding, orderData)
        dialogBinding.rvOrderDetails.adapter = OrderDataAdapter(
            orderData.items, orderData.compoItems, false, null, CompleteViewCheckboxListener(orderData)
        )

        // Only the exact text "Completed" counts; every other designType is treated as held.
        val isCompleted = designType == "Completed"
        // The time is turned into text before parsing. An unreadable one shows N/A, so does a
        // completed time cleared to "" by a re-process; otherwise it shows day, short month name
        // and hours:minutes.
        val statTime = if (isCompleted) orderData.kitchenOrder_CompletedAtTime else orderData.kitchenOrder_HoldedAtTime
        dialogBinding.tvStatTime.text =
            parseOrderTime(statTime?.toString())?.format(DateTimeFormatter.ofPattern("dd MMM HH:mm")) ?: "N/A"

        dialogBinding.acbDoneBtn.text = if (isCompleted) "Redo" else "Done"
        dialogBinding.acbDoneBtn.setOnClickListener {
            // Redo re-processes a completed order; Done completes a held one.
            completeOrderApi(orderData, !isCompleted)
            alertDialog.dismiss()
        }
        dialogBinding.acbHoldBtn.text = "UnHold"
        // Completed orders get only Redo, so UnHold and Cancel are hidden.
        dialogBinding.acbHoldBtn.visibility = if (isCompleted) View.GONE else View.VISIBLE
        dialogBinding.acbHoldBtn.setOnClickListener {
            holdOrderApi(orderData, false)
            alertDialog.dismiss()
        }
        dialogBinding.acbCancelOrderBtn.visibility = if (isCompleted) View.GONE else View.VISIBLE
        dialogBinding.acbCancelOrderBtn.setOnClickListener {
            cancelClick(orderData.kitchenOrderID, index, adapterName)
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * Ticked items and combos are printed or shown; with nothing ticked, the whole order.
     */
    private fun printDialog(orderData: Data) {
        val printBinding = PrintViewDialogBinding.inflate(layoutInflater)
        val alertDialog = AlertDialog.Builder(requireContext(), R.style.CustomDialogStyle3)
            .setView(printBinding.root)
            .create()
        printBinding.rvOrderDetails.layoutManager = LinearLayoutManager(requireContext())
        printBinding.rvOrderDetails.adapter = OrderDataAdapter(
            orderData.items, orderData.compoItems, true, null, PrintCheckboxListener(orderData)
        )

        printBinding.ivCancelBtn.setOnClickListener { alertDialog.dismiss() }
        printBinding.acbPrintBtn.setOnClickListener {
            // The ticks are read into new lists when Print is tapped, so later ticks do not change
            // a print already started.
            val selectedItems = orderData.items.filter { it.isChecked }.toMutableList()
            val selectedCombos = orderData.compoItems.filter { it.isChecked }.toMutableList()
            // Runs in the view's lifecycle scope, so it is cancelled if the view is destroyed
            // first.
            viewLifecycleOwner.lifecycleScope.launch {
                printOrderReceipt(selectedItems, selectedCombos, selectedItems, orderData)
            }
            // Dismissed right away, not after the print ends.
            alertDialog.dismiss()
        }
        // Unlike Print, Show receipt keeps the dialog open.
        printBinding.showReceipt.setOnClickListener {
            val selectedItems = orderData.items.filter { it.isChecked }.toMutableList()
            val selectedCombos = orderData.compoItems.filter { it.isChecked }.toMutableList()
            viewLifecycleOwner.lifecycleScope.launch {
                showOrderReceipt(selectedItems, selectedCombos, selectedItems, orderData)
            }
        }
        printBinding.printTest.setOnClickListener { HomeActivity.printerManager.testPrintText() }
        alertDialog.show()
    }

    /**
     * Elapsed time since startMillis as HH:MM:SS; hours are not wrapped at 24.
     */
    fun formatElapsedTime(startMillis: Long): String {
        // Whole seconds by integer division. Example: 3,725,000 ms gives 3725 s, shown as
        // 01:02:05; 90,000 s shows 25:00:00.
        val elapsedSeconds = (System.currentTimeMillis() - startMillis) / 1000
        return String.format("%02d:%02d:%02d", elapsedSeconds / 3600, elapsedSeconds / 60 % 60, elapsedSeconds % 60)
    }

    /**
     * Any ISO local date-time, with or without fraction digits; null when it cannot be read.
     */
    private fun parseOrderTime(dateText: String?): LocalDateTime? {
        return try {
            // A null text returns null before parsing. The text needs a T between date and time
            // and no zone or offset, so a bare "14:05" or a trailing Z gives null.
            LocalDateTime.parse(dateText ?: return null)
        } catch (e: DateTimeParseException) {
            null
        }
    }

    // Server calls

    private fun getCurrentPersonalId(): Int {
        val personalId = appPreferences.getString("Personal_ID", "")
        // Example: Personal_ID2 "7" with Personal_ID "3" gives 7; a blank Personal_ID2 gives 3; a
        // non-numeric Personal_ID2 gives 0, not Personal_ID.
        val personalId2 = appPreferences.getString("Personal_ID2", "")
        // A non-blank Personal_ID2 wins, as in BasicFragment.
        return if (personalId2.isNotBlank()) personalId2.toIntOrNull() ?: 0 else personalId.toIntOrNull() ?: 0
    }

    /**
     * Every order action needs a positive staff id, a positive kitchen id and a token.
     */
    private fun isSessionValid(personalId: Int, kitchenId: Int, token: String): Boolean {
        // The 0 from an unreadable id ends up here, so a bad stored id stops the action with a
        // toast and sends no request.
        if (personalId <= 0 || kitchenId <= 0 || token.isBlank()) {
            Utils.showToast(context, "Invalid login session")
            return false
        }
        return true
    }

    /**
     * isCompleted true completes the order, false re-processes it; both use CompleteOrder.
     */
    private fun completeOrderApi(orderData: Data, isCompleted: Boolean) {
        if (!isAdded) return
        val personalId = getCurrentPersonalId()
        // A missing or non-numeric kitchen id becomes 0 and fails the session check.
        val kitchenId = appPreferences.getString("Kichenid").toIntOrNull() ?: 0
        val token = appPreferences.getString("bearerTokens", "")
        if (!isSessionValid(personalId, kitchenId, token)) return

        // Each call creates a service from the shared client.
        val service = APIclient.getClient().create(ApiService::class.java)
        val request = CompleteOrderRequest(
            employeePersonalId = personalId,
            kitchenOrderId = orderData.kitchenOrderID,
            kitchenId = kitchenId,
            isCompleted = isCompleted
        )
        // Both endpoints take the same request, and the isCompleted inside it matches the endpoint
        // chosen.
        val call = if (isCompleted) {
            service.complateOrderApi("Bearer $token", request)
        } else {
            service.reProcessOrderApi("Bearer $token", request)
        }
        // Retrofit delivers these callbacks on the main thread, so they may change the lists and
        // views.
        call.enqueue(object : Callback<BasicOrderComplateResponce> {
            override fun onResponse(
                call: Call<BasicOrderComplateResponce>,
                response: Response<BasicOrderComplateResponce>
            ) {
                val body = response.body()
                // Three outcomes: accepted; refused, with the server's message; or an HTTP error
                // or empty body, handled by the matching error handler.
                if (response.isSuccessful && body != null) {
                    if (body.status) {
                        // The local fields change before moveOrderOut, so HomeActivity receives
                        // the new state; a re-process clears the completed time to "".
                        orderData.kitchenOrder_isCompleted = isCompleted
                        orderData.kitchenOrder_OnHold = false
                        orderData.kitchenOrder_CompletedAtTime = if (isCompleted) Utils.getCurrentDateTime() else ""
                        moveOrderOut(orderData)
                    } else {
                        Utils.showToast(context, body.message)
                    }
                } else if (isCompleted) {
                    handleCompleteErrorResponse(response)
                } else {
                    handleReProcessErrorResponse(response)
                }
                // The shared progress dialog is closed on every outcome.
                DialogUtils.mDialog?.dismiss()
            }

            override fun onFailure(call: Call<BasicOrderComplateResponce>, t: Throwable) {
                // On a network or parse failure the order stays in its list.
                Utils.showToast(context, "Error: ${t.message}")
                Log.d("CompleteOrderResponse", t.message.toString())
                DialogUtils.mDialog?.dismiss()
            }
        })
    }

    /**
     * isHolded true puts the order on hold, false releases it.
     */
    private fun holdOrderApi(orderData: Data, isHolded: Boolean) {
        if (!isAdded) return
        val personalId = getCurrentPersonalId()
        val kitchenId = appPreferences.getString("Kichenid").toIntOrNull() ?: 0
        val token = appPreferences.getString("bearerTokens", "")
        if (!isSessionValid(personalId, kitchenId, token)) return

        val service = APIclient.getClient().create(ApiService::class.java)
        val request = HoldOrderRequest(
            employeePersonalId = personalId,
            kitchenOrderId = orderData.kitchenOrderID,
            kitchenId = kitchenId,
            isHolded = isHolded
        )
        service.holdOrderOrderApi("Bearer $token", request).enqueue(object : Callback<FencyOrderHoldRespone> {
            override fun onResponse(call: Call<FencyOrderHoldRespone>, response: Response<FencyOrderHoldRespone>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    if (body.status) {
                        // Releasing a hold clears the hold time to null.
                        orderData.kitchenOrder_OnHold = isHolded
                        orderData.kitchenOrder_HoldedAtTime = if (isHolded) Utils.getCurrentDateTime() else null
                        moveOrderOut(orderData)
                    } else {
                        Utils.showToast(context, body.message)
                    }
                } else {
                    handleHoldErrorResponse(response)
                }
                DialogUtils.mDialog?.dismiss()
            }

            override fun onFailure(call: Call<FencyOrderHoldRespone>, t: Throwable) {
                Utils.showToast(context, "Error: ${t.message}")
                Log.d("HoldOrderResponse", t.message.toString())
                DialogUtils.mDialog?.dismiss()
            }
        })
    }

    /**
     * A canceled order leaves the open and held lists and shows under Completed.
     */
    private fun cancelOrderApi(orderId: Int) {
        if (!isAdded) return
        val personalId = getCurrentPersonalId()
        val kitchenId = appPreferences.getString("Kichenid").toIntOrNull() ?: 0
        val token = appPreferences.getString("bearerTokens", "")
        if (!isSessionValid(personalId, kitchenId, token)) return

        val service = APIclient.getClient().create(ApiService::class.java)
        val request = CancelOrderRequest(
            employeePersonalId = personalId,
            kitchenOrderId = orderId,
            kitchenId = kitchenId
        )
        service.cancelOrderApi("Bearer $token", request).enqueue(object : Callback<CancelOrderResponce> {
            override fun onResponse(call: Call<CancelOrderResponce>, response: Response<CancelOrderResponce>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    if (body.status) {
                        // Only the id is known here, so the order is looked up in
                        // HomeActivity.dataList; with no match, nothing changes locally.
                        HomeActivity.dataList.firstOrNull { it.kitchenOrderID == orderId }?.let { orderData ->
                            orderData.kitchenOrder_Canceled = true
                            orderData.kitchenOrder_isCompleted = false
                            orderData.kitchenOrder_OnHold = false
                            moveOrderOut(orderData)
                        }
                    } else {
                        Utils.showToast(context, body.message)
                    }
                } else {
                    handleCancelErrorResponse(response)
                }
                DialogUtils.mDialog?.dismiss()
            }

            override fun onFailure(call: Call<CancelOrderResponce>, t: Throwable) {
                Utils.showToast(context, "Error: ${t.message}")
                Log.d("CancelOrderResponse", t.message.toString())
                DialogUtils.mDialog?.dismiss()
            }
        })
    }

    private fun handleCompleteErrorResponse(response: Response<BasicOrderComplateResponce>) {
        // Each error gets a new builder shared with the appender that fills it; the action label
        // only names the log entry.
        val err = StringBuilder()
        showErrorResponse(response, err, CompleteErrorLineAppender(err), "Complete")
    }

    private fun handleReProcessErrorResponse(response: Response<BasicOrderComplateResponce>) {
        val err = StringBuilder()
        showErrorResponse(response, err, ReProcessErrorLineAppender(err), "Re-process")
    }

    private fun handleHoldErrorResponse(response: Response<FencyOrderHoldRespone>) {
        val err = StringBuilder()
        showErrorResponse(response, err, HoldErrorLineAppender(err), "Hold")
    }

    private fun handleCancelErrorResponse(response: Response<CancelOrderResponce>) {
        val err = StringBuilder()
        showErrorResponse(response, err, CancelErrorLineAppender(err), "Cancel")
    }

    /**
     * appendLine collects the error body into err. The server's "message" is shown when the body
     * has one, else the raw body, else the status code.
     */
    private fun showErrorResponse(response: Response<*>, err: StringBuilder, appendLine: (String) -> Unit, action: String) {
        val message = try {
            // forEachLine reads the body to its end and closes the reader, and the appender joins
            // the lines unseparated.
            response.errorBody()?.charStream()?.forEachLine(appendLine)
            // Example: {"message":"Order locked"} shows Order locked. A JSON object without
            // message shows the raw body. Text that is not a JSON object throws, and like an empty
            // body it ends as "Request failed: 500" for a 500 reply.
            Gson().fromJson(err.toString(), JsonObject::class.java)?.get("message")?.asString ?: err.toString()
        } catch (e: Exception) {
            ""
        }.ifBlank { "Request failed: ${response.code()}" }
        Utils.showToast(context, message)
        // Logged with the action label, e.g. "Hold response error: Order locked".
        Log.e("FancyFragment", "$action response error: $message")
        DialogUtils.mDialog?.dismiss()
    }

    override fun onDestroyView() {
        // Stops the order dialog's timer, which re-posts itself only while handler is set.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        // Recycles the cards, which stops their timers and colour loops.
        listOf(binding.rvFancyOrders, binding.rvSelectedOrders, binding.rvFancyOrdersLand, binding.rvSelectedOrdersLand).forEach { it.adapter = null }
        // Cleared so notify calls through these fields do nothing once the view is gone.
        prioritySelectedAdapter = null
        orderDetailsAdapter3 = null
        orderDetailsAdapter4 = null
        // Called last, after the binding's lists have been read.
        super.onDestroyView()
    }

    /**
     * Held in the companion, so every FancyFragment instance in the process shares one selection.
     */
    companion object {
        /**
         * Ids of the selected orders, kept across refreshes and across the new fragment a
         * rotation creates.
         */
        private val selectedOrderIds = mutableListOf<String>()
    }
}
