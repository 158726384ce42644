/*
 * Builds a static sample of a button-mode tile for a list row. The shared TileViewHolder setup
 * labels the row first. This init block then resolves theme colors and fills an on state and an
 * off state that differ only in their text. It enlarges the value text and attaches both states to
 * the tile view in push mode.
 */
package app.dashboard.tiles

import android.util.TypedValue
import android.widget.TextView
import app.res3.ThemeAttrs
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.tiles.ButtonTileTemplate
import colors.resolveColor
import databinding.ButtonTileBinding
import app.resources5.ResourceIds

class ButtonTileViewHolder internal constructor(binding: ButtonTileBinding) :
    TileViewHolder(
        TileMode.BUTTON, binding.root, binding.tile, binding.tileDescription,
        binding.tapDescription, binding.check
    ) {
    init {
        // Both colors are resolved from theme attributes against the tile view, so the sample
        // follows the current theme, and the same pair serves both states.
        val iconColorDefault = resolveColor(binding.tile, ThemeAttrs.tileContentColor)
        val tileBackground = resolveColor(binding.tile, ThemeAttrs.tileBackgroundColor)

        val template = ButtonTileTemplate()
        template.stateOn.text = "ON"
        template.stateOn.textColor = iconColorDefault
        template.stateOn.iconColor = iconColorDefault
        template.stateOn.iconName = binding.tile.getResources().getString(ResourceIds.tileIcon)
        template.stateOn.tileColor = tileBackground

        template.stateOff.text = "OFF"
        template.stateOff.textColor = iconColorDefault
        template.stateOff.iconColor = iconColorDefault
        template.stateOff.iconName = binding.tile.getResources().getString(ResourceIds.tileIcon)
        template.stateOff.tileColor = tileBackground

        val tile = Tile()
        val dataStream = DataStream()
        dataStream.valueType = IntValueType(0, 1)
        dataStream.setValue("0")
        tile.dataStreams = arrayOf<DataStream>(dataStream)

        // The value view is looked up as nullable and is resized to 48sp only when the tile layout
        // contains it.
        val valueTextView = binding.tile.findViewById<TextView?>(ViewIds.tileValue)
        if (valueTextView != null) {
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48f)
        }

        // Push mode is switched on before the two states are attached, and selection is cleared
        // last so the sample starts unselected.
        binding.tile.setPushMode(true)
        binding.tile.setStateOn(template.stateOn)
        binding.tile.setStateOff(template.stateOff)
        binding.tile.setSelection(false)
    }

}
