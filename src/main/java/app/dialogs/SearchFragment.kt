package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding9.SearchListBinding
import app.util2.DeviceUtils
import cc.zenbefen.theme.header.ZenbefenSearchAppBarLayout
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setBackNavigation
import org.apache.commons.lang3.ArrayUtils

/**
 * Base fragment that shows a searchable list of items to pick one from.
 *
 * Unlike [SearchDialog], it calls `parentFragmentManager.popBackStack()` after each selection
 * instead of dismissing a dialog.
 *
 *  @param T    Item type shown in the list.
 *  @param VH   ViewHolder type of the subclass' adapter.
 */
abstract class SearchFragment<T, VH : RecyclerView.ViewHolder> : Fragment() {

    private var binding: SearchListBinding? = null
    /**
     * Exists only between onCreateView and onDestroyView; null at any other time.
     */
    private var adapter: SearchFragmentAdapter<T, VH>? = null

    /** Toolbar title. */
    protected abstract fun getTitle(): String?

    /** Full data set (null if not yet available). */
    protected abstract fun getItems(): Array<out T?>?

    /** Whether the adapter should include a clear/none header item. */
    protected abstract fun isHeaderShown(): Boolean

    /** Pre-selected item (may be null). */
    protected abstract fun getInitialSelection(): T?

    /** Default: title and navigation bound to this fragment. */
    protected open fun setupToolbar(toolbar: ZenbefenSearchAppBarLayout) {
        toolbar.title = getTitle()
        toolbar.setBackNavigation(this)
    }

    /**
     * Create the adapter for this screen. Subclasses create and bind the view holders and
     * implement [SearchFragmentAdapter.filterItems].
     */
    protected abstract fun createAdapter(showHeader: Boolean): SearchFragmentAdapter<T, VH>

    /**
     * Called when an item is selected. `index = -1` for the clear-header row.
     * After this returns, `parentFragmentManager.popBackStack()` is called.
     */
    protected abstract fun onItemSelected(index: Int, item: T?)

    protected fun getAdapter(): SearchFragmentAdapter<T, VH>? = adapter

    /** Opt in/out of search UI. Default: enabled when `items.size > 15`. */
    protected open fun shouldEnableSearch(): Boolean {
        val items = getItems()
        // A null list keeps search off, and it needs more than 15 items to turn on.
        return items != null && items.size > 15
    }

    /** Fires when the search view is expanded. Override to customize behavior. */
    protected open fun onSearchExpanded() {
    }

    /** Fires when search view is collapsed. Override to customize behavior. */
    protected open fun onSearchCollapsed() {
    }

