/*
 * Settings screen for a labels tile: it builds list rows for one right-hand numeric data stream
 * slot and three left-hand label slots, plus optional analytics rows, and turns user edits into
 * template changes through setAction. Clicking a slot row opens a data stream picker through
 * tileController, and the picker's result comes back as a SetDataStreamAction or
 * ResetDataStreamAction keyed by the row id. Row ids map to dataStreams indices, SELECT_RIGHT to 3
 * and SELECT_LEFT1..3 to 0..2, and setupAdapter, createLabelsSettingItems and both data stream
 * actions all rely on that same mapping. Analytics listeners and rows are added only when
 * constructorSettings.analyticsSupport is true.
 */
package app.weltera.labels

import android.os.Bundle
import app.contract.DataStreamSelectLauncher
import app.listitem.ListItem
import app.res.ViewIds.SELECT_LEFT1
import app.res.ViewIds.SELECT_LEFT2
import app.res.ViewIds.SELECT_LEFT3
import app.res.ViewIds.SELECT_RIGHT
import app.res.ViewIds.SWITCH_ANALYTICS
import app.res.ViewIds.TITLE
import app.res.ViewIds.TITLE_OFF
import app.res.ViewIds.TITLE_ON
import app.res.buttonAnalyticsItems
import app.res.createDataStreamItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.LabelsTileTemplate
import cc.zenbefen.theme.material.hideKeyboardAndFocus

