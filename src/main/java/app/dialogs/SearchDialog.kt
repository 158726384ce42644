package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import org.apache.commons.lang3.ArrayUtils
import app.ui.binding9.SearchListBinding
import app.util2.DeviceUtils
import cc.zenbefen.theme.header.ZenbefenSearchAppBarLayout
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged

/**
 * Base dialog that shows a searchable list of items to pick one from.
 *
 * Subclasses override the abstract methods below to define behavior specific to their data.
 *
 *  @param T The item type shown in the list.
 *  @param VH The ViewHolder type of the subclass' adapter.
 */
abstract class SearchDialog<T, VH : RecyclerView.ViewHolder> : BaseDialogFragment2() {

    private var binding: SearchListBinding? = null
    /**
     * Set in onCreateView and cleared in onDestroyView, so outside that span this is null and
     * every use is null-checked.
     */
    private var adapter: SearchDialogAdapter<T>? = null

    protected open fun setupToolbar(toolbar: ZenbefenSearchAppBarLayout) {
        toolbar.hideBackButton()
        toolbar.title = getTitle()
        toolbar.setNavigationOnClickListener { v: View? -> dismiss() }
    }

    /** Adapter built by [createAdapter]. Non-null between [onCreateView] and [onDestroyView]. */
    protected fun getAdapter(): SearchDialogAdapter<T>? = adapter

    /** View binding. Non-null between [onCreateView] and [onDestroyView]. */
    protected val requiredBinding: SearchListBinding
        get() = binding!!

    /** Current search query text. */
    protected val searchQuery: CharSequence
        get() = requiredBinding.searchAppBar.searchQuery ?: ""

    /** Toolbar title. */
    protected abstract fun getTitle(): String

    /** Full data set (null if not yet available). */
    protected abstract fun getItems(): Array<out T?>?

    /** Whether the adapter should include a clear/none header item. */
    protected abstract val isHeaderShown: Boolean

    /** Pre-selected item (may be null). */
    protected abstract fun getInitialSelection(): T?

    /**
     * Create the adapter for this dialog. Subclasses create and bind the view holders and
     * implement [SearchDialogAdapter.filterItems].
     */
    protected abstract fun createAdapter(showHeader: Boolean): SearchDialogAdapter<T>

    /** Called when an item is selected. `index = -1` for the clear-header row. */
    protected abstract fun onItemSelected(index: Int, item: T?)

    /** Opt in/out of search UI. Default: enabled when `items.size > 15`. */
    protected open fun shouldEnableSearch(): Boolean {
        val items = getItems()
        // A null list disables search, and search turns on only from 16 items up.
        return items != null && items.size > 15
    }

    /** Fires when the search query text changes. Default: filter at 3+ chars. */
    protected open fun onQueryChanged(query: String) {
        // Queries under three characters show the full list: "ab" clears the filter, "abc"
        // filters.
        if (query.length < 3) {
            adapter?.clearFilter()
        } else {
            adapter?.filter(query)
        }
    }

    /** Fires when search view is expanded. Override to customize behavior. */
    protected open fun onSearchExpanded() {
    }

    /** Fires when search view is collapsed. Override to customize behavior. */
    protected open fun onSearchCollapsed() {
    }

    /** Optional customization of the RecyclerView after setup (e.g. divider decoration). */
    protected open fun onListReady(list: RecyclerView) {
        // Default: no-op
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SearchListBinding.inflate(inflater, container, false)

        binding!!.root.setAppBarInsetsListenerFlagged(binding!!.searchAppBar, binding!!.recyclerView)

        // Setup search app bar
        setupToolbar(binding!!.searchAppBar)
        // Read once from the item count at view creation, so later changes to items do not toggle
        // search.
        binding!!.searchAppBar.searchEnabled = shouldEnableSearch()
        binding!!.searchAppBar.onQueryTextListener = { query: String -> onQueryChanged(query) }
        binding!!.searchAppBar.onSearchExpandListener = { editText: View ->
            DeviceUtils.showKeyboard(editText, requireActivity().window)
            onSearchExpanded()
        }
        // Collapsing drops the filter so the full list, header row included, comes back.
        binding!!.searchAppBar.onSearchCollapseListener = { _: View ->
            getAdapter()?.clearFilter()
            onSearchCollapsed()
        }

        // Initialize adapter
        val newAdapter = createAdapter(isHeaderShown)
        // isHeaderShown is read once above, so whether a header row exists stays fixed for this
        // adapter.
        adapter = newAdapter
        adapter!!.setOnItemSelectedListener { index, item ->
            onItemSelected(index, item as T?)
            // The subclass handles the choice before the dialog is dismissed.
            dismiss()
        }
        // items must be non-null by onCreateView; a null list throws NullPointerException here.
        adapter!!.setItems(getItems()!!)
        // Must follow setItems, because selectItem scans the current list and keeps the old
        // position when that list is null.
        adapter!!.selectItem(getInitialSelection())

        // Setup RecyclerView
        binding!!.recyclerView.setAdapter(adapter)
        // The position is -1 when the initial selection is not found.
        binding!!.recyclerView.scrollToPosition(adapter!!.getSelectedPosition())

        onListReady(binding!!.recyclerView)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the listener keeps a later click from calling onItemSelected or dismiss once
        // the view is gone.
        adapter?.setOnItemSelectedListener(null)
        adapter = null
        binding?.let {
            it.searchAppBar.clearActions()
        }
        // From here until the next onCreateView, requiredBinding and searchQuery throw.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.requestApplyInsets(view)
    }

