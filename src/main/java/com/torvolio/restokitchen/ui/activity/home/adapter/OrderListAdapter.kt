/*
 * Binds kitchen orders to RecyclerView cards that show the order and display numbers, the customer
 * name, an optional delivery name with an HH:mm time, and nested lists of items and combo items.
 * Each bind sends done and hold taps to the HoldCompleteClickListener, and done taps also carry
 * the row's current adapter position. removeItem takes such a position, swaps in a copy of the
 * list without that row, then notifies the RecyclerView.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restokitchen.databinding.OrderListItemsBinding
import com.torvolio.restokitchen.ui.activity.home.model.Data
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The list is a var so removeItem can replace it, and onBindViewHolder and getItemCount always
 * read the current reference.
 */
class OrderListAdapter(
    private var list: List<Data>,
    private val listener: HoldCompleteClickListener
) :
    RecyclerView.Adapter<OrderListAdapter.MyViewHolder>() {


    fun removeItem(position: Int) {
        // A position outside the list is ignored without notifying, including NO_POSITION (-1) and
        // any index on an empty list.
        if (position in list.indices) {
            // Create a mutable copy to avoid AbstractList exceptions if backing is immutable
            val updatedList = list.toMutableList()
            updatedList.removeAt(position) // ✅ Remove from list
            // The field must point at the shorter list before the notify calls, because
            // RecyclerView then asks getItemCount and expects one fewer row.
            list = updatedList
            notifyItemRemoved(position) // ✅ Notify RecyclerView (smooth animation)
            // This rebinds the rows that moved up: with 5 rows and position 1 removed, list.size
            // is 4, so rows 1 through 3 are rebound.
            notifyItemRangeChanged(position, list.size - position) // ✅ Ensure UI updates properly
        }
    }

    inner class MyViewHolder(private val binding: OrderListItemsBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(foodItem: Data) {
            KdsImageLoader.load(binding.ivImgSide, foodItem.kitchenOrder_icon_image_file_bytes)
            val timeStr = formatOrderTime(foodItem.kitchenOrder_Date)
            // A null name becomes an empty string, so the ' - ' separator appears only for a
            // non-blank name; with a blank date the text reads just 'Name - '.
            val nameTrim = foodItem.thirdParty_Delivery_Name
                ?.toString()
                ?.trim()
                .orEmpty()

            binding.tvTime.text =
                if (nameTrim.isNotBlank())
                    "$nameTrim - $timeStr"
                else
                    timeStr

            binding.tvOrderNo.text = "Order No. \n#" + foodItem.kitchenOrderID
            binding.tvNumber.text = "#" + foodItem.kitchenOrder_OrderNumber
            binding.tvHaedTitle.text =
                foodItem.cusomterName
            binding.tvTitle.text =
                foodItem.cusomterName
           binding.root.tag = "Basic-Done-Hold"

            KdsButtonEffects.applyCommonKdsButtonEffects(binding.root)
            KdsLateOrderAlarm.applyToOrderCard(binding.root, foodItem)

            KdsButtonEffects.setSafeClickById(binding.root, "btnDone") {
                // The position is read at tap time, not bind time, because removals above this row
                // shift it. NO_POSITION means the row currently has no position, as during its
                // removal, and the tap is dropped.
                val btnPosition: Int = bindingAdapterPosition
                if (btnPosition != RecyclerView.NO_POSITION) {
                    listener.completeClick(foodItem.kitchenOrderID, foodItem, btnPosition)
                }
            }

            KdsButtonEffects.setSafeClickById(binding.root, "acbDoneBtn") {
                val btnPosition: Int = bindingAdapterPosition
                if (btnPosition != RecyclerView.NO_POSITION) {
                    listener.completeClick(foodItem.kitchenOrderID, foodItem, btnPosition)
                }
            }

            KdsButtonEffects.setSafeClickById(binding.root, "btnHold") {
                listener.holdClick(foodItem.kitchenOrderID, foodItem)
            }

            // New nested adapters and layout managers are made on every bind because a recycled
            // holder may now show a different order.
            val adapter = NestedOrderListAdapter(foodItem.items)
            binding.rvNestedOrderList.layoutManager = LinearLayoutManager(binding.root.context)
            binding.rvNestedOrderList.adapter = adapter

            val adapter2 = NestedOrderListComboAdapter(foodItem.compoItems)
            binding.rvNestedOrderList2.layoutManager = LinearLayoutManager(binding.root.context)
            binding.rvNestedOrderList2.adapter = adapter2

            binding.rvNestedOrderList2.visibility =
                if (foodItem.compoItems.isEmpty()) View.GONE else View.VISIBLE

        }


    }

    /**
     * This uses the device locale and the default time zone, as parsing does, so
     * '2024-03-05T14:07:09.123' displays as 14:07.
     */
    private fun formatOrderTime(value: String?): String {
        val timeMillis = parseKitchenDateMillis(value)
        if (timeMillis <= 0L) return ""
        return SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timeMillis))
    }

    // Returns 0 for blank or placeholder ("0001-") dates, the current time if no pattern matches
    private fun parseKitchenDateMillis(value: String?): Long {
        val text = value?.trim().orEmpty()
        if (text.isBlank() || text.startsWith("0001-")) return 0L

        // Patterns are tried from most to least specific, and parse needs only a matching prefix.
        // So '2024-03-05T14:07' with no seconds fails the first four patterns and matches
        // 'yyyy-MM-dd', which shows 00:00.
        val formats = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss.SS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
        )

        formats.forEach { pattern ->
            try {
                val parsed = SimpleDateFormat(pattern, Locale.US).apply {
                    // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                    // rolling them into the next year.
                    isLenient = false
                }.parse(text)
                if (parsed != null) return parsed.time
            } catch (_: Exception) {
            }
        }

        return System.currentTimeMillis()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = OrderListItemsBinding.inflate(inflater, parent, false)
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun updateOrderBackground(kitchenOrderDate: String, timeInMinutesOrderShouldComplete: Int) {}

}
