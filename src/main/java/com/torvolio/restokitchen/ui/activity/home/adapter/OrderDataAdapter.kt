/*
 * Shows one flat list in which positions 0 to list.size - 1 are normal items and the positions
 * after them are combo entries from compoItems. Both kinds share one row layout. bindItem fills
 * the size, note, name and ingredient text, while bindCompoItem hides those views and fills a
 * nested list instead. When isPrintble is true, a checkbox appears. Its state is written back into
 * the item's isChecked and reported through onCheckboxChanged with the adapter position and
 * whether the row is a normal item. Row clicks go to the shared doubleClickListener.
 */
package com.torvolio.restokitchen.ui.activity.home.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restokitchen.R
import com.torvolio.restokitchen.comman.DoubleClickListener
import com.torvolio.restokitchen.databinding.OrderItemBinding
import com.torvolio.restokitchen.ui.activity.home.model.CompoItem
import com.torvolio.restokitchen.ui.activity.home.model.Item

class OrderDataAdapter(
private var list: List<Item>,
private val compoItems: List<CompoItem>?,
private val isPrintble: Boolean = false,
private val doubleClickListener: DoubleClickListener? =  null,
private val onCheckboxChanged: (position: Int, isChecked: Boolean, isNormalItem: Boolean) -> Unit



) : RecyclerView.Adapter<OrderDataAdapter.MyViewHolder>() {

    class MyViewHolder(private val binding: OrderItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        // Binds a normal item
        fun bindItem(
            data: Item,
            doubleClickListener: DoubleClickListener?,
            isPrintble: Boolean,
            onCheckboxChanged: (position: Int, isChecked: Boolean, isNormalItem: Boolean) -> Unit,
            position: Int
        ) {
            binding.apply {
                // The old listener is removed first so that setting isChecked from stored data on
                // a reused row does not fire the previous row's callback.
                cbSelect.setOnCheckedChangeListener(null)

                cbSelect.isVisible = isPrintble
                cbSelect.isChecked = data.isChecked

                // These views are shown again because this holder may last have shown a combo,
                // which hid them.
                tvFoodName.isGone = false
                tvToppingsTxt.isGone = false
                tvSize.isGone = false
                tvNote.isGone = false
                rvItemOrTopping.isGone = true

                val size = (data.size)
                val txtSize = size?.size_Name.cleanText()
                tvSize.text = txtSize
                // The size and note lines disappear when their cleaned text is blank.
                tvSize.isGone = txtSize.isBlank()

                val txt = data.item_note.cleanText()
                tvNote.text = txt
                tvNote.isGone = txt.isBlank()

                tvFoodName.text = buildString {
                    // A blank quantity is shown as "0", so the line reads "0 X " followed by the
                    // name.
                    append(data.quantity.cleanText().ifBlank { "0" })
                    append(" X ")
                    append(data.iTem_Name.cleanText())
                }

                // Only ingredients with a quantity above zero are listed, one per line as "qty X
                // name". For example, quantities 2 and 0 give a single line.
                val disc = data.iTem_Ingerdiants.filter { it.quantity > 0 }.joinToString("\n") {
                    "${it.quantity.cleanText()} X ${it.iTemIngerdiant_Name.cleanText()}"
                }.trim()

                tvToppingsTxt.text = disc
                tvToppingsTxt.isGone = disc.isBlank()

                // The position is captured at bind time, and true marks the row as a normal item.
                binding.cbSelect.setOnCheckedChangeListener { _, isChecked ->
                    data.isChecked = isChecked
                    onCheckboxChanged.invoke(position, isChecked, true)
                }

                // Double click listener on root layout
                root.setOnClickListener(doubleClickListener)
            }
        }

        // Binds a combo item
        fun bindCompoItem(
            data: CompoItem,
            normalItemCount: Int, // Number of normal items
            doubleClickListener: DoubleClickListener?,
            isPrintble: Boolean,
            onCheckboxChanged: (position: Int, isChecked: Boolean, isNormalItem: Boolean) -> Unit,
            position: Int
        ) {
            binding.apply {
                // Clear any existing checkbox listeners to prevent conflicts
                cbSelect.setOnCheckedChangeListener(null)

                // Item's own properties are set directly
                cbSelect.isVisible = isPrintble
                cbSelect.isChecked = data.isChecked

                // UI element visibility for CompoItem
                tvFoodName.isGone = false

                // Hide ItemAdapter-specific views
                tvToppingsTxt.isGone = true
                tvSize.isGone = true
                tvNote.isGone = true

                // Show nested CompoItems/Items adapter
                rvItemOrTopping.isGone = false

                // Only the first size is used. An empty size list leaves size null.
                val size = data.size.firstOrNull()
                val capturedSizeName = size?.size_Name.cleanText()

                // The text is built as "qty X name size" and trimmed, e.g. "2 X Meal Large", so a
                // blank size leaves no trailing space.
                tvFoodName.text = SpannableString(
                    "${
                        data.quintity.cleanText().ifBlank { "0" }
                    } X ${
                        data.iTemCompo_Name.cleanText()
                    } $capturedSizeName".trim()
                ).apply {
                    // Size name is shown in green
                    val start = if (capturedSizeName.isNotBlank()) indexOf(capturedSizeName) else -1
                    // The green span starts at the first place the size text appears in the line.
                    // A blank size gives -1, so no span is set.
                    if (start >= 0) {
                        setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    binding.root.context,
                                    R.color.green4
                                )
                            ), start, start + capturedSizeName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }

                // The nested adapter gets the combo's items, its cleaned note, the same listener
                // and the same printable flag. Its callback performs a click on this row, so taps
                // inside the nested list reach the row's click listener.
                val nestedAdapter = ItemsAdapter(data.items, data.compo_note.cleanText(), doubleClickListener, isPrintble) {
                    root.performClick()
                }
                rvItemOrTopping.layoutManager =
                    LinearLayoutManager(root.context, LinearLayoutManager.VERTICAL, false)
                rvItemOrTopping.adapter = nestedAdapter
                // This overrides the earlier visible setting when the combo has no items.
                rvItemOrTopping.isGone = data.items.isEmpty()

                cbSelect.setOnCheckedChangeListener { _, isChecked ->
                    data.isChecked = isChecked
                    // false marks a combo row, and position is the overall adapter position, not
                    // the index into compoItems.
                    onCheckboxChanged.invoke(position, isChecked, false)
                }

                // Double click listener on root layout
                root.setOnClickListener(doubleClickListener)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = OrderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        if (position < list.size) {
            // This is a normal item
            holder.bindItem(list[position], doubleClickListener, isPrintble, onCheckboxChanged, position)
        } else {
            // Combo rows are offset by the normal item count, e.g. 3 items and position 4 give
            // compoItems[1].
            val compoItemPosition = position - list.size
            // A null compoItems or an out-of-range index binds nothing.
            compoItems?.getOrNull(compoItemPosition)?.let { compoItem ->
                // This is a compo item. Pass the total normal item count.
                holder.bindCompoItem(compoItem, list.size, doubleClickListener, isPrintble, onCheckboxChanged, position)
            }
        }
    }

    override fun getItemCount(): Int {

        val normalItemsCount = list?.size ?: 0
        val compoItemsCount = compoItems?.size ?: 0


        // For example, 3 items and 2 combos give 5 rows, and a null compoItems counts as zero.
        return normalItemsCount + compoItemsCount
    }
}
