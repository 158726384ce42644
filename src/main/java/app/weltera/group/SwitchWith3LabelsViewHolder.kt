/*
 * Builds a static preview of the switch-with-three-labels mode. A template gets theme colors, a
 * medium font size and numbered labels. Three decimal streams with sample values and one 0..1
 * integer stream are combined into a Group, and the layout is updated with the template and that
 * group. Label text sizes are set before the update, and the switch is disabled afterwards so the
 * preview cannot be toggled.
 */
package app.weltera.group

import com.google.android.material.color.MaterialColors
import app.res3.ThemeAttrs
import app.resources5.ResourceIds
import app.util2.DeviceUtils
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.core.enums.PinType
import cc.zenbefen.model.core.widget.weltera.Group
import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.model.core.widget.weltera.groups.SwitchWith3LabelsGroupTemplate
import cc.zenbefen.theme.LabelValueView
import cc.zenbefen.theme.material.ZenbefenSwitch
import ui.binding.DeviceTileSwitchGroupBinding

class SwitchWith3LabelsViewHolder(binding: DeviceTileSwitchGroupBinding) : GroupViewHolder(GroupMode.SWITCH_3LABELS, binding.root, binding.group, binding.tileDescription, binding.tapDescription, binding.check) {

    init {
        val textColor = MaterialColors.getColor(binding.group, ThemeAttrs.textColor)
        // One icon name from resources is shared by every label.
        val iconName = binding.group.resources.getString(ResourceIds.labelIcon)
        val group = SwitchWith3LabelsGroupTemplate()
        group.setFontSize(FontSize.MEDIUM)
        group.setTextColor(textColor)
        group.setTileColor(MaterialColors.getColor(binding.group, ThemeAttrs.tileColor))
        group.setSwitchColor(MaterialColors.getColor(binding.group, ThemeAttrs.accentColor))
        // The counter is incremented before use, so labels are named "Value 1", "Value 2" and so
        // on.
        var i = 0
        for (labelValue in group.groupLabels) {
            i++
            labelValue.setName("Value " + i)
            labelValue.setValueColor(textColor)
            labelValue.setNameColor(textColor)
            labelValue.setIconColor(textColor)
            labelValue.setIcon(iconName)
        }
        // Each stream has id 1 to 3, sits on a virtual pin (index 0 to 2) and ranges from 0.0 to
        // 10.0 with the FRACTION_2 decimals format.
        val dataStreams = arrayOf(DataStream(1, "", 0, PinType.VIRTUAL, DoubleValueType(0.0f, 10.0f, DecimalsFormat.FRACTION_2)), DataStream(2, "", 1, PinType.VIRTUAL, DoubleValueType(0.0f, 10.0f, DecimalsFormat.FRACTION_2)), DataStream(3, "", 2, PinType.VIRTUAL, DoubleValueType(0.0f, 10.0f, DecimalsFormat.FRACTION_2)))
        for (stream in dataStreams) {
            stream.units = MeasurementUnit.Percentage
        }
        // The sample values grow by one digit each: 3.1, 3.14, 3.141.
        dataStreams[0].value = "3.1"
        dataStreams[1].value = "3.14"
        dataStreams[2].value = "3.141"
        // The fourth stream is an integer ranging from 0 to 1 with value "0", the state the switch
        // is fed from.
        val dataStream = DataStream(4, "", 3, PinType.VIRTUAL, IntValueType(0, 1))
        dataStream.units = MeasurementUnit.Percentage
        dataStream.value = "0"
        // The three value streams and the single integer stream go to Group as two separate
        // arrays.
        val group2 = Group(dataStreams, arrayOf(dataStream))
        // 32sp is converted to pixels for the current display.
        val labelSize = DeviceUtils.spToPx(32.0f, binding.group.context)
        val value1 = binding.group.findViewById<LabelValueView>(ViewIds.labelValue1)
        // The safe calls skip any label view that the layout does not contain.
        value1?.setTextSize(labelSize)
        val value2 = binding.group.findViewById<LabelValueView>(ViewIds.labelValue2)
        value2?.setTextSize(labelSize)
        val value3 = binding.group.findViewById<LabelValueView>(ViewIds.labelValue3)
        value3?.setTextSize(labelSize)
        binding.group.updateGroup(group, group2)
        // The switch is disabled after updateGroup, so the preview shows its state but cannot be
        // toggled.
        binding.group.findViewById<ZenbefenSwitch>(ViewIds.switchView)?.isEnabled = false
    }
}
