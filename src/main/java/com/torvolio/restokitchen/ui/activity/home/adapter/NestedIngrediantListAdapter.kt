/*
 * Shows each ingredient of an item as one text line in a RecyclerView row, built as quantity, " X
 * " and name. Removed ingredients get a "- " prefix and a different text colour. Each row's
 * binding is inflated once in onCreateViewHolder and refilled in bind for whatever position the
 * row is reused at.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restokitchen.databinding.NestedIngrediantItemsBinding
import com.torvolio.restokitchen.ui.activity.home.model.ITemIngerdiant

class NestedIngrediantListAdapter(
    private val list: List<ITemIngerdiant>
) : RecyclerView.Adapter<NestedIngrediantListAdapter.NestedViewHolder>() {

    inner class NestedViewHolder(
        private val binding: NestedIngrediantItemsBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(ingredient: ITemIngerdiant) {
            // Quantities below 1 are shown as 1. Example: a removed ingredient with quantity 0 and
            // name " Onion " displays as "- 1 X Onion".
            val qty = ingredient.quantity.coerceAtLeast(1)
            val name = ingredient.iTemIngerdiant_Name.trim()
            val prefix = if (ingredient.iTem_Ingerdiant_IsRemoved) "- " else ""

            binding.type.text = "$prefix${qty} X $name"
            // Size and colour are set on every bind, so a recycled row never keeps the styling of
            // a previous ingredient.
            binding.type.textSize = 16f

            if (ingredient.iTem_Ingerdiant_IsRemoved) {
                binding.type.setTextColor(Color.parseColor("#D32F2F"))
            } else {
                binding.type.setTextColor(Color.parseColor("#212121"))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NestedViewHolder {
        val binding = NestedIngrediantItemsBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return NestedViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NestedViewHolder, position: Int) {
        holder.bind(list[position])
    }

    /**
     * The list is fixed when the adapter is built; there is no update method.
     */
    override fun getItemCount(): Int = list.size
}
