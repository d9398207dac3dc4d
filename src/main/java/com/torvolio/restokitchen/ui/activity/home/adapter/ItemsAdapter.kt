/*
 * Binds a list of order items into rows, each showing a quantity-and-name line, an optional size,
 * the shared combo note and the item's ingredients, with each view hidden when its text is blank.
 * A checkbox, shown only when printing is enabled, writes its state back onto the item and reports
 * the item through onItemClicked. Row taps go either to the supplied double-click listener or to
 * that same callback.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restokitchen.comman.DoubleClickListener
import com.torvolio.restokitchen.databinding.ToppingItemBinding
import com.torvolio.restokitchen.ui.activity.home.model.Item

class ItemsAdapter(
    private val toppingList: List<Item>,
    private val comBoNote: String,
    private val doubleClickListener: DoubleClickListener?,
    private val isPrintble: Boolean = false,
    private val onItemClicked: (Item) -> Unit
) : RecyclerView.Adapter<ItemsAdapter.ToppingViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToppingViewHolder {
        val binding = ToppingItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ToppingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ToppingViewHolder, position: Int) {
        holder.bind(toppingList[position])
    }

    override fun getItemCount(): Int = toppingList.size

    inner class ToppingViewHolder(private val binding: ToppingItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(topping: Item) {
            binding.apply {

                // A blank quantity is shown as 0, so an item with no quantity reads like "0 X
                // Burger".
                tvFoodName.text = "${topping.quantity.cleanText().ifBlank { "0" }} X ${topping.iTem_Name.cleanText()}"

                val size = topping.size?.size_Name.cleanText()
                tvSize.text = size
                tvSize.visibility = if (size.isBlank()) View.GONE else View.VISIBLE

                tvComboNote.text = comBoNote.cleanText()
                tvComboNote.visibility = if (comBoNote.cleanText().isBlank()) View.GONE else View.VISIBLE

                // Only ingredients with a positive quantity are listed, one per line. If none
                // qualify, the text is empty and the view is hidden.
                val toppings = topping.iTem_Ingerdiants
                    .filter { it.quantity > 0 }
                    .joinToString("\n") { "${it.quantity.cleanText()} X ${it.iTemIngerdiant_Name.cleanText()}" }
                    .trim()

                tvToppings.text = toppings
                tvToppings.visibility = if (toppings.isBlank()) View.GONE else View.VISIBLE

                // The old listener is cleared first because a recycled row still holds a listener
                // bound to its previous item, and setting isChecked below would otherwise fire it
                // and change that item.
                cbSelect.setOnCheckedChangeListener(null)
                // INVISIBLE rather than GONE keeps the checkbox's space in the layout.
                cbSelect.visibility = if (isPrintble) View.VISIBLE else View.INVISIBLE
                cbSelect.isChecked = topping.isChecked
                cbSelect.setOnCheckedChangeListener { _, isChecked ->
                    topping.isChecked = isChecked
                    onItemClicked(topping)
                }

                // A supplied double-click listener takes over row taps entirely, so onItemClicked
                // is then reached only through the checkbox.
                if (doubleClickListener != null) {
                    root.setOnClickListener(doubleClickListener)
                } else {
                    root.setOnClickListener { onItemClicked(topping) }
                }
            }
        }
    }
}
