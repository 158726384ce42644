/*
 * Builds and edits the settings list for a color brightness tile: three data stream pickers
 * (string, brightness, color), an interaction toggle and, when the constructor settings allow it,
 * analytics switches and titles. buildColorItems turns the current template into list items, and
 * setupAdapter wires each item's listener to setAction, which changes the
 * ColorBrightnessTileTemplate. Picker clicks go through pushUpdate to a DataStreamSelectLauncher.
 * Its callbacks write the chosen or cleared stream into a fixed slot of template.dataStreams: 0
 * for string, 1 for brightness, 2 for color. The launcher is registered in onCreate, before any
 * picker can be clicked.
 */
package app.tiles.colorbrightness

import android.os.Bundle
import app.contract.DataStreamSelectLauncher
import app.listitem.ListItem
import app.res.ViewIds
import app.res.buttonAnalyticsItems
import app.res.createDataStreamItem
import app.res.interactionListItem
import app.resources5.ResourceIds
import app.template.tile.DataStreamTemplateFragment
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.weltera.Interaction
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ColorBrightnessTileTemplate
import cc.zenbefen.theme.material.hideKeyboardAndFocus

/**
 * Color brightness tile settings fragment allows to set data streams,
 * interaction and analytics
 *
 */
class ColorBrightnessTileFragment : DataStreamTemplateFragment(TileMode.COLOR_BRIGHTNESS) {

    /**
     * Maps the picker's view id back to its slot in dataStreams. An id that matches no branch
     * leaves the template unchanged, but the lambda still returns true.
     */
    private val controller = DataStreamSelectLauncher(
        onSelected = { id, _, dataStream ->
            setAction<ColorBrightnessTileTemplate> {
                when (id) {
                    // Direct indexing needs dataStreams to hold at least three entries, unlike the
                    // getOrNull reads in the click listeners and in buildColorItems.
                    ViewIds.stringDataStream -> it.dataStreams[0].set(dataStream)
                    ViewIds.brightnessDataStream -> it.dataStreams[1].set(dataStream)
                    ViewIds.colorDataStream -> it.dataStreams[2].set(dataStream)
                }
                true
            }
        },
        onCleared = { id ->
            setAction<ColorBrightnessTileTemplate> {
                when (id) {
                    ViewIds.stringDataStream -> it.dataStreams[0].reset()
                    ViewIds.brightnessDataStream -> it.dataStreams[1].reset()
                    ViewIds.colorDataStream -> it.dataStreams[2].reset()
                }
                true
            }
        }
    )

    /**
     * The type arrays limit which data types the selector offers for each slot. Brightness and
     * color accept INT or DOUBLE, and string accepts only STRING.
     */
    companion object {
        private val brightnessTypes = arrayOf(
            DataType.INT,
            DataType.DOUBLE
        )

        private val colorTypes = arrayOf(
            DataType.INT,
            DataType.DOUBLE
        )

        private val stringTypes = arrayOf(
            DataType.STRING
        )

    }

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        //set listener for Interaction selection
        adapter.setOnListItemToggleChangedListener2(ViewIds.interaction) { checkedId ->
            setAction<ColorBrightnessTileTemplate> {
                // Any checked id other than the button or step option falls through to PAGE.
                it.interaction = when (checkedId) {
                    ViewIds.interactionButton -> Interaction.BUTTON
                    ViewIds.interactionStep -> Interaction.STEP
                    else -> Interaction.PAGE
                }
                true
            }
        }

        //set OnClickEventListener for data stream pickers
        adapter.setOnListItemClickListener(ViewIds.stringDataStream) {
            // modeTemplate may be null, and getOrNull lets a missing slot pass null as the current
            // selection instead of throwing.
            val template = modeTemplate as ColorBrightnessTileTemplate?
            pushUpdate(ViewIds.stringDataStream, stringTypes, template?.dataStreams?.getOrNull(0)?.id)
        }
        adapter.setOnListItemClickListener(ViewIds.brightnessDataStream) {
            val template = modeTemplate as ColorBrightnessTileTemplate?
            pushUpdate(ViewIds.brightnessDataStream, brightnessTypes, template?.dataStreams?.getOrNull(1)?.id)
        }
        adapter.setOnListItemClickListener(ViewIds.colorDataStream) {
            val template = modeTemplate as ColorBrightnessTileTemplate?
            pushUpdate(ViewIds.colorDataStream, colorTypes, template?.dataStreams?.getOrNull(2)?.id)
        }

