/*
 * Shows a kitchen display's orders in two tabs, one for orders in process and one for completed or
 * canceled orders, filled from lists that HomeActivity pushes through updateData or
 * updateDataKeepingTab. Each push filters and sorts the orders, rebuilds both adapters, reattaches
 * swipe handling to the process list and refreshes the empty message. The complete, hold and
 * reprocess actions each check the stored session values and send a Retrofit request with a bearer
 * token. On success they change the order's flags, remove it from its local list and pass it to
 * HomeActivity.reFreshScreenWithOrder. The tab choice lives in the companion selectedTab, shared
 * by all instances, and methods that touch views return early while the view binding is null.
 */
package com.torvolio.restokitchen.ui.activity.home.fragment

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.torvolio.restokitchen.R
import com.torvolio.restokitchen.apiclient.APIclient
import com.torvolio.restokitchen.apiclient.ApiService
import com.torvolio.restokitchen.comman.DialogUtils
import com.torvolio.restokitchen.comman.SharedPrefrence.AppPreferences
import com.torvolio.restokitchen.databinding.FragmentBasicBinding
import com.torvolio.restokitchen.queue.KdsLocalQueueStore
import com.torvolio.restokitchen.swipeview.SwipeItemTouchHelper
import com.torvolio.restokitchen.ui.activity.home.HomeActivity
import com.torvolio.restokitchen.ui.activity.home.adapter.HoldCompleteClickListener
import com.torvolio.restokitchen.ui.activity.home.adapter.OrderListAdapter
import com.torvolio.restokitchen.ui.activity.home.adapter.OrderListAdapter2
import com.torvolio.restokitchen.ui.activity.home.fragment.model.BasicOrderComplateResponce
import com.torvolio.restokitchen.ui.activity.home.fragment.model.CompleteOrderRequest
import com.torvolio.restokitchen.ui.activity.home.fragment.model.FencyOrderHoldRespone
import com.torvolio.restokitchen.ui.activity.home.fragment.model.HoldOrderRequest
import com.torvolio.restokitchen.ui.activity.home.model.Data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment is passed to both adapters as their HoldCompleteClickListener, so row buttons call
 * back into completeClick, ReprocessClick and holdClick below.
 */
