/*
 * Shows the data stream values of one device as a list and lets the user change them. The state
 * comes from DataStreamActionListViewModel and the rows are drawn by ZenbefenListAdapter.
 * onCreateView builds the views and wires adapter callbacks that write changes into the view model
 * and then call the onDataStreamsLoaded hook. onViewCreated observes the state, switching between
 * a progress view, the list and an empty or error panel inflated from a ViewStub, and then starts
 * the load for getDeviceId(). Color and enum pickers open as child dialogs whose tag holds a
 * numeric id, and their results return through onColorSelected and onCountrySelected, which parse
 * that tag back to an Int.
 */
package app.automation.datastream

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import app.automation.state.AvailableDataStreamActionListState
import app.automation.state.CheckableListItem
import app.automation.state.ColorDataStreamValueItem
import app.automation.state.EmptyDataStreamActionListState
import app.automation.state.EnumDataStreamValueItem
import app.automation.state.ErrorDataStreamActionListState
import app.automation.state.LoadingDataStreamActionListState
import app.automation.state.toUiModel
import app.binding.EmptyStateBinding
import app.binding4.ListScreenVariantOneBinding
import app.dialogs.ColorPickerDialogFragment
import app.dialogs.CountrySelectionListener
import app.dialogs.ListPickerDialog
import app.listitem.ListItem
import app.listitem.CheckableItem
import app.permission2.GridSpanLayoutListener
import app.permission2.hideFragmentSystemBars
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import cc.zenbefen.automation.viewmodel.DataStreamActionListViewModel
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setFullAppBarInsetsListener
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setBackNavigation

/**
 * Base screen listing data stream values with swipe-to-refresh,
 * empty and error states, and color and enum value pickers,
 * backed by [DataStreamActionListViewModel].
 */