        //set OnCheckedChangeListener for Analytics
        if (viewModel.constructorSettings.analyticsSupport) {
            // These listeners exist only when analytics support is on, which matches
            // buildColorItems adding analytics items only under the same setting.
            adapter.setOnCheckedChangedListener(ViewIds.analyticsEnabled) { _, checked ->
                setAction<ColorBrightnessTileTemplate> {
                    // The first toggle creates ButtonOrSwitchAnalytics with the checked state, and
                    // later toggles only flip enabled on the existing object.
                    if (it.analytics == null) {
                        it.analytics = WidgetAnalytics.ButtonOrSwitchAnalytics(checked)
                    } else {
                        it.analytics?.enabled = checked
                    }
                    true
                }
            }
            //set OnTextChangedListener for Analytics title
            adapter.setOnItemStyleListener(ViewIds.analyticsTitle, object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(itemId: Int, value: String, diffTag: String?) {
                    setAction<ColorBrightnessTileTemplate> {
                        // The safe call drops title text typed while analytics is still null. The
                        // three title listeners return false, while the other actions in this
                        // class return true.
                        it.analytics?.title = value
                        false
                    }
                }
            })
            //set OnTextChangedListener for Analytics on title
            adapter.setOnItemStyleListener(ViewIds.analyticsTitleOn, object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(itemId: Int, value: String, diffTag: String?) {
                    setAction<ColorBrightnessTileTemplate> {
                        it.analytics?.titleOn = value
                        false
                    }
                }
            })
            //set OnTextChangedListener for Analytics off title
            adapter.setOnItemStyleListener(ViewIds.analyticsTitleOff, object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(itemId: Int, value: String, diffTag: String?) {
                    setAction<ColorBrightnessTileTemplate> {
                        it.analytics?.titleOff = value
                        false
                    }
                }
            })
        }

    }

    /**
     * The cast throws ClassCastException if the mode template is of any other tile type.
     */
    override fun buildItems(template: TileTemplate): Array<ListItem> {
        return buildColorItems(template as ColorBrightnessTileTemplate)
    }

    @Suppress("LongMethod")
    fun buildColorItems(template: ColorBrightnessTileTemplate): Array<ListItem> {
        // Items are appended in this order: base items, interaction, the header, then the three
        // streams in slot order 0, 1, 2. A missing slot passes id 0 to getDataStream.
        val items = super.buildItems(template)
            .plus(
                //interaction items
                template.interactionListItem(
                    interaction = Interaction.BUTTON_INTERACTION
                )
            )
            .plus(
                //data streams header
                ListItem.HeaderListItem(
                    -1,
                    titleResId = ResourceIds.dataStreamsHeader
                )
            )
            .plus(
                getDataStream(template.dataStreams.getOrNull(0)?.id ?: 0).createDataStreamItem(
                    id = ViewIds.stringDataStream,
                    labelResId = ResourceIds.stringDataStreamLabel
                )
            )
            .plus(
                getDataStream(template.dataStreams.getOrNull(1)?.id ?: 0).createDataStreamItem(
                    id = ViewIds.brightnessDataStream,
                    labelResId = ResourceIds.brightnessDataStreamLabel
                )
            )
            .plus(
                getDataStream(template.dataStreams.getOrNull(2)?.id ?: 0).createDataStreamItem(
                    id = ViewIds.colorDataStream,
                    labelResId = ResourceIds.colorDataStreamLabel
                )
            )

        //analytics settings if capable and button interaction
        return if (viewModel.constructorSettings.analyticsSupport && template.interaction == Interaction.BUTTON) {
            // Analytics items are added only when support is on and the interaction is BUTTON. For
            // example, with STEP they stay hidden even if the template already holds analytics.
            items.plus(template.analytics.buttonAnalyticsItems(isEnabled = true, showTitle = true))
        } else {
            items
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering the launcher here ties it to the fragment before the list can trigger
        // pushUpdate.
        controller.register(this)
    }

    private fun pushUpdate(id: Int, types: Array<DataType>, dataStreamId: Int?) {
        // Clears keyboard focus, for instance from an analytics title field, before the selector
        // opens.
        requiredBinding.root.hideKeyboardAndFocus()

        // productId falls back to 0 when there is no template. The current stream id is passed
        // along with the allowed types, so the selector knows the existing choice.
        val template = modeTemplate as ColorBrightnessTileTemplate?
        controller.launch(id, template?.productId ?: 0, types, dataStreamId)
    }

}
