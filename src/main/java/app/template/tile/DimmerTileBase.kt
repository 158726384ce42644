/*
 * Builds and wires the settings list for dimmer tiles that accept INT or DOUBLE data streams. The
 * interaction listener writes the chosen interaction into the AbstractDimmerTileTemplate and keeps
 * the step item's checked state in line with it. buildDimmerControls adds an interaction picker
 * and a step number input, and it takes the input's bounds from the first data stream.
 */
package app.template.tile

import app.listitem.ListItem
import app.res.ViewIds
import app.res.interactionListItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.weltera.Interaction
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.AbstractDimmerTileTemplate
import cc.zenbefen.theme.material.hideKeyboardAndFocus

abstract class DimmerTileBase(tileMode: TileMode) : DataStreamTileFragment(
    tileMode,
    arrayOf(DataType.INT, DataType.DOUBLE),
) {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        adapter.setOnToggleChangedListener(
            ViewIds.step,
        ) { item, isChecked ->
            setAction<AbstractDimmerTileTemplate> {
                it.step = isChecked.toFloat()
                true
            }
        }
        adapter.setOnListItemToggleChangedListener2(ViewIds.interaction) { value ->
            setAction {
                it.interaction = when (value) {
                    ViewIds.interactionButton -> {
                        // Leaving step interaction hides the keyboard, clears focus and unchecks
                        // the step item, because the step input is enabled only for STEP.
                        requiredBinding.root.hideKeyboardAndFocus()
                        adapter.setItemCheckedByValue(ViewIds.step, false)
                        Interaction.BUTTON
                    }

                    ViewIds.interactionStep -> {
                        // Only STEP checks the step item; BUTTON and every other value uncheck it.
                        adapter.setItemCheckedByValue(ViewIds.step, true)
                        Interaction.STEP
                    }

                    else -> {
                        // Any unrecognised value is treated as PAGE and handled like BUTTON.
                        requiredBinding.root.hideKeyboardAndFocus()
                        adapter.setItemCheckedByValue(ViewIds.step, false)
                        Interaction.PAGE
                    }
                }
                true
            }
        }
    }

    override fun buildItems(template: TileTemplate): Array<ListItem> {
        return buildDimmerControls(template as AbstractDimmerTileTemplate)
    }

    open fun buildDimmerControls(template: AbstractDimmerTileTemplate): Array<ListItem> {
        // Uses the parent's buildItems, not this class's override, so it does not call back into
        // this method.
        val items = super.buildItems(template)

        // interaction picker
        val controlsItems = items + template.interactionListItem(interaction = Interaction.DIMMER_INTERACTION)

        // Requires at least one data stream; only the first one sets the limits and the number
        // format.
        val ds = template.dataStreams[0]
        // Ranges below 1 are lifted to 1, so a widgetRange of 0.5 gives a max of 1.0, while 255
        // stays 255.
        val length = ds.widgetRange.coerceAtLeast(1f)
        val step = template.step

        // The input is enabled only while interaction is STEP and starts from the template's
        // current step; decimalsFormat must be non-null, or the !! throws.
        val inputItem = ListItem.NumberInputListItem(
            id = ViewIds.step,
            isEnabled = template.interaction == Interaction.STEP,
            titleResId = ResourceIds.step,
            min = 1e-05,
            max = length.toDouble(),
            step = step.toDouble(),
            decimalsFormat = ds.decimalsFormat!!,
        )

        // add step input
        return controlsItems + listOf(
            inputItem,
        )
    }
}
