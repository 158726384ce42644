/*
 * Shows a list of data streams held by an activity-scoped view model and passes the user's choices
 * to the host activity. onCreateView inflates the binding and wires the list adapter and search
 * app bar, whose handlers look up streams by id in the current UI state through findStream.
 * onViewCreated observes that state, switches between progress, empty, error and list views, and
 * calls applyStreams to fill the adapter. The stream id passed to newInstance marks the checked
 * item and the position to scroll to. binding exists only between onCreateView and onDestroyView,
 * so every use of it is null-safe.
 */
package app.datastream.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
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
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataStreamType
import cc.zenbefen.theme.header.HeaderStyle
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding.SearchListBinding

class SelectDataStreamFragment : InjectableFragment() {

    companion object {

        /**
         * The state text is the stream type's label cut to its first 10 characters, and a stream
         * with no type is shown with the VIRTUAL_DS label; a 14-character label shows only its
         * first 10.
         */
        private fun createListItem(stream: DataStream): ListItem.RadioStateListItem {
            return ListItem.RadioStateListItem(
                id = stream.id,
                title = stream.dataStreamLabel(),
                subtitle = stream.dataStreamDescription(),
                state = (stream.type ?: DataStreamType.VIRTUAL_DS).label.take(10),
            )
        }

        /**
         * The id is stored under "dataStreamId", the key the Available branch reads back with -1
         * as default; only ids above 0 trigger scrolling.
         */
        fun newInstance(dataStreamId: Int): SelectDataStreamFragment {
            val fragment = SelectDataStreamFragment()
            fragment.arguments = bundleOf("dataStreamId" to dataStreamId)
            return fragment
        }
    }

    /**
     * Every call site reaches the host through a safe cast, so if the activity does not implement
     * this interface the events are dropped without error.
     */
    interface OnSelectDataStreamListener {

        fun onDataStreamChecked(dataStream: DataStream)

        fun onDataStreamSelected(dataStream: DataStream)

        fun onCreateDataStream()

        fun onDone()
    }

    /**
     * Orders streams by their display label.
     */
    private class DataStreamComparator : Comparator<DataStream> {
        override fun compare(o1: DataStream, o2: DataStream): Int {
            return compareValues(o1.dataStreamLabel(), o2.dataStreamLabel())
        }
    }

    /**
     * Scoped to the activity, so the same instance and its state survive this fragment's view
     * being recreated and are shared with the host.
     */
    private val viewModel: DataStreamListConstructorViewModel by activityViewModels()

    private var binding: SearchListBinding? = null

    /**
     * Matches only in the Available or Searched state, returning the first stream with that id; in
     * Loading, Error or Empty it returns null.
     */
    private fun findStream(dataStreamId: Int): DataStream? {
        return when (val state = viewModel.getUiStateLiveData().value) {
            is DataStreamListState.Available -> state.list.firstOrNull { it.id == dataStreamId }
            is DataStreamListState.Searched -> state.list.firstOrNull { it.id == dataStreamId }
            else -> null
        }
    }


    /**
     * Each stream becomes a radio item checked only when its id equals selectedId, so with the
     * default -1 no item is checked. With canCreate a header goes first, e.g. 3 streams give 4
     * adapter items; its id is the same negated id the click listener in onCreateView registers
     * for.
     */
    private fun applyStreams(streams: Array<DataStream>, canCreate: Boolean = false, selectedId: Int = -1) {
        if (canCreate) {
            // Header item placed above the streams
            val headTitle = ListItem.HeaderListItem(
                id = -ViewIds.layout_empty_first,
                titleResId = ResourceIds.datastream_list_header_title,
                subtitleResId = ResourceIds.datastream_list_header_description,
            )
            val privateListItems = streams.map {
                val listItem = createListItem(it)
                listItem.apply { isChecked = listItem.id == selectedId }
            }
            val finalItems = arrayOf<ListItem>(headTitle) + privateListItems.toTypedArray()

            // If the adapter is not a ZenbefenListAdapter or the binding is gone, the update is
            // skipped.
            val listAdapter = binding?.recyclerView?.adapter as? ZenbefenListAdapter?
            listAdapter?.updateItems(finalItems)
        } else {
            val listAdapter = binding?.recyclerView?.adapter as? ZenbefenListAdapter?
            listAdapter?.updateItems(streams
                .map {
                    val listItem = createListItem(it)
                    listItem.apply { isChecked = listItem.id == selectedId }
                }
                .toTypedArray<ListItem>())
        }
    }

