/*
 * Edits the settings of a switch-with-three-labels group as a list of rows. buildItems appends a
 * header and four data stream rows: one for the switch and one for each of three labels.
 * setupAdapter wires each row's click to openPicker. openPicker collects the template's product
 * ids and launches the picker with the data types that row allows. The picker reports back through
 * onSelected or onCleared, and both use the row id passed as the tag to decide which template
 * field to set or reset inside observeTemplates. The launcher is registered in onCreate, before
 * any row click can launch it.
 */
package app.weltera.switch3labels

import android.os.Bundle
import app.permission2.getAppComponent
import app.contract.DataStreamSelectLauncher
import app.hilt.fragment3.BaseGroupTemplateFragment3
import app.util2.isNullOrEmptyIntArray
import app.listitem.ListItem
import app.res.ViewIds
import app.res.collectProductIds
import app.res.createDataStreamItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.model.core.widget.weltera.groups.SwitchWith3LabelsGroupTemplate
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.hideKeyboardAndFocus
import com.google.android.material.snackbar.BaseTransientBottomBar

class SwitchWith3LabelsGroupFragment :
    BaseGroupTemplateFragment3(GroupMode.SWITCH_3LABELS) {

    /**
     * This is null when no group template is set, and the cast throws if a template of another
     * type is held.
     */
    private val switchTemplate get() = groupTemplate as SwitchWith3LabelsGroupTemplate?

    private val dataStreamPicker = DataStreamSelectLauncher(
        onSelected = { id, _, dataStream ->
            observeTemplates { t -> val template = t as SwitchWith3LabelsGroupTemplate
                // The id is the tag that openPicker passed, so it picks the field to change, and
                // any other id leaves the template untouched. Indexes 0 to 2 are read directly, so
                // the template must hold at least three labels.
                when (id) {
                    ViewIds.switchDataStream -> template.switchDataStream.set(dataStream)
                    ViewIds.label1DataStream -> template.groupLabels[0].dataStream.set(dataStream)
                    ViewIds.label2DataStream -> template.groupLabels[1].dataStream.set(dataStream)
                    ViewIds.label3DataStream -> template.groupLabels[2].dataStream.set(dataStream)
                }
                true
            }
        },
        onCleared = { id ->
            observeTemplates { t -> val template = t as SwitchWith3LabelsGroupTemplate
                when (id) {
                    // This clears the selection for the row that sent it and uses the same id
                    // mapping as onSelected.
                    ViewIds.switchDataStream -> template.switchDataStream.reset()
                    ViewIds.label1DataStream -> template.groupLabels[0].dataStream.reset()
                    ViewIds.label2DataStream -> template.groupLabels[1].dataStream.reset()
                    ViewIds.label3DataStream -> template.groupLabels[2].dataStream.reset()
                }
                true
            }
        },
    )

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        adapter.setOnListItemClickListener(ViewIds.switchDataStream) {
            // The switch row offers only numericTypes, while the three label rows accept allTypes.
            // In both cases the currently chosen stream id is passed so the picker can mark it.
            openPicker(ViewIds.switchDataStream, numericTypes, switchTemplate?.switchDataStream?.id)
        }
        adapter.setOnListItemClickListener(ViewIds.label1DataStream) {
            openPicker(ViewIds.label1DataStream, allTypes, switchTemplate?.groupLabels?.get(0)?.dataStream?.id)
        }
        adapter.setOnListItemClickListener(ViewIds.label2DataStream) {
            openPicker(ViewIds.label2DataStream, allTypes, switchTemplate?.groupLabels?.get(1)?.dataStream?.id)
        }
        adapter.setOnListItemClickListener(ViewIds.label3DataStream) {
            openPicker(ViewIds.label3DataStream, allTypes, switchTemplate?.groupLabels?.get(2)?.dataStream?.id)
        }
    }

    override fun buildItems(groupTemplate: GroupTemplate): Array<ListItem> {
        val template = groupTemplate as SwitchWith3LabelsGroupTemplate
        // Rows from the base class come first, and this group's rows are appended after them.
        var items = super.buildItems(template)

        items = items + ListItem.HeaderListItem(
            id = -1,
            titleResId = ResourceIds.headerTitle,
        )
        items = items + resolveDataStream(template.switchDataStream).createDataStreamItem(
            id = ViewIds.switchDataStream,
            labelResId = ResourceIds.dataStreamTitle
        )
        // getOrNull lets the list build even with fewer than three labels, because a missing label
        // resolves from null.
        items = items + resolveDataStream(template.groupLabels.getOrNull(0)?.dataStream).createDataStreamItem(
            id = ViewIds.label1DataStream,
            label = getString(ResourceIds.labelWithNumber, getString(ResourceIds.ordinalLabel, 1))
        )
        items = items + resolveDataStream(template.groupLabels.getOrNull(1)?.dataStream).createDataStreamItem(
            id = ViewIds.label2DataStream,
            label = getString(ResourceIds.labelWithNumber, getString(ResourceIds.ordinalLabel, 2))
        )
        items = items + resolveDataStream(template.groupLabels.getOrNull(2)?.dataStream).createDataStreamItem(
            id = ViewIds.label3DataStream,
            label = getString(ResourceIds.labelWithNumber, getString(ResourceIds.ordinalLabel, 3))
        )

        return items
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The launcher is registered here, before any row click can call launch.
        dataStreamPicker.register(this)
    }

    private fun openPicker(
        id: Int,
        types: Array<DataType>,
        selectedDataStreamId: Int?
    ) {
        // ids stays null when no template is set, and that null is handled by the same check as an
        // empty array.
        val ids = switchTemplate?.let {
            it.collectProductIds(getAppComponent().dashboardRepository.welteRa)
        }
        if (ids.isNullOrEmptyIntArray()) {
            // no product to pick a data stream from
            ZenbefenSnackbar.makeWithActionAndSubtitle(requireView(), ResourceIds.noDataStreamMessage)
                .setDuration(BaseTransientBottomBar.LENGTH_LONG)
                .show()
            return
        }

        // The keyboard and focus are dropped before the picker opens.
        requireBinding.root.hideKeyboardAndFocus()

        dataStreamPicker.launch(
            tag = id,
            productId = ids?.get(0) ?: 0,
            dataTypes = types,
            dataStreamIdSel = selectedDataStreamId,
        )
    }

    companion object {

        private val numericTypes = arrayOf(
            DataType.INT,
            DataType.DOUBLE
        )
        private val allTypes = arrayOf(
            DataType.INT,
            DataType.DOUBLE,
            DataType.ENUM,
            DataType.STRING
        )

    }
}