abstract class BaseActionListFragment : DeviceSelectionFragment(),
    ColorPickerDialogFragment.OnColorSelectionListener, CountrySelectionListener {
    /**
     * Non-null only from onCreateView until onDestroyView, because the fragment can outlive its
     * view.
     */
    private var binding: ListScreenVariantOneBinding? = null
    /**
     * Stays null until the ViewStub is first inflated by an empty or error state, and is set in
     * onEmptyStubInflated.
     */
    private var emptyBinding: EmptyStateBinding? = null
    /**
     * Scoped to the fragment rather than the view, so the state survives view recreation.
     */
    protected val viewModel: DataStreamActionListViewModel by viewModels()

    /**
     * Throws NullPointerException if read outside the view lifecycle, unlike the null-checked uses
     * of binding elsewhere.
     */
    protected val requiredBinding: ListScreenVariantOneBinding
        get() = binding!!

    /**
     * Passed to loadForDevice each time the view is created.
     */
    protected abstract fun getDeviceId(): Int
    protected abstract fun getDeviceName(): String?
    protected open fun setupAppBar(appBarLayout: CollapsingSimpleAppBarLayout) {}
    /**
     * Subclasses can change how a row looks; the default converts through toUiModel with the
     * current context.
     */
    protected open fun prepareValueItem(valueItem: CheckableListItem): ListItem =
        valueItem.toUiModel(requireContext())
    /**
     * Hook called after each value change made on this screen (checkbox, slider, color or enum),
     * not from the state observer.
     */
    protected open fun onDataStreamsLoaded() {}

    /**
     * streamId is the enum dialog's tag, and a negative index means nothing was picked, so both
     * cases are ignored.
     */
    override fun onCountrySelected(streamId: String?, index: Int, value: String?) {
        if (streamId.isNullOrEmpty() || index < 0) {
            return
        }
        // Throws NumberFormatException if the tag is not numeric; a null value becomes -1.
        val dataStreamId = streamId.toInt()
        val selectedValue = if (value != null) value.toInt() else -1
        // Returns silently when the stream is missing or is not an enum stream.
        val dataStream: EnumDataStreamValueItem =
            viewModel.findDataStream(dataStreamId) as? EnumDataStreamValueItem ?: return
        // Matches by mapping key: value "3" selects the mapping whose key is 3, and -1 matches
        // only if a mapping uses that key.
        val enumValue = dataStream.mappings.firstOrNull { it.key == selectedValue }

        if (enumValue != null) {
            viewModel.setEnumValue(dataStreamId, enumValue)
            // Update the adapter item's hint directly
            (binding?.recycler?.adapter as ZenbefenListAdapter?)?.setItemHint(
                dataStreamId,
                enumValue.value
            )
            onDataStreamsLoaded()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        val layout = ListScreenVariantOneBinding.inflate(inflater, container, false)
        binding = layout
        val root = layout.root
        val appBar = layout.appBar
        root.setFullAppBarInsetsListener(appBar, layout.recycler, layout.progress)
        layout.root.addOnLayoutChangeListener(GridSpanLayoutListener(layout.recycler))
        layout.appBar.setBackNavigation(this)
        setupAppBar(layout.appBar)
        // Pull-to-refresh calls retry(), while the error panel's button calls refresh().
        layout.refresh.setOnRefreshListener { refreshList() }
        // Must be registered before any stub.inflate() call, otherwise emptyBinding would never be
        // captured.
        layout.stub.setOnInflateListener(::onEmptyStubInflated)

        layout.recycler.addSwipeRefreshScrollListener(layout.refresh)
        val listAdapter = ZenbefenListAdapter()
        // Activation is written first; a picker opens only when a row becomes checked, so
        // unchecking never shows a dialog.
        listAdapter.setOnCheckedChangedListenerFallback { adapterPosition: Int, isChecked: Boolean ->
            viewModel.updateActivation(adapterPosition, isChecked)
            onDataStreamsLoaded()

            if (isChecked) {
                val dataStream = viewModel.findDataStream(adapterPosition)
                dataStream?.let {
                    when (it) {
                        is ColorDataStreamValueItem -> {
                            // Falls back to green when the stream has no color yet.
                            showColorPicker(adapterPosition, it.color ?: Color.GREEN)
                        }

                        is EnumDataStreamValueItem -> {
                            showEnumPicker(it)
                        }

                        else -> {
                        }
                    }
                }
            }
        }
        // Slider changes go straight to the view model as doubles.
        listAdapter.defaultDoubleListener = { adapterPosition: Int, progress: Double ->
            viewModel.setNumericValue(adapterPosition, progress)
            onDataStreamsLoaded()
        }
        // Tapping a color or enum row opens its picker without changing activation; other stream
        // types ignore the tap.
        listAdapter.setOnListItemClickListenerFallback { adapterPosition: Int ->
            val dataStream = viewModel.findDataStream(adapterPosition)
            dataStream?.let {
                when (it) {
                    is ColorDataStreamValueItem -> {
                        showColorPicker(adapterPosition, it.color ?: Color.GREEN)
                    }

                    is EnumDataStreamValueItem -> {
                        showEnumPicker(it)
                    }

                    else -> {
                    }
                }
            }
        }
        layout.recycler.adapter = listAdapter
        layout.recycler.addItemDecoration(SpacingItemDecoration())
        return layout.root
    }

    /**
     * Listeners are removed so the adapter and views no longer hold lambdas that capture the
     * fragment, and both bindings are dropped after super.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let { layout ->
            layout.appBar.setNavigationOnClickListener(null)
            layout.refresh.setOnRefreshListener(null)
            (layout.recycler.adapter as ZenbefenListAdapter?)?.clearListeners()
            layout.recycler.removeSwipeRefreshScrollListener(layout.refresh)
        }
        emptyBinding?.let { layout ->
            layout.root.setPrimaryOnClickListener(null)
        }
        emptyBinding = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Triggers the insets listener installed in onCreateView once the view is attached.
        ViewCompat.requestApplyInsets(view)
        // Falls back to the generic title when the device has no name.
        binding?.appBar?.title = getDeviceName() ?: getString(ResourceIds.action_list_title)

        // Bound to viewLifecycleOwner so the updates stop at onDestroyView, when binding becomes
        // null.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is LoadingDataStreamActionListState -> {
                    binding?.let { layout ->
                        layout.progress.visibility = View.VISIBLE
                        // The list is hidden while loading, so only the progress indicator shows.
                        layout.refresh.visibility = View.GONE
                        layout.refresh.isRefreshing = false
                        emptyBinding?.root?.visibility = View.GONE
                    }
                }

                is EmptyDataStreamActionListState -> {
                    binding?.let { layout ->
                        if (emptyBinding == null) {
                            layout.stub.inflate()
                        }
                        emptyBinding?.root?.setTitle(ResourceIds.action_list_empty_title)
                        emptyBinding?.root?.setText(null)
                        // The empty state clears the text and primary content, unlike the error
                        // state, which shows a retry button.
                        emptyBinding?.root?.setPrimaryContent(null)
                        emptyBinding?.root?.visibility = View.VISIBLE
                        layout.progress.visibility = View.GONE
                        layout.refresh.visibility = View.GONE
                        layout.refresh.isRefreshing = false
                    }
                }

                is ErrorDataStreamActionListState -> {
                    binding?.let { layout ->
                        if (emptyBinding == null) {
                            layout.stub.inflate()
                        }
                        emptyBinding?.root?.setTitle(ResourceIds.action_list_error_title)
                        // The error text comes from the state, and the retry button leads to
                        // onEmptyButtonClicked.
                        emptyBinding?.root?.setText(state.errorMessage)
                        emptyBinding?.root?.setPrimaryButton(ResourceIds.action_retry)
                        emptyBinding?.root?.visibility = View.VISIBLE
                        layout.progress.visibility = View.GONE
                        layout.refresh.visibility = View.GONE
                        layout.refresh.isRefreshing = false
                    }
                }

                is AvailableDataStreamActionListState -> {
                    binding?.let { layout ->
                        layout.progress.visibility = View.GONE
                        layout.refresh.isRefreshing = false
                        layout.refresh.visibility = View.VISIBLE
                        emptyBinding?.root?.visibility = View.GONE

                        // A prompt row sits at adapter position 0, so every action row is shifted
                        // down by one.
                        var newItems = arrayOf<ListItem>()
                        newItems = newItems + ListItem.PromptListItem(
                            -1, titleResId = ResourceIds.action_list_prompt
                        )
                        // The last checked row wins: if actions 2 and 5 are checked,
                        // activatedIndex is 5 and the list scrolls to position 6.
                        var activatedIndex = -1
                        state.actions.forEachIndexed { index, action ->
                            val newItem = prepareValueItem(action)
                            newItems = newItems + newItem
                            if (newItem is CheckableItem && newItem.isChecked) {
                                activatedIndex = index
                            }
                        }
                        (layout.recycler.adapter as ZenbefenListAdapter?)?.updateItems(newItems)
                        // Skips scrolling when no row is checked.
                        if (activatedIndex >= 0) {
                            binding?.recycler?.layoutManager?.scrollToPosition(activatedIndex + 1)
                        }
                    }
                }
            }
        }
        // Runs on every view creation, including after returning from the back stack.
        viewModel.loadForDevice(getDeviceId())
    }

    /**
     * streamId is the color dialog's tag, parsed to an Int and passed to the view model and the
     * adapter row.
     */
    override fun onColorSelected(streamId: String?, color: Int) {
        if (streamId.isNullOrEmpty()) {
            return
        }
        val dataStreamId = streamId.toInt()
        viewModel.setIntValue(dataStreamId, color)
        val adapter = binding?.recycler?.adapter as ZenbefenListAdapter?
        adapter?.setItemProgress(dataStreamId, color)
        onDataStreamsLoaded()
    }

    private fun refreshList() {
        // Used by pull-to-refresh.
        viewModel.retry()
    }

    /**
     * Reached only through stub.inflate(); binds the panel and hooks up its primary button.
     */
    private fun onEmptyStubInflated(stub: ViewStub, inflated: View) {
        val innerLayout = EmptyStateBinding.bind(inflated)
        emptyBinding = innerLayout
        innerLayout.root?.setPrimaryOnClickListener(::onEmptyButtonClicked)
    }

    private fun onEmptyButtonClicked(view: View) {
        // Used by the error panel's retry button.
        viewModel.refresh()
    }

    /**
     * The tag is the adapter position as text, and it comes back as streamId in onColorSelected.
     */
    private fun showColorPicker(adapterPosition: Int, initialColor: Int) {
        hideFragmentSystemBars()
        ColorPickerDialogFragment.newInstance(initialColor).show(
            childFragmentManager,
            adapterPosition.toString()
        )
    }

    private fun showEnumPicker(enumDataStream: EnumDataStreamValueItem) {
        hideFragmentSystemBars()
        val title = getString(ResourceIds.enum_picker_title)
        val mappings = enumDataStream.mappings
        // -1 is passed as the selection when the stream has no current key.
        val selected = enumDataStream.key ?: -1
        val fragment = ListPickerDialog.factory.createEnumPicker(title, mappings, selected)
        // The tag is the stream id, which onCountrySelected parses back to find the stream.
        fragment.show(
            childFragmentManager,
            enumDataStream.id.toString()
        )
    }
}
