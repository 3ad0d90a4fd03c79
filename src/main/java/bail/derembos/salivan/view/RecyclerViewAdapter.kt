/*
 * Backs a RecyclerView with a mutable list of Mod entries and inflates one row layout per holder.
 * Each change to the list sends the matching notification, so only the affected rows redraw. Row
 * clicks pass from each ViewHolder through a forwarding delegate to the ModDelegate given at
 * construction.
 */
package bail.derembos.salivan.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import bail.derembos.salivan.R

class RecyclerViewAdapter(val modDelegate: ModDelegate) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Assigning a new list redraws every row, because no per-item change is known.
     */
    var items: MutableList<Mod> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun addItem(item: Mod) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun removeItem(item: Mod) {
        val index = items.indexOf(item)
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    fun updateItem(item: Mod) {
        // Matches on file rather than whole-object equality, so an entry whose favourite flag
        // differs is still found. Only the flag is copied into the stored entry, and nothing
        // happens when no entry matches.
        val updateItem = items.firstOrNull() { it.file == item.file }
        if (updateItem != null) {
            val index = items.indexOf(updateItem)
            updateItem.isFavorite = item.isFavorite
            notifyItemChanged(index)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_list_element, parent, false)
        // Each holder gets its own forwarding object that calls through to the adapter's current
        // delegate.
        return ViewHolder(view).apply {
            this.modDelegate = object : ModDelegate {
                override fun showModFragment(item: Mod) {
                    this@RecyclerViewAdapter.modDelegate.showModFragment(item)
                }

                override fun saveToLiked(item: Mod) {
                    this@RecyclerViewAdapter.modDelegate.saveToLiked(item)
                }

                override fun deleteFromLiked(item: Mod) {
                    this@RecyclerViewAdapter.modDelegate.deleteFromLiked(item)
                }

            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
