/*
 * Builds a static preview of the icon-button group mode for a picker row. The base class fills in
 * the title, descriptions and click forwarding. The init block then sets up an ON and an OFF state
 * from theme colors and the default icon, passes both to the group layout and shows it unselected.
 * All values are fixed in code.
 */
package app.weltera.group

import com.google.android.material.color.MaterialColors
import app.res3.ThemeAttrs
import cc.zenbefen.model.core.widget.weltera.Group
import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.widget.weltera.groups.BrilaTiaTemplate
import cc.zenbefen.theme.utils.ThemeIcons
import ui.binding.DeviceTileIconGroupBinding

class BrilaTiaViewHolder(binding: DeviceTileIconGroupBinding) : GroupViewHolder(GroupMode.ICON_BUTTON, binding.root, binding.group, binding.tileDescription, binding.tapDescription, binding.check) {

    init {
        // The text color comes from the group view's theme, so the text and icon of both states
        // follow the current theme.
        val textColor = MaterialColors.getColor(binding.group, ThemeAttrs.textColor)
        val group = BrilaTiaTemplate()
        val stateOn = group.getStateOn()
        stateOn.setText("ON")
        stateOn.setTextColor(textColor)
        stateOn.setIconColor(textColor)
        stateOn.setIconName(ThemeIcons.getDefaultIcon().code)
        // The text and icon colors are the same in both states, so only the tile color tells ON
        // (accent) apart from OFF (off-tile color).
        stateOn.setTileColor(MaterialColors.getColor(binding.group, ThemeAttrs.accentColor))
        val stateOff = group.getStateOff()
        stateOff.setText("OFF")
        stateOff.setTextColor(textColor)
        stateOff.setIconColor(textColor)
        stateOff.setIconName(ThemeIcons.getDefaultIcon().code)
        stateOff.setTileColor(MaterialColors.getColor(binding.group, ThemeAttrs.offTileColor))
        val group2 = Group(0, 1)
        val stream = group2.controlDataStreams[0]
        stream.valueType = IntValueType(0, 1)
        stream.value = "0"
        // The template's state objects are handed to the layout after they are fully configured,
        // so the layout receives the finished text, colors and icon.
        binding.group.setStateOn(group.getStateOn())
        binding.group.setStateOff(group.getStateOff())
        // The preview starts unselected.
        binding.group.setSelection(false)
    }
}
