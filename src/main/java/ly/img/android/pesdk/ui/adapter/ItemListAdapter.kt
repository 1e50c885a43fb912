/*
 * Binds a list of AdapterItems to plain TextViews that show a PanelItem's name and mark the
 * selected item. A click or a selectItem call updates the single selection, rebinds the old and
 * new rows and reports the new item to the listener.
 */
package ly.img.android.pesdk.ui.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ly.img.android.pesdk.ui.panels.item.PanelItem

/**
 * Shows a list of items, one selectable view each; a click selects the item and hands it to the
 * click listener.
 */
class ItemListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data: List<AdapterItem> = emptyList()
        private set
    private var selected: AdapterItem? = null
    private var listener: ItemClickListener<AdapterItem>? = null

    fun setData(list: List<AdapterItem>) {
        // The list is kept as given, not copied, so later changes to it need another setData or a
        // refresh call.
        data = list
        notifyDataSetChanged()
    }

    @Suppress("UNCHECKED_CAST")
    fun setOnItemClickListener(l: ItemClickListener<*>) {
        // Unchecked: the listener's type parameter must accept every item in data, or its
        // onItemClick fails with a ClassCastException.
        listener = l as ItemClickListener<AdapterItem>
    }

    fun indexOfItem(item: AdapterItem): Int = data.indexOf(item)

    fun refreshItem(item: AdapterItem) = refreshItemAt(indexOfItem(item))

    fun refreshItemAt(i: Int) = notifyItemChanged(i)

    /**
     * Marks the item selected (null clears the selection) and hands it to the click listener.
     */
    fun selectItem(item: AdapterItem?) {
        val old = selected
        selected = item
        // Both the old and the new row are rebound, so only one shows as selected; the listener is
        // told even when the same item is picked again.
        old?.let(::refreshItem)
        item?.let(::refreshItem)
        listener?.onItemClick(item)
    }

    /**
     * An index outside data gives null, which clears the selection.
     */
    fun selectItemAt(i: Int) = selectItem(data.getOrNull(i))

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RecyclerView.ViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        (holder.itemView as TextView).text = (item as? PanelItem)?.name
        holder.itemView.isSelected = item == selected
        holder.itemView.setOnClickListener { selectItem(item) }
    }

    interface ItemClickListener<T> {
        fun onItemClick(item: T?)
    }
}
