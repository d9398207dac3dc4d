/*
 * Binds kitchen orders to the same card layout as OrderListAdapter, set up for reprocessing: each
 * card shows a re-process button that is enabled only when the order is not marked canceled. Taps
 * on that button reach the listener's ReprocessClick with the order id, the data and the row's
 * current adapter position. removeItem accepts that position and drops the row from a copied list.
 * Time text follows the same date parsing and HH:mm formatting as the first adapter.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restokitchen.R
import com.torvolio.restokitchen.databinding.OrderListItemsBinding
import com.torvolio.restokitchen.ui.activity.home.model.Data
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OrderListAdapter2(
    private var list: List<Data>,
    private val listener: HoldCompleteClickListener
) :
    RecyclerView.Adapter<OrderListAdapter2.MyViewHolder>() {

   inner class MyViewHolder(private val binding: OrderListItemsBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(foodItem: Data) {

            KdsImageLoader.load(binding.ivImgSide, foodItem.kitchenOrder_icon_image_file_bytes)
            binding.tvOrderNo.text = "Order No. \n#" + foodItem.kitchenOrderID
            binding.tvNumber.text = "#" + foodItem.kitchenOrder_OrderNumber
            binding.tvHaedTitle.text =
                foodItem.cusomterName
            binding.tvTitle.text =
                foodItem.cusomterName
            val timeStr = formatOrderTime(foodItem.kitchenOrder_Date)
            val nameTrim = foodItem.thirdParty_Delivery_Name
                ?.toString()
                ?.trim()
                .orEmpty()

            // Unlike the first adapter, a name whose text is 'null' in any letter case counts as
            // missing, so that row shows only the time.
            binding.tvTime.text = if (
                nameTrim.isNotBlank() &&
                !nameTrim.equals("null", ignoreCase = true)
            ) {
                "$nameTrim - $timeStr"
            } else {
                timeStr
            }

            // This clears any background left on the container by an earlier order, since holders
            // are recycled.
            binding.container.setBackgroundResource(0)
            binding.acbReProcessBtn.visibility = View.VISIBLE
            // When kitchenOrder_Canceled is true the button is disabled, so its click listener
            // does not fire for canceled orders.
            binding.acbReProcessBtn.isEnabled = !foodItem.kitchenOrder_Canceled

            // The button and the side panel get the same drawable, set again on every bind.
            binding.acbReProcessBtn.background =
                ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap4)
            binding.clSideLayout.background =
                ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap4)


            val adapter = NestedOrderListAdapter(foodItem.items)
            binding.rvNestedOrderList.layoutManager = LinearLayoutManager(binding.root.context)
            binding.rvNestedOrderList.adapter = adapter
            // Nested scrolling is turned off on both inner lists so they do not take part in
            // nested scrolling with the outer scrolling parent.
            binding.rvNestedOrderList.isNestedScrollingEnabled = false

            val adapter2 = NestedOrderListComboAdapter(foodItem.compoItems)
            binding.rvNestedOrderList2.layoutManager = LinearLayoutManager(binding.root.context)
            binding.rvNestedOrderList2.adapter = adapter2
            binding.rvNestedOrderList2.isNestedScrollingEnabled = false


            // The combo list is hidden when it has no entries, while the item list always stays
            // visible.
            binding.rvNestedOrderList2.visibility =
                if (foodItem.compoItems.isEmpty()) View.GONE else View.VISIBLE


            binding.acbReProcessBtn.setOnClickListener {
                // The position is read at tap time because removals above this row shift it.
                // NO_POSITION, as while the row is being removed, drops the tap.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    listener.ReprocessClick(foodItem.kitchenOrderID, foodItem, position)
                }
            }
        }

    }


    /**
     * Out-of-range positions, including NO_POSITION (-1), are ignored. The field is replaced
     * before notifying so that getItemCount already reports one fewer row.
     */
    fun removeItem(position: Int) {
        if (position in list.indices) {
            // Create a mutable copy to avoid AbstractList exceptions if backing is immutable
            val updatedList = list.toMutableList()
            updatedList.removeAt(position) // ✅ Remove from list
            list = updatedList
            notifyItemRemoved(position) // ✅ Notify RecyclerView (smooth animation)
            notifyItemRangeChanged(position, list.size) // ✅ Ensure UI updates properly
        }
    }


    /**
     * A result of 0 from a blank or '0001-' date gives an empty string. Otherwise the time is
     * shown as 24-hour HH:mm in the device locale.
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

        // An example trace: '2024-03-05 14:07:00' has no 'T', so the first three patterns throw.
        // It matches 'yyyy-MM-dd HH:mm:ss' and displays as 14:07.
        val formats = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss.SS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
        )

        formats.forEach { pattern ->
            try {
                // A fresh non-lenient formatter is built for each pattern. A failed parse throws,
                // the exception is swallowed, and the next pattern is tried.
                val parsed = SimpleDateFormat(pattern, Locale.US).apply {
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
