/*
 * Lets the user choose which data stream an icon-button group drives. A DataStreamSelectLauncher
 * is created with the fragment and registered in onCreate. Tapping the data-stream row opens it
 * for the template's first product, limited to INT and DOUBLE streams. The picker's callbacks then
 * set or reset the template's button data stream through observeTemplates. The list it shows is
 * the base rows plus one data-stream row built from whichever stream currently resolves.
 */
package brilatia

import android.os.Bundle
import app.contract.DataStreamSelectLauncher
import app.hilt.fragment3.BaseGroupTemplateFragment3
import app.listitem.ListItem
import app.permission2.getDashboardRepository
import app.res.ViewIds
import app.res.collectProductIds
import app.res.createDataStreamItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.isNullOrEmptyIntArray
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.model.core.widget.weltera.groups.BrilaTiaTemplate
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.hideKeyboardAndFocus

class IconButtonDataStreamFragment : BaseGroupTemplateFragment3(GroupMode.ICON_BUTTON) {

    /**
     * Both callbacks cast to BrilaTiaTemplate, so they assume this fragment is only used with that
     * template type.
     */
    private val controller = DataStreamSelectLauncher(
        onSelected = { _, _, dataStream ->
            observeTemplates { template -> template as BrilaTiaTemplate
                template.buttonDataStream.set(dataStream)
                true
            }
        },
        onCleared = {
            observeTemplates { template -> template as BrilaTiaTemplate
                // Clearing in the picker resets the stream instead of setting it to a null value.
                template.buttonDataStream.reset()
                true
            }
        }
    )

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnListItemClickListener(ViewIds.iconButtonGroupDatastream) {
            // A null groupTemplate carries through as null productIds, and that leads to the
            // snackbar branch below.
            val template = groupTemplate as BrilaTiaTemplate?
            val productIds = template?.collectProductIds(getDashboardRepository().welteRa)
            // When there are no product ids, which includes a missing template, a snackbar is
            // shown and the picker is not opened.
            if (productIds.isNullOrEmptyIntArray()) {
                ZenbefenSnackbar.makeWithActionAndSubtitle(
                    requireView(),
                    ResourceIds.w4
                )
                    .setDuration(0)
                    .show()
                return@setOnListItemClickListener
            }

            val root = requireBinding.root
            // Keyboard and focus are dropped before the picker is launched.
            root.hideKeyboardAndFocus()

            // Only the first product id is passed on, even when the template reports more than
            // one.
            val productId = productIds?.firstOrNull() ?: 0
            // The id of the currently bound stream is passed, or null when nothing resolves.
            val dataStream = resolveDataStream((groupTemplate as BrilaTiaTemplate?)?.buttonDataStream)
            val dataStreamId = dataStream?.id
            val allowedTypes = arrayOf(DataType.INT, DataType.DOUBLE)

            // The row's view id goes with the request alongside the product, the allowed types and
            // the current stream id.
            controller.launch(ViewIds.iconButtonGroupDatastream, productId, allowedTypes, dataStreamId)
        }
    }

    override fun buildItems(template: GroupTemplate): Array<ListItem> {
        return itemsFor(template as BrilaTiaTemplate)
    }

    fun itemsFor(template: BrilaTiaTemplate): Array<ListItem> {
        val items = super.buildItems(template)
        // plusElement returns a new array with the data-stream row last, and its id ties the row
        // to the click listener above.
        return items.plusElement(
            resolveDataStream(template.buttonDataStream).createDataStreamItem(
                id = ViewIds.iconButtonGroupDatastream
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launcher has to be registered here, in onCreate, before the click listener can call
        // launch.
        controller.register(this)
    }
}
