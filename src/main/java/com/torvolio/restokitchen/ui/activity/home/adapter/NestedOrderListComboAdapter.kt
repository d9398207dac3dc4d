/*
 * Renders combo entries as rows showing quantity, name, first size, an image, a note and a nested
 * vertical list of the combo's own items. onCreateViewHolder inflates the row binding, and
 * onBindViewHolder passes the element at that position to the holder's bind, which fills the row's
 * second container. Each bind builds a new ItemComboAdapter from that combo's items, so the nested
 * list follows whichever combo the recycled row now shows.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restokitchen.databinding.OrderListItems2Binding
import com.torvolio.restokitchen.ui.activity.home.model.CompoItem

class NestedOrderListComboAdapter(
    private val list: List<CompoItem>,

    ) :
    RecyclerView.Adapter<NestedOrderListComboAdapter.NestedViewHolder>() {

    inner class NestedViewHolder(private val binding: OrderListItems2Binding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(compoItem: CompoItem) {
            // The row layout has two containers and only container2 is filled here, so the other
            // is hidden on every bind, because RecyclerView reuses views along with their earlier
            // visibility.
            binding.container2.visibility = View.VISIBLE
            binding.container.visibility = View.GONE

            val compoName = KdsBasicOrderUiHelper.cleanText(compoItem.iTemCompo_Name)
            // A quantity below one is shown as one, e.g. 0 gives "1 X ".
            val qty = compoItem.quintity.coerceAtLeast(1)
            binding.qty2.text = "$qty X "
            binding.qty2.textSize = 19f

            binding.foodName2.text = compoName
            binding.foodName2.textSize = 19f

            // Name of the first size, hidden when empty
            val sizeName = compoItem.size.firstOrNull()?.size_Name
            KdsBasicOrderUiHelper.showOrHideText(binding.size2, sizeName)
            binding.size2.textSize = 16f

            KdsImageLoader.load(binding.ivImg2, compoItem.iTemCompo_icon_file_bytes)

            // The note key is built from the combo id, e.g. id 7 gives "combo_7".
            KdsBasicOrderUiHelper.setOrangeNote(
                container = binding.container2,
                uniqueKey = "combo_${compoItem.id}",
                noteValue = compoItem.compo_note
            )

            // A new adapter and layout manager are set on every bind so a reused row never keeps
            // another combo's items.
            val adapter = ItemComboAdapter(compoItem.items)
            binding.rvNestedOrderList3.layoutManager =
                LinearLayoutManager(binding.root.context, LinearLayoutManager.VERTICAL, false)
            binding.rvNestedOrderList3.adapter = adapter
            // An empty item list hides the nested list entirely.
            binding.rvNestedOrderList3.isVisible = compoItem.items.isNotEmpty()
            // With nested scrolling off, the inner list does not take scroll gestures from the
            // outer list.
            binding.rvNestedOrderList3.isNestedScrollingEnabled = false

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NestedViewHolder {
        val binding =
            OrderListItems2Binding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NestedViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NestedViewHolder, position: Int) {

        holder.bind(list[position])

    }

    /**
     * The list is fixed at construction, so the count only changes with a new adapter.
     */
    override fun getItemCount() = list.size
}
