/*
 * Builds and wires the settings list for button tiles that accept INT or DOUBLE data streams.
 * setupAdapter adds two toggle listeners after the parent's, and they write push mode and
 * interaction into the AbstractButtonTileTemplate through setAction. buildItems hands off to
 * buildButtonControls, which subclasses can override.
 */
package app.template.tile

import app.listitem.ListItem
import app.res.ViewIds
import app.res.buttonTypeListItem
import app.res.interactionListItem
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.controllers.ButtonType
import cc.zenbefen.model.core.widget.weltera.Interaction
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.AbstractButtonTileTemplate

abstract class ButtonTileBase(tileMode: TileMode) : DataStreamTileFragment(
    tileMode,
    arrayOf(DataType.INT, DataType.DOUBLE),
) {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        adapter.setOnListItemToggleChangedListener2(ViewIds.buttonMode) { value ->
            setAction<AbstractButtonTileTemplate> {
                // Any value other than buttonModePush, including an unexpected one, turns push
                // mode off.
                it.isPushMode = value == ViewIds.buttonModePush
                false
            }
        }

        adapter.setOnListItemToggleChangedListener2(ViewIds.interaction) { value ->
            setAction {
                // Only the two known ids map to BUTTON and STEP; every other value falls back to
                // PAGE.
                it.interaction = when (value) {
                    ViewIds.interactionButton -> Interaction.BUTTON
                    ViewIds.interactionStep -> Interaction.STEP
                    else -> Interaction.PAGE
                }
                false
            }
        }
    }

    override fun buildItems(template: TileTemplate): Array<ListItem> {
        // The cast requires an AbstractButtonTileTemplate; any other template type throws
        // ClassCastException.
        return buildButtonControls(template as AbstractButtonTileTemplate)
    }

    open fun buildButtonControls(template: AbstractButtonTileTemplate): Array<ListItem> {
        // Calls the parent's buildItems directly, because calling the override would loop back
        // into this method.
        val items = super.buildItems(template)

        // interaction picker
        val controlsItems = items + template.interactionListItem(interaction = Interaction.BUTTON_INTERACTION)

        // isPushMode true selects PUSH and false selects SWITCH.
        val buttonType = if (template.isPushMode) ButtonType.PUSH else ButtonType.SWITCH

        return controlsItems + listOf(
            buttonType.buttonTypeListItem(requireContext(), buttonTypes = arrayOf(ButtonType.PUSH, ButtonType.SWITCH))
        )
    }
}