    companion object {}

    /**
     * Adapter used by [SearchDialog] subclasses. Subclasses create and bind the view holders
     * and implement [filterItems].
     */
    abstract class SearchDialogAdapter<T> protected constructor(private val showHeader: Boolean) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var items: Array<out Any?>? = null
        /**
         * Non-null only while filtering; otherwise rows come from items.
         */
        private var filteredItems: Array<out Any?>? = null
        /**
         * While true there is no header row, and adapter positions index filteredItems directly.
         */
        private var filtering: Boolean = false
        /**
         * Adapter position, header row included; -1 means nothing is selected.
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
            // Views without an Int tag from bindTag are ignored.
            if (positionTag is Int) {
                val position: Int = positionTag
                // Selection is updated before the header check, so tapping the header highlights
                // it as well.
                setSelectedPosition(position)

                // The header row selects nothing
                if (!filtering && headerPosition == position) {
                    // Index -1 with a null item tells the caller the clear row was chosen.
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

        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            super.onViewAttachedToWindow(holder)
            holder.itemView.setOnClickListener(clickListener)
        }

        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            super.onViewDetachedFromWindow(holder)
            holder.itemView.setOnClickListener(null)
        }

        /** Drop the filter and the base item list. */
        fun clearAll() {
            clearFilter()
            items = null
            notifyDataSetChanged()
        }

        fun clearFilter() {
            filteredItems = null
            filtering = false
            notifyDataSetChanged()
        }

        /** Set the base item list. */
        fun setItems(items: Array<out Any?>) {
            // Clearing first leaves filtering false, so the new list shows unfiltered with its
            // header row.
            this.clearFilter()
            this.items = items
            notifyDataSetChanged()
        }

        fun getItem(position: Int): Any? {
            var position = position
            if (showHeader && !filtering) {
                // The header holds position 0 only when unfiltered: with a header, position 3
                // reads items[2]; while filtering, position 3 reads filteredItems[3].
                position--
            }
            // Throws IllegalArgumentException when no list is set.
            val currentItems = currentItems() ?: throw IllegalArgumentException()
            return currentItems[position]
        }

        fun getItems(): Array<out Any?>? {
            return items
        }

        /**
         * -1 means no header row, either because none was requested or because a filter is active.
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
            // filterItems runs before the flag flips, so if it throws the adapter stays
            // unfiltered.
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
            // Negative values mean no row, so only non-negative old and new positions are passed
            // on.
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
                // With no list set, the previous selection is kept.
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
                // The count reaches the list size only when the scan found no match.
                if (selectedPosition >= items.size) {
                    selectedPosition = -1
                } else if (showHeader) {
                    // A found item sits one row lower under the header; this relies on the
                    // unfiltered view that setItems leaves.
                    selectedPosition++
                }

                if (selectedPosition != -1) {
                    notifyItemChanged(selectedPosition)
                }
            } else {
                // A null selection picks the header row when one is visible, otherwise -1.
                selectedPosition = headerPosition
            }
        }

        override fun getItemCount(): Int {
            val items = currentItems()
            // No list yet gives zero rows rather than an error.
            if (items == null) {
                return 0
            } else {
                var count = items.size
                // The header adds one row only while unfiltered: 20 items with a header give 21
                // rows, and 4 filter matches give 4.
                if (showHeader && !filtering) {
                    count += 1
                }
                return count
            }
        }
    }
}
