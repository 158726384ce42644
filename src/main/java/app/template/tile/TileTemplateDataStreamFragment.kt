/*
 * Shows the data streams of the product behind the tile template being built and lets the user
 * pick one or start adding one. onViewCreated watches the template view model, and each template
 * it emits makes the data stream view model load streams for that template's productId. The data
 * stream view model's UI state then decides which of the progress, error, empty and list views is
 * shown, and it fills the adapter through updateAdapter. Clicks and the empty-layout button are
 * passed to the host activity only when it implements the matching listener interface. binding is
 * set in onCreateView and cleared in onDestroyView, so view access between those calls goes
 * through a null check.
 */
package app.template.tile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.listitem.ListItem
import app.permission2.attachLayoutListener
import app.permission2.hideEditTextKeyboard
import app.permission2.setFinishOnNavigationClick
import app.res.ViewIds
import app.res.dataStreamDescription
import app.res.dataStreamLabel
import app.resources5.ResourceIds
import app.templates.DataStreamListState
import app.util.ZenbefenListAdapter
import cc.zenbefen.constructor.viewmodel.DataStreamListConstructorViewModel
import cc.zenbefen.constructor.viewmodel.TileTemplateConstructorViewModel
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataStreamType
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.theme.header.HeaderStyle
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding.SearchListBinding2

class TileTemplateDataStreamFragment : BaseFragment() {
    companion object {
        /**
         * Turns one stream into a list row. The state text falls back to the VIRTUAL_DS label when
         * the stream has no type.
         */
        private fun toItem(dataStream: DataStream): ListItem {
            val item = ListItem.BlockStateListItem(
                id = dataStream.id,
                title = dataStream.dataStreamLabel(),
                subtitle = dataStream.dataStreamDescription(),
                stateMode = 10,
                state = (dataStream.type ?: DataStreamType.VIRTUAL_DS).label
            )
            return item
        }
    }

    /**
     * When canCreate is true, the add row goes first. For example, 3 streams give 4 items with the
     * add row at index 0. The add row's id is the negated action_add, which is the value the click
     * fallback checks for before it looks up a stream. If binding or its adapter is null, the
     * update is dropped.
     */
    private fun updateAdapter(dataStreams: Array<DataStream>, canCreate: Boolean) {
        if (canCreate) {
            // Create with add button
            val addItem = ListItem.TextItem(
                id = -ViewIds.action_add,
                textResId = ResourceIds.action_add_datastream,
                startIconResId = ResourceIds.icon_add
            )

            val listItemArray = arrayOf<ListItem>(addItem)
                .plus(dataStreams.map { toItem(it) }.toTypedArray())

            (binding?.list?.adapter as ZenbefenListAdapter?)?.updateItems(listItemArray)
        } else {
            // Create without add button
            (binding?.list?.adapter as ZenbefenListAdapter?)?.updateItems(
                dataStreams.map { toItem(it) }.toTypedArray()
            )
        }
    }

    /**
     * Implemented by the host activity. If the activity does not implement it, selection and add
     * clicks do nothing.
     */
    interface OnTemplateDataStreamListListener {
        /**
         * Callback for when a data stream is selected.
         *
         * @param dataStream The selected data stream.
         */
        fun onDataStreamSelected(dataStream: DataStream)

        /**
         * Called both from the add row in the list and from the primary button of the empty
         * layout.
         */
        fun onAddDataStream()
    }

    /**
     * Holds a value only between onCreateView and onDestroyView. Code that can run outside that
     * window reads it with ?. or let.
     */
    private var binding: SearchListBinding2? = null

    /**
     * Both view models are scoped to the activity, so their state outlives this fragment's view
     * and is shared with anything else in the activity that uses them.
     */
    private val dataStreamViewModel by activityViewModels<DataStreamListConstructorViewModel>()
    private val templateViewModel by activityViewModels<TileTemplateConstructorViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding2 = SearchListBinding2.inflate(inflater, container, false)
        this.binding = binding2
        binding2.root.attachLayoutListener(binding2.list)
        binding2.root.setAppBarInsetsListenerFlagged(binding2.appbar, binding2.list)
        binding2.appbar.setFinishOnNavigationClick(this)
        // Puts the edit action at index 0 of the app bar actions. The handler below notifies the
        // host if it implements ConstructorTabListener.
        binding2.appbar.addActionAt(
            HeaderStyle.ResourceHeaderStyle.Default(
                id = ViewIds.action_edit,
                iconResId = ResourceIds.icon_edit,
                titleResId = ResourceIds.action_edit
            ),
            0
        )
        binding2.appbar.putAction(actionId = ViewIds.action_edit, action = {
            val callback = activity
            if (callback is ConstructorTabsFragment.ConstructorTabListener) {
                callback.onReady()
            }
        })
        // Search text goes to the view model, and the view model's results come back through the
        // Searched state. Collapsing the search calls refreshState to restore the full list.
        binding2.appbar.onQueryTextListener = {
            dataStreamViewModel.searchDataStreams(it)
        }
        binding2.appbar.onSearchCollapseListener = {
            dataStreamViewModel.refreshState()
        }
        // When the expanded view is not an EditText, the helper receives null.
        binding2.appbar.onSearchExpandListener = {
            hideEditTextKeyboard(it as? EditText)
        }
        binding2.swipeRefresh.setOnRefreshListener {
            dataStreamViewModel.refreshDataStreams()
        }
        binding2.emptyLayout.setPrimaryOnClickListener {
            val callback = activity
            if (callback is OnTemplateDataStreamListListener) {
                callback.onAddDataStream()
            }
        }