class LabelsTileSettingsFragment2 :
    HiltTileFragment(TileMode.LABELS) {

    companion object {
        /**
         * The right slot is limited to INT and DOUBLE streams, while the left labels accept those
         * two plus ENUM and STRING.
         */
        private val numericDataTypes = arrayOf(DataType.INT, DataType.DOUBLE)
        private val allDataTypes =
            arrayOf(DataType.INT, DataType.DOUBLE, DataType.ENUM, DataType.STRING)

    }

    /**
     * The position given to launch is handed back here as the row id, so the actions can pick the
     * slot from it; the middle callback argument is ignored.
     */
    private val tileController =
        DataStreamSelectLauncher({ position, _, dataStream ->
            setAction(SetDataStreamAction(position, dataStream))
        }, { position -> setAction(ResetDataStreamAction(position)) })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens here, before any row click can reach launch through
        // updateDataStream.
        tileController.register(this)
    }

    private fun updateDataStream(
        position: Int,
        dataTypes: Array<DataType>,
        dataStreamId: Int?
    ) {
        // Keyboard and focus are cleared before the picker opens, so a title field still being
        // edited loses focus first.
        requiredBinding.root.hideKeyboardAndFocus()
        tileController.launch(
            position,
            modeTemplate?.productId ?: 0,
            dataTypes,
            dataStreamId
        )
    }

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        // Data stream slots: index 3 holds the right value, indices 0..2 the left labels.
        adapter.setOnListItemClickListener(SELECT_RIGHT) {
            updateDataStream(
                SELECT_RIGHT,
                numericDataTypes,
                modeTemplate?.dataStreams?.getOrNull(3)?.id
            )
        }
        adapter.setOnListItemClickListener(SELECT_LEFT1) {
            updateDataStream(
                SELECT_LEFT1,
                allDataTypes,
                modeTemplate?.dataStreams?.getOrNull(0)?.id
            )
        }
        adapter.setOnListItemClickListener(SELECT_LEFT2) {
            updateDataStream(
                SELECT_LEFT2,
                allDataTypes,
                modeTemplate?.dataStreams?.getOrNull(1)?.id
            )
        }
        adapter.setOnListItemClickListener(SELECT_LEFT3) {
            updateDataStream(
                SELECT_LEFT3,
                allDataTypes,
                modeTemplate?.dataStreams?.getOrNull(2)?.id
            )
        }

        // The analytics switch and title listeners are wired under the same flag that decides
        // whether createLabelsSettingItems adds the analytics rows.
        if (viewModel.constructorSettings.analyticsSupport) {
            adapter.setOnCheckedChangedListener(
                SWITCH_ANALYTICS
            ) { _: Int, value: Boolean ->
                setAction(
                    SetAnalyticsEnabledAction(
                        value
                    )
                )
            }
            // Each title listener forwards only the new text s and ignores id and the text
            // argument.
            adapter.setOnItemStyleListener(
                TITLE,
                object : ZenbefenListAdapter.ItemTextChangeListener {
                    override fun onTextChanged(id: Int, s: String, text: String?) {
                        setAction(SetTitleAction(s))
                    }
                })
            adapter.setOnItemStyleListener(
                TITLE_ON,
                object : ZenbefenListAdapter.ItemTextChangeListener {
                    override fun onTextChanged(id: Int, s: String, text: String?) {
                        setAction(SetTitleOnAction(s))
                    }
                })
            adapter.setOnItemStyleListener(
                TITLE_OFF,
                object : ZenbefenListAdapter.ItemTextChangeListener {
                    override fun onTextChanged(id: Int, s: String, text: String?) {
                        setAction(SetTitleOffAction(s))
                    }
                })
        }
    }

    override fun buildItems(widget: TileTemplate): Array<ListItem> {
        // The cast throws ClassCastException if a TileTemplate of any other subtype is passed.
        return createLabelsSettingItems(widget as LabelsTileTemplate)
    }

    fun createLabelsSettingItems(widget: LabelsTileTemplate): Array<ListItem> {
        // Rows are appended after the base items in display order right, left 1, left 2, left 3,
        // which differs from the index order 3, 0, 1, 2.
        var settings = super.buildItems(widget)
        settings = settings.plus(
            ListItem.HeaderListItem(id = -1, titleResId = ResourceIds.header_datastreams)
        )
        settings = settings.plus(
            getDataStream(widget.dataStreams.getOrNull(3)?.id ?: 0).createDataStreamItem(
                id = SELECT_RIGHT,
                labelResId = ResourceIds.label_right
            )
        )
        settings = settings.plus(
            getDataStream(widget.dataStreams.getOrNull(0)?.id ?: 0).createDataStreamItem(
                id = SELECT_LEFT1,
                label = getString(
                    ResourceIds.format_datastream_for,
                    getString(ResourceIds.format_label_number, 1)
                )
            )
        )
        settings = settings.plus(
            getDataStream(widget.dataStreams.getOrNull(1)?.id ?: 0).createDataStreamItem(
                id = SELECT_LEFT2,
                label = getString(
                    ResourceIds.format_datastream_for,
                    getString(ResourceIds.format_label_number, 2)
                )
            )
        )
        settings = settings.plus(
            getDataStream(widget.dataStreams.getOrNull(2)?.id ?: 0).createDataStreamItem(
                id = SELECT_LEFT3,
                label = getString(
                    ResourceIds.format_datastream_for,
                    getString(ResourceIds.format_label_number, 3)
                )
            )
        )
        if (viewModel.constructorSettings.analyticsSupport) {
            // Analytics rows are built from the template's current analytics, which may be null
            // before the switch is ever turned on.
            settings =
                settings.plus(buttonAnalyticsItems(widget.analytics, true, 0, ResourceIds.analytics_enable_title,
                    ResourceIds.analytics_title_on, ResourceIds.analytics_title_off, ResourceIds.analytics_time_title))
        }
        return settings
    }

    /**
     * Picker selection: the row id picks the slot, and set copies the chosen stream into it; an
     * unknown position or a missing slot changes nothing, yet invoke still returns true.
     */
    private class SetDataStreamAction(val position: Int, val dataStream: DataStream) :
        Function1<LabelsTileTemplate, Boolean> {
        override fun invoke(template: LabelsTileTemplate): Boolean {
            if (position == SELECT_RIGHT) {
                template.dataStreams.getOrNull(3)?.set(dataStream)
            } else if (position == SELECT_LEFT1) {
                template.dataStreams.getOrNull(0)?.set(dataStream)
            } else if (position == SELECT_LEFT2) {
                template.dataStreams.getOrNull(1)?.set(dataStream)
            } else if (position == SELECT_LEFT3) {
                template.dataStreams.getOrNull(2)?.set(dataStream)
            }
            return true
        }
    }

    /**
     * Same mapping as SetDataStreamAction, but the slot is reset instead of set, again returning
     * true even when nothing matched.
     */
    private class ResetDataStreamAction(val position: Int) : Function1<LabelsTileTemplate, Boolean> {
        override fun invoke(widget: LabelsTileTemplate): Boolean {
            if (position == SELECT_RIGHT) {
                widget.dataStreams.getOrNull(3)?.reset()
            } else if (position == SELECT_LEFT1) {
                widget.dataStreams.getOrNull(0)?.reset()
            } else if (position == SELECT_LEFT2) {
                widget.dataStreams.getOrNull(1)?.reset()
            } else if (position == SELECT_LEFT3) {
                widget.dataStreams.getOrNull(2)?.reset()
            }
            return true
        }
    }

    private class SetAnalyticsEnabledAction(private val enabled: Boolean) :
        Function1<LabelsTileTemplate, Boolean> {
        override fun invoke(template: LabelsTileTemplate): Boolean {
            // The first time the switch is used, analytics is created with the chosen flag; after
            // that, only enabled is updated on the existing object.
            if (template.analytics == null) {
                template.analytics = WidgetAnalytics.ButtonOrSwitchAnalytics(enabled)
            } else {
                template.analytics?.enabled = enabled
            }
            return true
        }
    }

    private class SetTitleAction(private val title: String) :
        Function1<LabelsTileTemplate, Boolean> {
        override fun invoke(template: LabelsTileTemplate): Boolean {
            // When analytics is null, because the switch has never been turned on, the title is
            // silently dropped; these title actions return false, unlike the data stream and
            // switch actions.
            template.analytics?.title = title
            return false
        }
    }

    private class SetTitleOnAction(private val title: String) :
        Function1<LabelsTileTemplate, Boolean> {
        override fun invoke(template: LabelsTileTemplate): Boolean {
            template.analytics?.titleOn = title
            return false
        }
    }

    private class SetTitleOffAction(private val title: String) :
        Function1<LabelsTileTemplate, Boolean> {
        override fun invoke(template: LabelsTileTemplate): Boolean {
            template.analytics?.titleOff = title
            return false
        }
    }

}
