/*
 * Lists Mod items in a RecyclerView and relays user actions on them to an outer ModDelegate.
 * newInstance packs the items and a tab mode into the arguments, onCreate unpacks them, and
 * onCreateView hands a copy of the list to a RecyclerViewAdapter that uses this fragment as its
 * delegate. addFav and deleteFromFavorites let the host reflect like changes: in the Mod tab the
 * row is updated in place, in any other tab it is inserted or removed.
 */
package bail.derembos.salivan.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import bail.derembos.salivan.R

class ItemsFragment : Fragment(), ModDelegate {

    private lateinit var adapter: RecyclerViewAdapter

    /**
     * Outer receiver for save, delete and show calls; while it is null those calls are silently
     * dropped.
     */
    var modDelegate: ModDelegate? = null
    private var _items: List<Mod> = mutableListOf()
    private var tabMode: TabMode = TabMode.Mod

    private fun getItems(): List<Mod> = _items

    override fun saveToLiked(item: Mod) {
        modDelegate?.saveToLiked(item)
    }

    override fun deleteFromLiked(item: Mod) {
        modDelegate?.deleteFromLiked(item)
    }

    /**
     * adapter is lateinit and is assigned in onCreateView only when the inflated layout is a
     * RecyclerView, so this and deleteFromFavorites must be called after that.
     */
    fun addFav(item: Mod) {

        if (tabMode == TabMode.Mod) {
            adapter.updateItem(item)
        } else {
            adapter.addItem(item)
        }
    }

    fun deleteFromFavorites(item: Mod) {

        if (tabMode == TabMode.Mod) {
            adapter.updateItem(item)
        } else {
            adapter.removeItem(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getParcelableArrayList<Mod>(DATA)?.let {
            _items = it
        }
        arguments?.apply {
            // The stored int indexes TabMode.values(); a missing MODE key reads as 0, which
            // selects the first constant.
            tabMode = TabMode.values()[getInt(MODE)]
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_list, container, false)

        // Set the adapter
        if (view is RecyclerView) {
            with(view) {
                layoutManager = LinearLayoutManager(this@ItemsFragment.context)
                this@ItemsFragment.adapter = RecyclerViewAdapter(this@ItemsFragment)
                // The adapter gets its own mutable copy, so its addItem and removeItem calls leave
                // _items unchanged.
                this@ItemsFragment.adapter.items = getItems().toMutableList()
                adapter = this@ItemsFragment.adapter
            }
        }
        return view
    }

    override fun showModFragment(item: Mod) {
        modDelegate?.showModFragment(item)
    }

    companion object {

        const val DATA = "data"
        const val MODE = "mode"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param items the mods to list
         * @param tabMode the tab the list belongs to
         * @return A new instance of fragment ItemsFragment.
         */
        @JvmStatic
        fun newInstance(items: List<Mod>, tabMode: TabMode): ItemsFragment {
            val instance = ItemsFragment()
            val bundle = Bundle()
            // Copied into an ArrayList because putParcelableArrayList accepts only that type.
            bundle.putParcelableArrayList(DATA, ArrayList(items))
            bundle.putInt(MODE, tabMode.value)
            instance.arguments = bundle
            return instance
        }
    }
}