class BasicFragment : Fragment(), HoldCompleteClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; the null checks on this field are how the
     * methods below tell whether the view still exists.
     */
    private var _binding: FragmentBasicBinding? = null
    /**
     * Throws while _binding is null, so it is used only after a _binding check or during the
     * view's lifetime.
     */
    private val binding get() = _binding!!
    private lateinit var appPreferences: AppPreferences
    private lateinit var orderListAdapter: OrderListAdapter
    private lateinit var orderListAdapter2: OrderListAdapter2
    private var kitchenId: String = ""
    /**
     * These are the backing lists for the two tabs; every refresh clears and refills them in
     * place, and the remove helpers look up the index to notify in them.
     */
    private val processOrders = mutableListOf<Data>()
    private val completedOrders = mutableListOf<Data>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appPreferences = AppPreferences.getInstance(requireContext())
        // Read once here; a blank or non-numeric value becomes 0 in the API calls below and makes
        // them stop with the invalid-session toast.
        kitchenId = appPreferences.getString("Kichenid")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBasicBinding.inflate(inflater, container, false)
        // Landscape is forced while the fragment has a view and released again in onDestroyView.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setupClicks()
        // Shows the process layout first, with empty lists until the activity pushes data; the
        // empty message still follows the shared selectedTab.
        showProcessTab()
        return binding.root
    }

    private fun setupClicks() {
        binding.abProcessBtn.setOnClickListener {
            // selectedTab is set before the tab is drawn because updateEmptyState, called at the
            // end, picks its list and message from this value.
            selectedTab = 0
            showProcessTab()
        }
        binding.abComplateBtn.setOnClickListener {
            selectedTab = 1
            showCompletedTab()
        }
    }

    private fun showProcessTab() {
        // Data pushes can reach this after onDestroyView, so it returns without touching views.
        if (_binding == null) return
        // The selected button gets button_shap2 with white text and the other gets button_shap3
        // with chocolate text; showCompletedTab swaps them.
        binding.abProcessBtn.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_shap2)
        binding.abComplateBtn.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_shap3)
        binding.abProcessBtn.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        binding.abComplateBtn.setTextColor(ContextCompat.getColor(requireContext(), R.color.chocolate))
        binding.clProcessLayout.visibility = View.VISIBLE
        binding.clCompleteLayout.visibility = View.GONE
        updateEmptyState()
    }

    private fun showCompletedTab() {
        if (_binding == null) return
        binding.abComplateBtn.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_shap2)
        binding.abProcessBtn.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_shap3)
        binding.abProcessBtn.setTextColor(ContextCompat.getColor(requireContext(), R.color.chocolate))
        binding.abComplateBtn.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        binding.clProcessLayout.visibility = View.GONE
        binding.clCompleteLayout.visibility = View.VISIBLE
        updateEmptyState()
    }

    /**
     * A full refresh that always returns to the process tab and resets the shared selectedTab to
     * 0.
     */
    fun updateData(newData: List<Data>) {
        applyOrders(newData)
        selectedTab = 0
        showProcessTab()
    }

    fun updateDataKeepingTab(newData: List<Data>) {
        applyOrders(newData)
        // Stays on the completed tab if either the shared selectedTab or HomeActivity.currentTab
        // is 1, and otherwise shows process.
        if (selectedTab == 1 || HomeActivity.currentTab == 1) {
            showCompletedTab()
        } else {
            showProcessTab()
        }
    }

    /**
     * Splits one pushed list between the tabs. Example: orders 5, 2, 9 and 7, where 9 is completed
     * and 7 is on hold, give process [2, 5] and completed [9], and 7 appears in neither.
     */
    private fun applyOrders(newData: List<Data>) {
        if (_binding == null) return
        // Ids in this store are left out of the process tab only; a hidden order that is completed
        // or canceled still shows under completed.
        val hiddenOrderIds = KdsLocalQueueStore.getHiddenOrderIds(requireContext())
        val processList = newData
            .filter {
                !it.kitchenOrder_isCompleted &&
                    !it.kitchenOrder_OnHold &&
                    !it.kitchenOrder_Canceled &&
                    !hiddenOrderIds.contains(it.kitchenOrderID)
            }
            .sortedBy { it.kitchenOrderID }

        // Canceled orders share the completed tab, sorted from the highest id to the lowest, which
        // is the reverse of the process order.
        val completedList = newData
            .filter { it.kitchenOrder_isCompleted || it.kitchenOrder_Canceled }
            .sortedByDescending { it.kitchenOrderID }

        setProcessOrders(processList)
        setCompletedOrders(completedList)
        updateEmptyState()
    }

    /**
     * Each refresh builds a new adapter and layout manager, then attaches a fresh swipe helper to
     * the process list.
     */
    private fun setProcessOrders(data: List<Data>) {
        processOrders.clear()
        processOrders.addAll(data)
        val adapter = OrderListAdapter(processOrders, this)
        orderListAdapter = adapter
        binding.rvProcessData.layoutManager = LinearLayoutManager(requireContext())
        binding.rvProcessData.adapter = adapter
        attachProcessSwipe()
    }

    private fun setCompletedOrders(data: List<Data>) {
        completedOrders.clear()
        completedOrders.addAll(data)
        val adapter2 = OrderListAdapter2(completedOrders, this)
        orderListAdapter2 = adapter2
        binding.rvComplateData.layoutManager = LinearLayoutManager(requireContext())
        binding.rvComplateData.adapter = adapter2
    }

    private var processTouchHelper: ItemTouchHelper? = null

    private fun attachProcessSwipe() {
        // Detaches the helper from the previous refresh so the list has only one swipe handler at
        // a time.
        processTouchHelper?.attachToRecyclerView(null)

        val swipeHelper = SwipeItemTouchHelper(requireContext()) { position, direction ->
            if (position !in processOrders.indices) {
                orderListAdapter.notifyDataSetChanged()
                return@SwipeItemTouchHelper
            }
            val item = processOrders[position]
            when (direction) {
                ItemTouchHelper.LEFT -> {
                    // Left swipe completes the order.
                    completeOrderApi(item.kitchenOrderID, item, position)
                }
                else -> {
                    // Any other direction slides the row back.
                    orderListAdapter.notifyItemChanged(position)
                }
            }
        }
        // Left is the only default swipe direction set here; the else branch above handles any
        // other direction SwipeItemTouchHelper reports.
        swipeHelper.setDefaultSwipeDirs(ItemTouchHelper.LEFT)

        processTouchHelper = ItemTouchHelper(swipeHelper)
        processTouchHelper?.attachToRecyclerView(binding.rvProcessData)
    }

    /**
     * The message follows selectedTab, not whichever layout is visible, and shows only when that
     * tab's list is empty.
     */
    private fun updateEmptyState() {
        if (_binding == null) return
        val showCompleted = selectedTab == 1
        val isEmpty = if (showCompleted) completedOrders.isEmpty() else processOrders.isEmpty()
        binding.tvEmptyMessage.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.tvEmptyMessage.text = if (showCompleted) {
            "No Completed Orders !"
        } else {
            "No orders yet, try to push your marketing team !"
        }
    }

    /**
     * Looks the order up by id, not by position, and does nothing when the id is not in the list.
     */
    private fun removeProcessOrder(orderId: Int) {
        val index = processOrders.indexOfFirst { it.kitchenOrderID == orderId }
        if (index < 0) return
        processOrders.removeAt(index)
        if (::orderListAdapter.isInitialized) orderListAdapter.apply {
            notifyItemRemoved(index)
            // Rows after the removed one are rebound so the positions they pass back in click
            // callbacks stay current.
            notifyItemRangeChanged(index, processOrders.size)
        }
        updateEmptyState()
    }

    private fun removeCompletedOrder(orderId: Int) {
        val index = completedOrders.indexOfFirst { it.kitchenOrderID == orderId }
        if (index < 0) return
        completedOrders.removeAt(index)
        // After a removal the whole completed list is rebound.
        if (::orderListAdapter2.isInitialized) orderListAdapter2.notifyDataSetChanged()
        updateEmptyState()
    }

    /**
     * Always returns true; the real outcome arrives later in the request callbacks.
     */
    override fun completeClick(orderId: Int, foodItem: Data, position: Int): Boolean {
        completeOrderApi(orderId, foodItem, position)
        return true
    }

    override fun ReprocessClick(orderId: Int, foodItem: Data, position: Int): Boolean {
        reProcessOrderApi(orderId, foodItem, position)
        return true
    }

    override fun holdClick(orderId: Int, foodItem: Data): Boolean {
        // Position is found by id in the current process list, giving -1 when the id is absent.
        val position = processOrders.indexOfFirst { it.kitchenOrderID == orderId }
        holdOrderApi(orderId, foodItem, position)
        return true
    }

    /**
     * Used by both the row button and the left swipe. It sends no request if the fragment is not
     * added or the session values are invalid, and it changes local state only when the server's
     * status is true.
     */
    private fun completeOrderApi(orderId: Int, item: Data, index: Int) {
        if (!isAdded) return

        val personalId = getCurrentPersonalId()
        val KdsId = kitchenId.toIntOrNull() ?: 0
        val token = appPreferences.getString("bearerTokens", "") ?: ""
        // Example: a kitchen id of "" or "abc" gives KdsId 0, and a blank token also fails; either
        // case stops here before any request.
        if (personalId <= 0 || KdsId <= 0 || token.isBlank()) {
            Toast.makeText(requireContext(), "Invalid login session", Toast.LENGTH_SHORT).show()
            return
        }

        // If index is out of range, getOrNull returns null and the passed item is used instead.
        val fallbackItem = processOrders.getOrNull(index) ?: item
        // The order id sent and removed is taken from the row found at the index.
        val orderIdInt = fallbackItem.kitchenOrderID
        val service = APIclient.getClient().create(ApiService::class.java)
        val request = CompleteOrderRequest(
            employeePersonalId = personalId,
            kitchenOrderId = orderIdInt,
            kitchenId = KdsId,
            isCompleted = true
        )
        // The stored token is sent as "Bearer " plus its value. On Android, Retrofit delivers
        // these callbacks on the main thread, so the list and adapter changes below run on the UI
        // thread.
        service.complateOrderApi("Bearer $token", request).enqueue(object : Callback<BasicOrderComplateResponce> {
            override fun onResponse(
                call: Call<BasicOrderComplateResponce>,
                response: Response<BasicOrderComplateResponce>
            ) {
                val body = response.body()
                // There are three outcomes: HTTP success with status true updates state, HTTP
                // success with status false shows the server's message, and a non-success code or
                // missing body goes to the error handler.
                if (response.isSuccessful && body != null) {
                    if (body.status) {
                        // Mark the order complete locally and hand it to the activity.
                        val completedTime = getCurrentDateTime()
                        // The flags are set on the same Data object that HomeActivity receives, so
                        // the activity gets it already marked completed with its completion time.
                        fallbackItem.kitchenOrder_isCompleted = true
                        fallbackItem.kitchenOrder_OnHold = false
                        fallbackItem.kitchenOrder_CompletedAtTime = completedTime
                        removeProcessOrder(orderIdInt)
                        // Keep the process tab selected.
                        selectedTab = 0
                        (activity as? HomeActivity)?.reFreshScreenWithOrder(fallbackItem)
                    } else if (isAdded) {
                        Toast.makeText(
                            requireContext(),
                            body.message ?: "Complete order failed",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    handleCompleteErrorResponse(response)
                }
                // Dismisses the DialogUtils dialog, if one is set, after every outcome.
                DialogUtils.mDialog?.dismiss()
            }

            override fun onFailure(call: Call<BasicOrderComplateResponce>, t: Throwable) {
                // The reply can arrive after the fragment is detached; the toast needs it added.
                if (isAdded) Toast.makeText(requireContext(), "Error: ${t.message}", Toast.LENGTH_SHORT).show()
                Log.d("CompleteOrderResponse", t.message.toString())
                DialogUtils.mDialog?.dismiss()
            }
        })
    }

    /**
     * Mirrors completeOrderApi for the completed tab: it picks the row by position in
     * completedOrders and sends isCompleted false to the reprocess endpoint. On success it clears
     * the completion time and removes the order from the completed list.
     */
    private fun reProcessOrderApi(orderId: Int, foodItem: Data, position: Int) {
        if (!isAdded) return

        val personalId = getCurrentPersonalId()
        val KdsId = kitchenId.toIntOrNull() ?: 0
        val token = appPreferences.getString("bearerTokens", "") ?: ""
        if (personalId <= 0 || KdsId <= 0 || token.isBlank()) {
            Toast.makeText(requireContext(), "Invalid login session", Toast.LENGTH_SHORT).show()
            return
        }

        val fallbackItem = completedOrders.getOrNull(position) ?: foodItem
        val orderIdInt = fallbackItem.kitchenOrderID
        val service = APIclient.getClient().create(ApiService::class.java)
        val request = CompleteOrderRequest(
            employeePersonalId = personalId,
            kitchenOrderId = orderIdInt,
            kitchenId = KdsId,
            isCompleted = false
        )
        service.reProcessOrderApi("Bearer $token", request).enqueue(object : Callback<BasicOrderComplateResponce> {
            override fun onResponse(
                call: Call<BasicOrderComplateResponce>,
                response: Response<BasicOrderComplateResponce>
            ) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    if (body.status) {
                        fallbackItem.kitchenOrder_isCompleted = false
                        fallbackItem.kitchenOrder_OnHold = false
                        fallbackItem.kitchenOrder_CompletedAtTime = ""
                        removeCompletedOrder(orderIdInt)
                        // Keeps the completed tab selected after the order moves back to
                        // processing.
                        selectedTab = 1
                        (activity as? HomeActivity)?.reFreshScreenWithOrder(fallbackItem)
                    } else if (isAdded) {
                        Toast.makeText(
                            requireContext(),
                            body.message ?: "Re-process order failed",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    handleCompleteErrorResponse(response)
                }
                DialogUtils.mDialog?.dismiss()
            }

            override fun onFailure(call: Call<BasicOrderComplateResponce>, t: Throwable) {
                // The reply can arrive after the fragment is detached; the toast needs it added.
                if (isAdded) Toast.makeText(requireContext(), "Error: ${t.message}", Toast.LENGTH_SHORT).show()
                Log.d("ReProcessOrderResponse", t.message.toString())
                DialogUtils.mDialog?.dismiss()
            }
        })
    }

    private fun holdOrderApi(orderId: Int, foodItem: Data, position: Int) {
        if (!isAdded) return

        val personalId = getCurrentPersonalId()
        val KdsId = kitchenId.toIntOrNull() ?: 0
        val token = appPreferences.getString("bearerTokens", "") ?: ""
        if (personalId <= 0 || KdsId <= 0 || token.isBlank()) {
            Toast.makeText(requireContext(), "Invalid login session", Toast.LENGTH_SHORT).show()
            return
        }

        val service = APIclient.getClient().create(ApiService::class.java)
        // Uses the orderId argument directly instead of a row picked by position, and marks the
        // order as held, with the same session checks as the other two calls.
        val request = HoldOrderRequest(
            employeePersonalId = personalId,
            kitchenOrderId = orderId,
            kitchenId = KdsId,
            isHolded = true,
            false
        )
        service.holdOrderOrderApi("Bearer $token", request).enqueue(object : Callback<FencyOrderHoldRespone> {
            override fun onResponse(
                call: Call<FencyOrderHoldRespone>,
                response: Response<FencyOrderHoldRespone>
            ) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    if (body.status) {
                        // The order is looked up by id in the list as it is when the response
                        // arrives, since a refresh may have moved it since the hold was requested.
                        val orderToHold = processOrders.firstOrNull { it.kitchenOrderID == orderId } ?: foodItem
                        // Held orders are dropped from the process list here; on later refreshes
                        // applyOrders leaves them out of both tabs.
                        orderToHold.kitchenOrder_OnHold = true
                        orderToHold.kitchenOrder_isCompleted = false
                        orderToHold.kitchenOrder_HoldedAtTime = getCurrentDateTime()
                        removeProcessOrder(orderId)
                        (activity as? HomeActivity)?.reFreshScreenWithOrder(orderToHold)
                    } else if (isAdded) {
                        Toast.makeText(
                            requireContext(),
                            body.message ?: "Hold order failed",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    handleHoldErrorResponse(response)
                }
                DialogUtils.mDialog?.dismiss()
            }

            override fun onFailure(call: Call<FencyOrderHoldRespone>, t: Throwable) {
                // The reply can arrive after the fragment is detached; the toast needs it added.
                if (isAdded) Toast.makeText(requireContext(), "Error: ${t.message}", Toast.LENGTH_SHORT).show()
                Log.d("HoldOrderResponse", t.message.toString())
                DialogUtils.mDialog?.dismiss()
            }
        })
    }

    /**
     * Personal_ID2 wins whenever it is not blank. Example: Personal_ID "7" with Personal_ID2 "15"
     * gives 15, a blank Personal_ID2 gives 7, and a value that does not parse gives 0, which the
     * callers reject.
     */
    private fun getCurrentPersonalId(): Int {
        val personalId = appPreferences.getString("Personal_ID", "") ?: ""
        val personalId2 = appPreferences.getString("Personal_ID2", "") ?: ""
        return if (personalId2.isNotBlank()) personalId2.toIntOrNull() ?: 0 else personalId.toIntOrNull() ?: 0
    }

    private fun getCurrentDateTime(): String {
        // "SSS" prints milliseconds as three digits, so 5 ms gives "005" and reads back as a
        // fraction of .005 s.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
        // Formats the current moment in the device's default time zone, with no offset in the
        // text.
        return sdf.format(Date())
    }

    /**
     * Builds the toast text from the error body: lines are joined without separators, parsed as
     * BasicOrderComplateResponce, and its message is used, or the raw text if the message is null.
     * A missing body, or any exception while reading or parsing, gives "Request failed: " plus the
     * HTTP code, such as "Request failed: 500".
     */
    private fun handleCompleteErrorResponse(response: Response<BasicOrderComplateResponce>) {
        val errorJson = try {
            response.errorBody()?.charStream()?.let { reader ->
                val builder = StringBuilder()
                reader.forEachLine { builder.append(it) }
                Gson().fromJson(builder.toString(), BasicOrderComplateResponce::class.java).message
                    ?: builder.toString()
            } ?: "Request failed: ${response.code()}"
        } catch (e: Exception) {
            "Request failed: ${response.code()}"
        }
        // The toast needs the fragment added, but the log line is written every time.
        if (isAdded) Toast.makeText(requireContext(), errorJson, Toast.LENGTH_SHORT).show()
        Log.e("BasicFragment", "Complete/Reprocess response error: $errorJson")
        DialogUtils.mDialog?.dismiss()
    }

    /**
     * Follows the same steps for hold responses, parsing the body as FencyOrderHoldRespone.
     */
    private fun handleHoldErrorResponse(response: Response<FencyOrderHoldRespone>) {
        val errorJson = try {
            response.errorBody()?.charStream()?.let { reader ->
                val builder = StringBuilder()
                reader.forEachLine { builder.append(it) }
                Gson().fromJson(builder.toString(), FencyOrderHoldRespone::class.java).message
                    ?: builder.toString()
            } ?: "Request failed: ${response.code()}"
        } catch (e: Exception) {
            "Request failed: ${response.code()}"
        }
        if (isAdded) Toast.makeText(requireContext(), errorJson, Toast.LENGTH_SHORT).show()
        Log.e("BasicFragment", "Hold response error: $errorJson")
        DialogUtils.mDialog?.dismiss()
    }

    override fun onDestroyView() {
        // Detaches the helper so it stops tracking the RecyclerView that is being destroyed.
        processTouchHelper?.attachToRecyclerView(null)
        processTouchHelper = null
        // Undoes the landscape lock from onCreateView.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        // Cleared before super so later callbacks see null and their guards return early.
        _binding = null
        super.onDestroyView()
    }

    /**
     * Because this lives on the class, a new BasicFragment starts from whatever tab the last
     * instance left selected.
     */
    companion object {
        // Selected tab shared by all instances: 0 = process, 1 = completed.
        var selectedTab: Int = 0
    }
}