    /**
     * The clicked view is ignored; the primary button of the second empty layout ends selection
     * the same way as the header item.
     */
    private fun onPrimaryClick(view: View) {
        (activity as? OnSelectDataStreamListener)?.onDone()
    }

    private fun onRefresh() {
        // The refresh spinner is not stopped here; each state the observer receives sets
        // isRefreshing to false.
        viewModel.refreshDataStreams()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached to the container here; the fragment manager adds the returned
        // root itself.
        val newBinding = SearchListBinding.inflate(inflater, container, false)
        binding = newBinding

        with(newBinding) {
            val listAdapter = ZenbefenListAdapter()
            // A long click picks the stream for the host; when the id no longer matches the
            // current state, an error snackbar is shown on the binding's root instead.
            listAdapter.setOnItemLongClickListener { id ->
                val stream = findStream(id)
                if (stream != null) {
                    (activity as? OnSelectDataStreamListener)?.onDataStreamSelected(stream)
                } else {
                    ZenbefenSnackbar.makeError(binding!!.root, ResourceIds.zenbefen_something_went_wrong).show()
                }
            }
            // The checked flag is not passed on; the host receives the stream for both checking
            // and unchecking, and unknown ids are ignored.
            listAdapter.setOnCheckedChangedListenerFallback { id, checked ->
                val stream = findStream(id)
                if (stream != null) {
                    (activity as? OnSelectDataStreamListener)?.onDataStreamChecked(stream)
                }
            }
            // Clicking the header item, which exists only when creating is supported, finishes
            // selection.
            listAdapter.setOnListItemClickListener(-ViewIds.layout_empty_first) {
                (activity as? OnSelectDataStreamListener)?.onDone()
            }

            root.attachLayoutListener(recyclerView)
            root.setAppBarInsetsListenerFlagged(searchAppBar, recyclerView)
            searchAppBar.setFinishOnNavigationClick(this@SelectDataStreamFragment)

            // The create action is inserted at index 0 of the app bar actions; its visibility is
            // switched per state in the observer.
            searchAppBar.addActionAt(HeaderStyle.TitleHeaderStyle.Default(ViewIds.create, ResourceIds.zenbefen_create), 0)
            searchAppBar.putAction(ViewIds.create) { (activity as? OnSelectDataStreamListener)?.onCreateDataStream() }
            // Queries go to the view model; results reach the list through the observed state, not
            // from this callback.
            searchAppBar.onQueryTextListener = { query -> viewModel.searchDataStreams(query) }
            // Collapsing the search asks the view model to restore its state.
            searchAppBar.onSearchCollapseListener = { viewModel.refreshState() }
            searchAppBar.onSearchExpandListener = { editText -> this@SelectDataStreamFragment.hideEditTextKeyboard(editText as? EditText) }

            secondEmptyLayout.setPrimaryOnClickListener { onPrimaryClick(it) }
            swipeRefresh.setOnRefreshListener { onRefresh() }

            // The adapter is attached after its listeners are registered.
            recyclerView.adapter = listAdapter
        }

        return newBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing actions and adapter listeners releases lambdas that capture this fragment
        // before the binding is dropped.
        binding?.apply {
            // Remove all app bar actions.
            searchAppBar.clearActions()
            // Remove all listeners attached to the adapter.
            (recyclerView.adapter as? ZenbefenListAdapter?)?.clearListeners()
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests a new insets pass so the listeners registered in onCreateView run for the new
        // view.
        ViewCompat.requestApplyInsets(view)

        // Tied to viewLifecycleOwner, so updates stop with the view; the local binding is read
        // once per state.
        viewModel.getUiStateLiveData().observe(viewLifecycleOwner) { state ->
            val binding: SearchListBinding? = this@SelectDataStreamFragment.binding
            // Loading, Error and Empty disable search, the create action and swipe refresh; only
            // Available enables swipe refresh.
            when (state) {
                is DataStreamListState.Loading -> {
                    binding?.searchAppBar?.searchEnabled = false
                    binding?.searchAppBar?.setActionVisible(ViewIds.create, false)

                    binding?.swipeRefresh?.isEnabled = false
                    binding?.swipeRefresh?.isRefreshing = false

                    binding?.firstEmptyLayout?.visibility = View.GONE
                    binding?.secondEmptyLayout?.visibility = View.GONE
                    binding?.circularProgress?.visibility = View.VISIBLE
                }
                is DataStreamListState.Error -> {
                    binding?.searchAppBar?.searchEnabled = false
                    binding?.searchAppBar?.setActionVisible(ViewIds.create, false)

                    binding?.swipeRefresh?.isEnabled = false
                    binding?.swipeRefresh?.isRefreshing = false

                    binding?.firstEmptyLayout?.visibility = View.VISIBLE
                    binding?.firstEmptyLayout?.setPrimaryContent(state.errorMessage)
                    binding?.secondEmptyLayout?.visibility = View.GONE
                    binding?.thirdEmptyLayout?.visibility = View.GONE
                    binding?.circularProgress?.visibility = View.GONE

                    binding?.recyclerView?.visibility = View.GONE
                }
                is DataStreamListState.Empty -> {
                    binding?.searchAppBar?.searchEnabled = false
                    binding?.searchAppBar?.setActionVisible(ViewIds.create, false)

                    binding?.swipeRefresh?.isEnabled = false
                    binding?.swipeRefresh?.isRefreshing = false

                    binding?.firstEmptyLayout?.visibility = View.GONE
                    // When creating is supported the second empty layout is shown; otherwise the
                    // third one shows a message chosen by the blueprint flag.
                    if (state.createSupported) {
                        binding?.secondEmptyLayout?.visibility = View.VISIBLE
                        binding?.thirdEmptyLayout?.visibility = View.GONE
                    } else {
                        binding?.secondEmptyLayout?.visibility = View.GONE
                        binding?.thirdEmptyLayout?.visibility = View.VISIBLE
                        binding?.thirdEmptyLayout?.setPrimaryContent(getString(if (state.blueprint) ResourceIds.string_empty_sq_ds_text_consumer else ResourceIds.string_empty_sq_ds_text))
                    }
                    binding?.circularProgress?.visibility = View.GONE

                    binding?.recyclerView?.visibility = View.GONE
                }
                is DataStreamListState.Available -> {
                    // Missing arguments or key both give -1, meaning nothing is preselected.
                    val selectedId = arguments?.getInt("dataStreamId", -1) ?: -1
                    // Search is offered only for more than 10 streams: 10 streams leave it
                    // disabled, 11 enable it.
                    binding?.searchAppBar?.searchEnabled = state.list.size > 10
                    binding?.searchAppBar?.setActionVisible(ViewIds.create, state.createSupported)

                    binding?.swipeRefresh?.isEnabled = true
                    binding?.swipeRefresh?.isRefreshing = false

                    binding?.firstEmptyLayout?.visibility = View.GONE
                    binding?.secondEmptyLayout?.visibility = View.GONE
                    binding?.thirdEmptyLayout?.visibility = View.GONE
                    binding?.circularProgress?.visibility = View.GONE

                    applyStreams(state.list, state.createSupported, selectedId)

                    binding?.recyclerView?.visibility = View.VISIBLE
                    // Ids of 0 or below skip the scroll, which covers the -1 default.
                    if (selectedId > 0) {
                        // The position is taken from the streams in list order; for labels "b",
                        // "a", "c", selecting "a" gives index 1.
                        val streams = state.list
                        // Linear search; index stays -1 when the preselected stream is not in the
                        // list, and then no scroll happens.
                        var index = -1
                        for (i in streams.indices) {
                            val stream = streams[i]
                            if (stream.id == selectedId) {
                                index = i
                                break
                            }
                        }

                        if (index >= 0) {
                            // The header item shifts the streams by one position
                            if (state.createSupported) {
                                binding?.recyclerView?.scrollToPosition(index + 1)
                            } else {
                                binding?.recyclerView?.scrollToPosition(index)
                            }
                        }
                    }
                }
                is DataStreamListState.Searched -> {
                    // Search results get no header, no preselection and no scrolling; swipe
                    // refresh is disabled while searching, and the search bar and create action
                    // keep their current settings.
                    binding?.swipeRefresh?.isEnabled = false
                    binding?.swipeRefresh?.isRefreshing = false

                    binding?.firstEmptyLayout?.visibility = View.GONE
                    binding?.secondEmptyLayout?.visibility = View.GONE
                    binding?.thirdEmptyLayout?.visibility = View.GONE
                    binding?.circularProgress?.visibility = View.GONE

                    // Default arguments: no header and no checked item.
                    applyStreams(state.list)
                    binding?.recyclerView?.visibility = View.VISIBLE
                }
            }
        }
    }

}
