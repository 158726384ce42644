/*
 * Sets up the data stream part of a tile setup screen. Each refreshTiles call asks the shared list
 * view model to select the template product's streams of every DataType, then lets the base class
 * refresh. If the stream list is still loading or has failed at that point, a one-shot observer
 * waits for an Available state, reloads the template and detaches itself. Clicking the data stream
 * row hands control to the host activity, and getDataStream looks streams up in the same view
 * model.
 */
package app.template.tile

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import app.listitem.ListItem
import app.res.ViewIds
import app.res.createDataStreamTitleItem
import app.res.createDataStreamTypeItem
import app.templates.DataStreamListState
import app.util.ZenbefenListAdapter
import cc.zenbefen.constructor.viewmodel.DataStreamListConstructorViewModel
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate

/**
 * Base screen fragment to set up a tile type that is built with a data stream. Clicking the data
 * stream item asks the host activity to edit the tile template.
 */
abstract class DataStreamTemplateFragment(tileMode: TileMode) : BaseTileFragment(tileMode) {

    /**
     * Scoped to the activity, so the stream list state and selection are shared with other
     * fragments of the same activity.
     */
    private val listViewModel: DataStreamListConstructorViewModel by activityViewModels()

    /**
     * Reloads the template once the data streams are available, then stops observing.
     */
    private val observer: Observer<DataStreamListState> by lazy {
        object : Observer<DataStreamListState> {
            override fun onChanged(value: DataStreamListState) {
                if (value is DataStreamListState.Available) {
                    reloadTemplate()
                    // Removing itself here limits the reload to one run per registration; without
                    // it every later Available emission would reload the template again.
                    listViewModel.getUiStateLiveData().removeObserver(this)
                }
            }

        }
    }

    override fun refreshTiles(template: TileTemplate) {
        listViewModel.selectDataStreams(template.productId, DataType.values())
        super.refreshTiles(template)

        // Subscribe to data streams state
        val dataStreamState = listViewModel.getUiStateLiveData().value
        // Only these two states register the observer; an Available or null value registers
        // nothing, so no reload is triggered from here.
        if (dataStreamState is DataStreamListState.Loading
            || dataStreamState is DataStreamListState.Error
        ) {
            // The observer is tied to viewLifecycleOwner, so it is dropped with the view even if
            // Available never arrives.
            listViewModel.getUiStateLiveData().observe(viewLifecycleOwner, observer)
        }
    }

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnListItemClickListener(ViewIds.tileDataStream) {
            // The click does nothing when the host activity does not implement the listener.
            if (activity is ConstructorTabsFragment.ConstructorTabListener) {
                (activity as ConstructorTabsFragment.ConstructorTabListener).onReady()
            }
        }
    }

    override fun buildItems(template: TileTemplate): Array<ListItem> {
        return arrayOf(
            template.createDataStreamTitleItem(),
            template.createDataStreamTypeItem(requireContext())
        )
    }

    fun getDataStream(dataStreamId: Int): DataStream? {
        return listViewModel.findDataStreamById(dataStreamId)
    }

}
