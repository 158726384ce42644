/*
 * Sets up an icon button tile in push mode with two visual states, on and off. Their colors come
 * from the theme's active and inactive attributes. In init the template's stateOn and stateOff are
 * filled first. They are then handed to the tile view together with the shape, and the view is
 * left unselected.
 */
package app.dashboard.tiles

import app.res3.ThemeAttrs
import app.resources5.ResourceIds
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.tiles.IconButtonTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.Shape
import com.google.android.material.color.MaterialColors
import ui.binding.IconButtonTileBinding

class IconButtonTileHolder(
    binding: IconButtonTileBinding
) : TileViewHolder(
    TileMode.ICON_BUTTON,
    binding.root,
    binding.tile,
    binding.tileDescription,
    binding.tapDescription,
    binding.check
) {

    init {
        // One shape value feeds both the template's icon background and the view's setShape call,
        // so the two cannot drift apart.
        val shape = Shape.CIRCLE
        val template = IconButtonTileTemplate().apply {
            iconBgShape = shape
            with(stateOn) {
                // Both states use the same icon name. Only the text and colors differ, and the on
                // state takes the active pair of attributes.
                val color = MaterialColors.getColor(
                    binding.tile,
                    ThemeAttrs.activeContentColor
                )
                text = "ON"
                textColor = color
                iconColor = color
                iconName =
                    binding.root.resources.getString(ResourceIds.buttonIconName)
                tileColor = MaterialColors.getColor(
                    binding.tile,
                    ThemeAttrs.activeColor
                )
            }
            with(stateOff) {
                val color = MaterialColors.getColor(
                    binding.tile,
                    ThemeAttrs.inactiveContentColor
                )
                text = "OFF"
                textColor = color
                iconColor = color
                iconName =
                    binding.root.resources.getString(ResourceIds.buttonIconName)
                tileColor = MaterialColors.getColor(
                    binding.tile,
                    ThemeAttrs.inactiveColor
                )
            }

        }

        val tile = Tile()
        tile.run {
            dataStreams = arrayOf(
                DataStream().apply {
                    valueType = IntValueType(0, 1)
                    this.value = "0"
                }
            )
        }

        binding.tile.run {
            // State change is switched off and push mode on before the states are handed over.
            // setSelection(false) comes last, after both states are set.
            setStateChangeSupported(false)
            setPushMode(true)
            setShape(shape)
            setStateOn(template.stateOn)
            setStateOff(template.stateOff)
            setSelection(false)
        }
    }
}
