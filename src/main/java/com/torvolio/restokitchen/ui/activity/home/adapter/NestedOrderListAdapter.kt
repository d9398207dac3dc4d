/*
 * Lists the items of one order, one row each. A row shows the item's image, its quantity and
 * cleaned name, its size, its note, and a horizontal row of ingredients. Image loading, text
 * cleanup and note display are handed off to KdsImageLoader and KdsBasicOrderUiHelper. Each bound
 * row builds its own NestedIngrediantListAdapter from that item's ingredient list.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restokitchen.databinding.OrderListItems2Binding
import com.torvolio.restokitchen.ui.activity.home.model.Item

class NestedOrderListAdapter(
    private val list: List<Item>
) : RecyclerView.Adapter<NestedOrderListAdapter.NestedViewHolder>() {

    inner class NestedViewHolder(
        private val binding: OrderListItems2Binding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Item) {
            // Reset on every bind, so a recycled row always shows container and hides container2.
            binding.container.visibility = View.VISIBLE
            binding.container2.visibility = View.GONE

            KdsImageLoader.load(binding.ivImg, item.iTem_icon_file_bytes)

            val itemName = KdsBasicOrderUiHelper.cleanText(item.iTem_Name)
            // The quantity text is written in front of the name here, which is why the separate
            // qty view is hidden below.
            binding.foodName.text = "${KdsBasicOrderUiHelper.quantityText(item.quantity)} $itemName"
            binding.foodName.textSize = 19f

            KdsBasicOrderUiHelper.showOrHideText(binding.size, item.size?.size_Name)
            binding.size.textSize = 16f

            binding.qty.visibility = View.GONE

            // The key combines "item_" with kitchenOrderItemID and is passed along with the item's
            // note.
            KdsBasicOrderUiHelper.setOrangeNote(
                binding.container,
                "item_${item.kitchenOrderItemID}",
                item.item_note
            )

            // A new ingredient adapter and layout manager are created on each bind, replacing
            // whatever the recycled row held before.
            val nestedAdapter = NestedIngrediantListAdapter(item.iTem_Ingerdiants)
            binding.rvNestedOrderList.layoutManager = LinearLayoutManager(
                binding.root.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            binding.rvNestedOrderList.adapter = nestedAdapter
            // Hidden when the item has no ingredients, so an empty list takes no space.
            binding.rvNestedOrderList.visibility =
                if (item.iTem_Ingerdiants.isNotEmpty()) View.VISIBLE else View.GONE
            // Nested scrolling is switched off for the inner ingredient list.
            binding.rvNestedOrderList.isNestedScrollingEnabled = false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NestedViewHolder {
        val binding = OrderListItems2Binding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return NestedViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NestedViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int = list.size
}
