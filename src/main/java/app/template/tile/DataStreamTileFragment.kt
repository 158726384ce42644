/*
 * Abstract tile-template screen that adds a data stream row to the list built by the parent
 * template fragment and lets the user pick or clear that stream. Clicking the row hides the
 * keyboard and opens the picker, passing the template's product id, the allowed data types and the
 * current selection. The picker's callbacks write the chosen stream into, or reset, the template's
 * first data stream through setAction. The picker is registered in onCreate, before any row click
 * can launch it.
 */
package app.template.tile

import android.os.Bundle
import app.contract.DataStreamSelectLauncher
import app.listitem.ListItem
import app.res.ViewIds
import app.res.createDataStreamItem
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.theme.material.hideKeyboardAndFocus

abstract class DataStreamTileFragment(
    tileMode: TileMode,
    private val dataTypes: Array<DataType>
) : DataStreamTemplateFragment(tileMode) {

    /**
     * Both callbacks touch only the first data stream. If the template has none, firstOrNull gives
     * null and nothing changes, but the action still returns true.
     */
    private val streamPicker = DataStreamSelectLauncher(
        onSelected = { _, _, dataStream ->
            setAction {
                it.dataStreams.firstOrNull()?.set(dataStream)
                true
            }
        },
        onCleared = { _ ->
            setAction {
                it.dataStreams.firstOrNull()?.reset()
                true
            }
        }
    )

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnListItemClickListener(ViewIds.DATA_STREAM_ITEM_ID) {
            bindTileData()
        }
    }

    override fun buildItems(template: TileTemplate): Array<ListItem> {
        val items = super.buildItems(template)
        // If the template has no data streams, id 0 is passed to getDataStream, and the row still
        // appears.
        val id = template.dataStreams?.firstOrNull()?.id ?: 0
        return items + getDataStream(id).createDataStreamItem(ViewIds.DATA_STREAM_ITEM_ID)
    }

    private fun bindTileData() {
        requiredBinding.root.hideKeyboardAndFocus()
        // The current first stream id is sent as the preselection. It is null when there is no
        // template or no stream, while productId falls back to 0.
        streamPicker.launch(
            tag = ViewIds.DATA_STREAM_ITEM_ID,
            productId = modeTemplate?.productId ?: 0,
            dataTypes = dataTypes,
            dataStreamIdSel = modeTemplate?.dataStreams?.firstOrNull()?.id,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The picker is registered once per fragment creation, so bindTileData always launches a
        // launcher that is already registered.
        streamPicker.register(this)
    }

}