    /** Fires when the search query text changes. Default: filter at 3+ chars. */
    protected open fun onQueryChanged(query: String) {
        // Under three characters the full list is restored, so "ab" shows everything and "abc"
        // filters.
        if (query.length < 3) {
            adapter?.clear()
        } else {
            adapter?.filter(query)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = SearchListBinding.inflate(inflater, container, false)
        val ui = binding!!

        ui.root.setAppBarInsetsListenerFlagged(ui.searchAppBar, ui.recyclerView)

        // Setup search app bar
        setupToolbar(ui.searchAppBar)
        // Decided once from the item count when the view is created.
        ui.searchAppBar.searchEnabled = shouldEnableSearch()
        ui.searchAppBar.onQueryTextListener = { query: String -> onQueryChanged(query) }
        ui.searchAppBar.onSearchExpandListener = { editText: View ->
            DeviceUtils.showKeyboard(editText, requireActivity().window)
            onSearchExpanded()
        }
        // Collapsing search clears the filter so the header row and all items return.
        ui.searchAppBar.onSearchCollapseListener = { _: View ->
            getAdapter()?.clear()
            onSearchCollapsed()
        }

        // Initialize adapter
        val newAdapter = createAdapter(isHeaderShown())
        // isHeaderShown() was called once above, so the header row is fixed for this adapter.
        adapter = newAdapter
        adapter!!.setOnItemSelectedListener { index, item ->
            onItemSelected(index, item as T?)
            // The subclass receives the choice before the parent fragment manager pops the back stack.
            parentFragmentManager.popBackStack()
        }
        // getItems() must be non-null by onCreateView; a null list throws NullPointerException
        // here.
        adapter!!.setItems(getItems()!!)
        // Must come after setItems, since selectItem searches whichever list is current.
        adapter!!.selectItem(getInitialSelection())

        // Setup RecyclerView
        ui.recyclerView.setAdapter(adapter)
        // The position may be -1 when the initial selection is absent or null.
        ui.recyclerView.scrollToPosition(adapter!!.getSelectedPosition())

        return ui.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A click arriving after the view is gone no longer reaches onItemSelected or d1.
        adapter?.setOnItemSelectedListener(null)
        adapter = null
        binding?.let { it.searchAppBar.clearActions() }
        // binding is non-null again only after the next onCreateView.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
    }

    /**
     * Adapter used by [SearchFragment] subclasses. Subclasses create and bind the view holders
     * and implement [filterItems].
     */
    abstract class SearchFragmentAdapter<T, VH : RecyclerView.ViewHolder> protected constructor(private val showHeader: Boolean) :
        RecyclerView.Adapter<VH>() {

        private var items: Array<out Any?>? = null
        /**
         * Holds filterItems output; null whenever filtering is false.
         */
        private var filteredItems: Array<out Any?>? = null
        /**
         * While filtering there is no header row, and positions map straight into filteredItems.
         */
        private var filtering: Boolean = false
        /**
         * Counted in adapter rows, header included; -1 stands for no selection.
         */
        private var selectedPosition: Int = 0
        private var onItemSelected: ((Int, Any?) -> Unit)? = null

        private val clickListener: View.OnClickListener =
            View.OnClickListener { v: View -> onClick(v) }

        private fun currentItems(): Array<out Any?>? {
            return if (filtering) filteredItems else items
        }

        private fun onClick(v: View) {
            val positionTag = v.tag
            // Only views tagged with an Int through bindTag react to clicks.
            if (positionTag is Int) {
                val position: Int = positionTag
                // Done before the header check so the header row also shows as selected.
                setSelectedPosition(position)

                // The header row selects nothing
                if (!filtering && headerPosition == position) {
                    // Index -1 and a null item signal the clear row.
                    onItemSelected?.invoke(-1, null)
                    return
                }

                val selectedItem: Any? = getItem(position)

                // Report the index in the full items array, not in the filtered view
                val index =
                    ArrayUtils.indexOf(items, selectedItem)

                onItemSelected?.invoke(index, selectedItem)
            }
        }

        protected abstract fun filterItems(query: String): Array<out T>?

        override fun onViewAttachedToWindow(holder: VH) {
            super.onViewAttachedToWindow(holder)
            holder.itemView.setOnClickListener(clickListener)
        }

        override fun onViewDetachedFromWindow(holder: VH) {
            super.onViewDetachedFromWindow(holder)
            holder.itemView.setOnClickListener(null)
        }

        fun clear() {
            filteredItems = null
            filtering = false
            notifyDataSetChanged()
        }

        /** Set the base item list. */
        fun setItems(items: Array<out Any?>) {
            // Clearing first makes the new list appear unfiltered, with its header row.
            this.clear()
            this.items = items
            notifyDataSetChanged()
        }

        fun getItem(position: Int): Any? {
            var position = position
            if (showHeader && !filtering) {
                // Position 0 is the header only when unfiltered: with a header, position 5 reads
                // items[4]; while filtering it reads filteredItems[5].
                position--
            }
            // Throws IllegalArgumentException while no list is set.
            val currentItems = currentItems() ?: throw IllegalArgumentException()
            return currentItems[position]
        }

        protected fun getItems(): Array<out Any?>? {
            return items
        }

        /**
         * -1 when the header was not requested or a filter hides it.
         */
        protected val headerPosition: Int
            get() = if (showHeader && !filtering) 0 else -1

        fun getSelectedPosition(): Int {
            return selectedPosition
        }

        protected fun bindTag(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.tag = position
        }

        fun filter(query: String) {
            // The flag is set only after filterItems returns, so a throwing filter leaves the full
            // list showing.
            this.filteredItems = this.filterItems(query)

            this.filtering = true
            notifyDataSetChanged()
        }

        fun setOnItemSelectedListener(onItemSelected: ((Int, Any?) -> Unit)?) {
            this.onItemSelected = onItemSelected
        }

        fun setSelectedPosition(position: Int) {
            val oldPosition = selectedPosition
            selectedPosition = position
            // -1 marks no row, so only non-negative old and new positions are redrawn.
            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition)
            }
            if (oldPosition >= 0) {
                notifyItemChanged(oldPosition)
            }
        }

        fun selectItem(selectedItem: Any?) {
            val items = currentItems()
            if (selectedItem != null) {
                // No list set keeps the previous selection.
                if (items == null) {
                    return
                }
                selectedPosition = 0
                for (item in items) {
                    if (item == null) {
                        selectedPosition++
                        continue
                    }
                    if (item == selectedItem) {
                        break
                    }
                    selectedPosition++
                }
                // Only an unmatched scan can push the count to the list size.
                if (selectedPosition >= items.size) {
                    selectedPosition = -1
                } else if (showHeader) {
                    // A match moves one row down under the header, which assumes the unfiltered
                    // view left by setItems.
                    selectedPosition++
                }

                if (selectedPosition != -1) {
                    notifyItemChanged(selectedPosition)
                }
            } else {
                // Unlike SearchDialog, a null selection is -1 even when a header row is shown.
                selectedPosition = -1
            }
        }

        override fun getItemCount(): Int {
            val items = currentItems()
            // With no list yet the adapter reports zero rows.
            if (items == null) {
                return 0
            } else {
                var count = items!!.size
                // The header counts as a row only while unfiltered: 10 items with a header give 11
                // rows, and 3 matches give 3.
                if (showHeader && !filtering) {
                    count += 1
                }
                return count
            }
        }
    }
}
