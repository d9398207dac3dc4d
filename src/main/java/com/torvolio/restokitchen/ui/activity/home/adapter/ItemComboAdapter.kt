/*
 * Shows each item of a combo order as a row with quantity and name, size, icon, ingredients and an
 * optional note. The list is fixed at construction, and rows bind straight from it by position.
 * Text cleanup, size display, image loading and the note are handed to KdsBasicOrderUiHelper and
 * KdsImageLoader.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torvolio.restokitchen.databinding.OrderListItems3Binding
import com.torvolio.restokitchen.ui.activity.home.model.Item

class ItemComboAdapter(private val toppingList: List<Item>) :
        RecyclerView.Adapter<ItemComboAdapter.ToppingViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToppingViewHolder {
        val binding =
                OrderListItems3Binding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ToppingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ToppingViewHolder, position: Int) {
        holder.bind(toppingList[position])
    }

    override fun getItemCount(): Int = toppingList.size

    inner class ToppingViewHolder(private val binding: OrderListItems3Binding) :
            RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Item) {
            val itemName = KdsBasicOrderUiHelper.cleanText(item.iTem_Name)
            binding.foodName.text = "${KdsBasicOrderUiHelper.quantityText(item.quantity)} $itemName"
            binding.foodName.textSize = 18f
            binding.ivSpace.visibility = View.VISIBLE
            binding.qty.visibility = View.GONE
            KdsBasicOrderUiHelper.showOrHideText(binding.size, item.size?.size_Name)

            binding.size.textSize = 15f

            // Load image
            KdsImageLoader.load(binding.ivImg, item.iTem_icon_file_bytes)
            // Ingredients are joined one per line, and an empty list hides the view.
            if (item.iTem_Ingerdiants.isNotEmpty()) {
                val ingredientsText =
                        item.iTem_Ingerdiants.joinToString("\n") { ingredient ->
                            val qty = ingredient.quantity.coerceAtLeast(1)
                            val name = ingredient.iTemIngerdiant_Name.trim()
                            // A removed ingredient gets a leading dash, as in "- 2 X Onion".
                            if (ingredient.iTem_Ingerdiant_IsRemoved) {
                                "- $qty X $name"
                            } else {
                                "$qty X $name"
                            }
                        }
                binding.tvIngredient.text = ingredientsText
                binding.tvIngredient.textSize = 15f
                binding.tvIngredient.visibility = View.VISIBLE
            } else {
                binding.tvIngredient.visibility = View.GONE
            }

            KdsBasicOrderUiHelper.setOrangeNote(
                    container = binding.container,
                    uniqueKey = "combo_item_${item.kitchenOrderItemID}",
                    noteValue = item.item_note
            )
            // A blank cleaned name hides the whole row, but the fields above are still filled, so
            // a later bind with a name shows them again.
            binding.container.visibility =
                    if (itemName.isBlank()) View.GONE else View.VISIBLE
        }
    }
}
