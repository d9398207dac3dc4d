/*
 * Retrofit callback for the kitchen order list request, which logs how long the request took and
 * then rebuilds the home screen from the reply. On a successful response with status true it
 * replaces the shared HomeActivity.dataList, passes the full list to BasicFragment and a filtered,
 * sorted list to FancyFragment, chosen by currentScreen. It then rewires the On Hold and Completed
 * app bar buttons as toggles, coordinated through the activity's optionShow, optionShowHold and
 * currentState fields. When the activity has a full-refresh auto print pending, it works out which
 * printable orders are new and passes them on for printing. Every path ends the loading dialog,
 * either here or through handleKitchenOrderErrorResponse.
 */
package com.torvolio.restokitchen.ui.activity.home

import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.torvolio.restokitchen.R
import com.torvolio.restokitchen.comman.DialogUtils
import com.torvolio.restokitchen.ui.activity.home.fragment.BasicFragment
import com.torvolio.restokitchen.ui.activity.home.fragment.FancyFragment
import com.torvolio.restokitchen.ui.activity.home.model.KitchenOrderResponce
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles the kitchen order list response and refreshes the home screen.
 */
class KitchenOrderCallback(
    private val startTime: Long,
    private val homeActivity: HomeActivity,
    private val currentScreen: String
) :  Callback<KitchenOrderResponce> {

    override fun onResponse(call: Call<KitchenOrderResponce>, response: Response<KitchenOrderResponce>) {
        // Calculate request time
        val endTime = System.currentTimeMillis()
        // startTime must come from System.currentTimeMillis for this difference to be a duration;
        // for example, 1_000 and 1_250 give 250 ms.
        val requestTime = endTime - startTime

        // Log request time
        Log.d("APIRequestTime", "Request Time: ${requestTime}ms")

        // Retrofit gives a null body for non-2xx responses, so this check and
        // response.isSuccessful are tested together below.
        val responce = response.body()
        // A non-2xx response or a null body goes to handleKitchenOrderErrorResponse. A body with
        // status false shows a toast instead.
        if (response.isSuccessful && responce != null) {
            // Status true first resets the screen to the active list, with tab 0, default labels
            // and both option flags at 0; the currentScreen branch below may then reopen the hold
            // or completed view.
            if (responce.status) {
                BasicFragment.selectedTab = 0
                homeActivity.binding.appbar.mbOnHoldBtn.setText("On Hold")
                homeActivity.binding.appbar.mbCompletedBtn.setText("Completed")
                homeActivity.optionShowHold = 0
                homeActivity.optionShow = 0

                // The old ids must be read before dataList is replaced below, or they are lost; a
                // HashSet makes each lookup in the filter cheap.
                val oldOrderIds = HomeActivity.dataList.map { it.kitchenOrderID }.toHashSet()

                // Use an empty list when the response has no data
                val receivedOrders = responce.data.orEmpty().toMutableList()

                // Orders that were not in the previous list, for auto printing after a full refresh
                val newOrders = if (homeActivity.pendingAutoPrintAfterFullRefresh) {
                    // For example, with old ids {1, 2} and received ids 1, 2 and 3, only order 3
                    // is kept, and only if the activity counts it as an active printable order.
                    receivedOrders.filter {
                        homeActivity.isActivePrintableOrder(it) && !oldOrderIds.contains(it.kitchenOrderID)
                    }
                } else {
                    // With no print pending, the list stays empty and is never used.
                    emptyList()
                }

                // Replace the data list
                HomeActivity.dataList = receivedOrders

                // Update the UI with the new data
                (homeActivity.supportFragmentManager.findFragmentById(R.id.fl_basicLayout) as? BasicFragment)?.updateData(
                    HomeActivity.dataList
                )

                // These are the active orders: not completed, not on hold and not canceled. Both
                // click listeners below capture this list, so their Back path shows the orders
                // from this response.
                val filteredData = HomeActivity.dataList.filter {
                    !it.kitchenOrder_isCompleted && !it.kitchenOrder_OnHold && !it.kitchenOrder_Canceled
                }

                // currentScreen must exactly equal "On Hold" or "Completed"; any other value,
                // including an empty string, leaves the active list shown.
                if (currentScreen == "On Hold") {
                    // Only completion is checked, so canceled orders that are still on hold stay
                    // in this view.
                    val filteredData2 = HomeActivity.dataList.filter { !it.kitchenOrder_isCompleted && it.kitchenOrder_OnHold }
                    (homeActivity.supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment)?.updateDataWithState(
                        filteredData2.sortedWith(KitchenOrderNumberDescending()), "On Hold"
                    )
                    // The labels come from the activity's buttonNameCom and buttonNameHol fields,
                    // not from the defaults set above.
                    homeActivity.binding.appbar.mbCompletedBtn.setText(homeActivity.buttonNameCom)
                    homeActivity.binding.appbar.mbOnHoldBtn.setText(homeActivity.buttonNameHol)
                    // As when the hold view was opened: its On Hold button, now Back, returns to
                    // the active list and the Completed button opens the completed view.
                    homeActivity.optionShow = 0
                    homeActivity.optionShowHold = 1
                } else if (currentScreen == "Completed") {
                    // This view lists both completed and canceled orders, newest order number
                    // first.
                    val filteredData2 = HomeActivity.dataList.filter { it.kitchenOrder_isCompleted || it.kitchenOrder_Canceled }
                    (homeActivity.supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment)?.updateDataWithState(
                        filteredData2.sortedWith(KitchenOrderNumberDescending()), "Completed"
                    )
                    homeActivity.binding.appbar.mbCompletedBtn.setText(homeActivity.buttonNameCom)
                    homeActivity.binding.appbar.mbOnHoldBtn.setText(homeActivity.buttonNameHol)
                    homeActivity.optionShow = 1
                    // As when the completed view was opened: its Completed button, now Back,
                    // returns to the active list and the On Hold button opens the hold view.
                    homeActivity.optionShowHold = 0
                } else {
                    (homeActivity.supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment)?.updateData(
                        filteredData
                    )
                }

                // Set button backgrounds
                homeActivity.binding.appbar.mbOnHoldBtn.background = ContextCompat.getDrawable(homeActivity.binding.root.context, R.drawable.button_shap_2)
                // Both buttons go back to their default shapes; the click handlers below give the
                // open view's button the button_shap_3 background.
                homeActivity.binding.appbar.mbCompletedBtn.background = ContextCompat.getDrawable(homeActivity.binding.root.context, R.drawable.button_shap_1)


                // setOnClickListener replaces any earlier listener, so each status-true response
                // rebinds the buttons to its own filteredData.
                homeActivity.binding.appbar.mbCompletedBtn.setOnClickListener {
                    // When optionShow is 0 the completed view is closed, so a click opens it; when
                    // it is 1 the button acts as Back.
                    if (homeActivity.optionShow == 0) {

                        homeActivity.binding.appbar.mbCompletedBtn.setText("Back")
                        homeActivity.binding.appbar.mbCompletedBtn.background = ContextCompat.getDrawable(homeActivity.binding.root.context, R.drawable.button_shap_3)
                        homeActivity.binding.appbar.mbOnHoldBtn.background = ContextCompat.getDrawable(homeActivity.binding.root.context, R.drawable.button_shap_2)
                        // Opening the completed view also closes the hold view's state and label,
                        // so only one button shows Back at a time.
                        homeActivity.optionShow = 1
                        homeActivity.optionShowHold = 0
                        homeActivity.binding.appbar.mbOnHoldBtn.setText("On Hold")

                        val filteredData2 = HomeActivity.dataList.filter { it.kitchenOrder_isCompleted || it.kitchenOrder_Canceled }
                        // currentState holds the same strings that this callback compares
                        // currentScreen against.
                        homeActivity.currentState = "Completed"

                        (homeActivity.supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment)?.updateDataWithState(
                            filteredData2.sortedWith(KitchenOrderNumberDescending()), "Completed"
                        )


                    } else {
                        // The Back path restores the default label and shape, then shows the
                        // active list captured above.
                        homeActivity.binding.appbar.mbCompletedBtn.setText("Completed")
                        homeActivity.binding.appbar.mbCompletedBtn.background = ContextCompat.getDrawable(homeActivity.binding.root.context,R.drawable.button_shap_1)

                        (homeActivity.supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment)?.updateDataOnBack(
                            filteredData
                        )

                        homeActivity.optionShowHold = 0
                        homeActivity.optionShow = 0
                        // An empty currentState marks the active list, which the currentScreen
                        // check treats the same way.
                        homeActivity.currentState = ""
                    }
                }

                homeActivity.binding.appbar.mbOnHoldBtn.setOnClickListener {
                    // This mirrors the Completed handler: optionShowHold is 0 when the hold view
                    // is closed and 1 when this button acts as Back.
                    if (homeActivity.optionShowHold == 0) {
                        homeActivity.binding.appbar.mbOnHoldBtn.setText("Back")
                        homeActivity.binding.appbar.mbOnHoldBtn.background = ContextCompat.getDrawable(homeActivity.binding.root.context, R.drawable.button_shap_3)
                        homeActivity.binding.appbar.mbCompletedBtn.background = ContextCompat.getDrawable(homeActivity.binding.root.context, R.drawable.button_shap_1)
                        homeActivity.optionShowHold = 1
                        homeActivity.optionShow = 0
                        homeActivity.binding.appbar.mbCompletedBtn.setText("Completed")
                        homeActivity.currentState = "On Hold"
                        val filteredData2 = HomeActivity.dataList.filter {
                            !it.kitchenOrder_isCompleted && it.kitchenOrder_OnHold
                        }
                        // This logs the whole filtered list on every click that opens the hold
                        // view.
                        Log.d("FilteredData", "Filtered Data List 2: $filteredData2")
                        (homeActivity.supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment)?.updateDataWithState(
                            filteredData2.sortedWith(KitchenOrderNumberDescending()),"On Hold"
                        )
                    } else {
                        homeActivity.binding.appbar.mbOnHoldBtn.setText("On Hold")
                        homeActivity.binding.appbar.mbOnHoldBtn.background = ContextCompat.getDrawable(homeActivity.binding.root.context,R.drawable.button_shap_2)
                        (homeActivity.supportFragmentManager.findFragmentById(R.id.fl_fancyLayout) as? FancyFragment)?.updateDataOnBack(
                            filteredData
                        )
                        // Both flags go back to 0, so the next click on either button opens its
                        // view again.
                        homeActivity.optionShowHold = 0
                        homeActivity.optionShow = 0
                        homeActivity.currentState = ""
                    }
                }

                if (homeActivity.pendingAutoPrintAfterFullRefresh) {
                    // The flag is cleared before printing, so the pending print runs once for the
                    // refresh that set it.
                    homeActivity.pendingAutoPrintAfterFullRefresh = false
                    // The call is made even when newOrders is empty.
                    homeActivity.autoPrintNewOrdersIfEnabled(newOrders, "full-refresh-fallback")
                }

                // The dialog is dismissed here, on status false and on failure. The unsuccessful
                // path leaves dismissal to handleKitchenOrderErrorResponse.
                DialogUtils.mDialog?.dismiss()


                // The server message is logged only when it is not null.
                responce.message?.let { Log.d("LoginResponse1", it) }

            } else {
                // Handle error when status is false: the server's message says why
                Toast.makeText(homeActivity, responce.message ?: response.message(), Toast.LENGTH_SHORT).show()
                // The toast shows the body's message if there is one, otherwise the HTTP status
                // message.
                DialogUtils.mDialog?.dismiss()
            }
        } else {
            // Handle unsuccessful response
            homeActivity.handleKitchenOrderErrorResponse(response)
        }

    }

    /**
     * Called when no response arrives or it cannot be converted; no data or button state changes
     * here.
     */
    override fun onFailure(call: Call<KitchenOrderResponce>, t: Throwable) {
        // Handle failure
        Toast.makeText(homeActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
        // A null message is logged as the text "null".
        Log.d("LoginResponse", t.message.toString())
        DialogUtils.mDialog?.dismiss()
    }
}