        val adapter = ZenbefenListAdapter()
        // Rows are identified only by id. The add row is matched by the negated action id, and any
        // other id is looked up in the current UI state instead of in the adapter.
        adapter.setOnListItemClickListenerFallback { id ->
            if (id == -ViewIds.action_add) {
                val callback = activity
                if (callback is OnTemplateDataStreamListListener) {
                    callback.onAddDataStream()
                }
            } else {
                // Only the Available and Searched states hold a list. For Loading, Error or Empty,
                // the lookup yields null and the error snackbar is shown.
                val state = dataStreamViewModel.getUiStateLiveData().value
                val foundDs = when (state) {
                    is DataStreamListState.Available -> state.list.firstOrNull { it.id == id }
                    is DataStreamListState.Searched -> state.list.firstOrNull { it.id == id }
                    else -> null
                }

                if (foundDs != null) {
                    val callback = activity
                    if (callback is OnTemplateDataStreamListListener) {
                        callback.onDataStreamSelected(foundDs)
                    }
                } else {
                    ZenbefenSnackbar.makeError(
                        binding!!.root,
                        ResourceIds.error_datastream_not_found
                    ).show()
                }
            }
        }
        binding2.list.setAdapter(adapter)

        return binding2.root
    }

    /**
     * Clears the app bar actions and the adapter listeners set in onCreateView, which refer to
     * this fragment, before the binding is dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            it.appbar.clearActions()

            val adapter = it.list.adapter as ZenbefenListAdapter?
            adapter?.clearListeners()
        }
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Asks for insets again, so that the listener installed in onCreateView gets applied to
        // this view.
        ViewCompat.requestApplyInsets(view)

        // Each template emission reloads the streams for its product. Passing every DataType entry
        // means the streams are not narrowed by data type.
        templateViewModel.template.observe(viewLifecycleOwner) {
            dataStreamViewModel.selectDataStreams(
                productId = it!!.productId,
                dataTypes = DataType.entries.toTypedArray()
            )
        }
        // Each state sets search, refresh and layout visibility together, so the screen reflects
        // only the latest state.
        dataStreamViewModel.getUiStateLiveData().observe(viewLifecycleOwner) { state ->
            when (state) {
                is DataStreamListState.Loading -> {
                    // Loading leaves the list's visibility as it was and hides the error and empty
                    // layouts behind the progress view.
                    binding?.let {
                        it.appbar.searchEnabled = false
                        it.swipeRefresh.isEnabled = false
                        it.swipeRefresh.isRefreshing = false

                        it.errorLayout.visibility = View.GONE
                        it.emptyLayout.visibility = View.GONE
                        it.progressLayout.visibility = View.VISIBLE
                    }
                }

                is DataStreamListState.Error -> {
                    binding?.let {
                        it.appbar.searchEnabled = false
                        it.swipeRefresh.isEnabled = false
                        it.swipeRefresh.isRefreshing = false

                        it.errorLayout.visibility = View.VISIBLE
                        // The text shown is the error message carried by the state.
                        it.errorLayout.setText(state.errorMessage)

                        it.emptyLayout.visibility = View.GONE
                        it.progressLayout.visibility = View.GONE
                        it.list.visibility = View.GONE
                    }
                }

                is DataStreamListState.Empty -> {
                    binding?.let {
                        it.appbar.searchEnabled = false
                        it.swipeRefresh.isEnabled = false
                        it.swipeRefresh.isRefreshing = false

                        it.errorLayout.visibility = View.GONE

                        it.emptyLayout.visibility = View.VISIBLE
                        it.progressLayout.visibility = View.GONE
                        it.list.visibility = View.GONE
                    }
                }

                is DataStreamListState.Available -> {
                    binding?.let {
                        // Search and pull-to-refresh are enabled only here. createSupported
                        // decides whether the add row is included.
                        it.appbar.searchEnabled = true
                        it.swipeRefresh.isEnabled = true
                        it.swipeRefresh.isRefreshing = false

                        it.errorLayout.visibility = View.GONE
                        it.emptyLayout.visibility = View.GONE
                        it.progressLayout.visibility = View.GONE

                        updateAdapter(state.list, state.createSupported)
                        it.list.visibility = View.VISIBLE
                    }
                }

                is DataStreamListState.Searched -> {
                    binding?.let {
                        // Refresh is turned off while results are shown, and searchEnabled is left
                        // unchanged so the open search stays usable. The add row is never shown
                        // among search results.
                        it.swipeRefresh.isEnabled = false
                        it.swipeRefresh.isRefreshing = false

                        it.errorLayout.visibility = View.GONE
                        it.emptyLayout.visibility = View.GONE
                        it.progressLayout.visibility = View.GONE

                        updateAdapter(state.list, false)
                        it.list.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
