/*
 * Renders a group tile with a switch and up to three label/value rows, bound from a three-label
 * switch template. initTileLayout inflates the layout, binds its views and fills the inherited
 * title and chip fields, so it must run before any other method here. setValue draws a disabled
 * preview, updateGroup fills the switch and label values from live group data, and updateSwitch
 * sets the switch from explicit flags. Each pass hides labels whose data stream has no pin, and
 * while the switch state is written the stored listener is detached and then reattached.
 */
package cc.zenbefen.dashboard.views.weltera.group

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.binding3.WidgetLabelValueBinding
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.model.core.widget.weltera.Group
import cc.zenbefen.model.core.widget.weltera.groups.SwitchWith3LabelsGroupTemplate
import cc.zenbefen.theme.LabelValueView
import cc.zenbefen.theme.material.ZenbefenSwitch
import cc.zenbefen.theme.material.setupSwitch

class SwitchGroupLayout : SwitchGroupBase {
    /**
     * The index of each view matches the index of template.groupLabels, so the first template
     * label drives label1, and so on.
     */
    private lateinit var labels: Array<LabelValueView>
    private lateinit var binding: WidgetLabelValueBinding

    /**
     * Kept so it can be reattached after updateGroup and updateSwitch detach it to write the
     * switch state.
     */
    private var checkedChangeListener: ZenbefenSwitch.OnCheckedChangeListener? = null

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun initTileLayout(context: Context) {
        super.initTileLayout(context)
        // Passing this as the root attaches the inflated views to this layout, which is why the
        // binding is then created with bind(this).
        LayoutInflater.from(context).inflate(LayoutIds.widgetLabelValue, this)
        binding = WidgetLabelValueBinding.bind(this)

        labels = arrayOf(
            binding.label1,
            binding.label2,
            binding.label3
        )

        title = binding.title
        devicesView = binding.devices
        statusView = binding.status

        binding.switchButton.setupSwitch()

    }

    /**
     * Each label gets the same size converted to a float, so 14 becomes 14f.
     */
    override fun onTextSizeChanged(textSize: Int) {
        super.onTextSizeChanged(textSize)

        labels.forEach {
            it.setTextSize(textSize.toFloat())
        }
    }

    /**
     * The listener is stored as well as set, so the later detach-and-reattach steps restore this
     * same listener.
     */
    fun setOnCheckedChangeListener(onCheckedChangeListener: ZenbefenSwitch.OnCheckedChangeListener?) {
        this.checkedChangeListener = onCheckedChangeListener
        binding.switchButton.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    // Preview state: disabled switch and a sample value in each label
    fun setValue(template: SwitchWith3LabelsGroupTemplate) {
        binding.switchButton.isEnabled = false
        binding.switchButton.isChecked = true
        binding.switchButton.setCheckedColor(template.switchColor)

        // A label whose stream has no pin is hidden. A label with neither icon nor name keeps only
        // its value, with the label part turned off.
        template.groupLabels.forEachIndexed { index, it ->
            if (it.dataStream.isPinEmpty()) {
                if (!labels[index].isGone) {
                    labels[index].isGone = true
                }
                return@forEachIndexed
            }

            if (it.icon.isNullOrEmpty() && it.name.isNullOrEmpty()) {
                labels[index].setLabelVisibility(false)
            } else {
                labels[index].setLabelVisibility(true)
                labels[index].setStartIconWithColor(it.icon, it.iconColor)
                labels[index].setTextWithColor(it.name, it.nameColor)
            }

            labels[index].setFormattedValue("3.14159265", it.valueColor, it.dataStream, true)
        }
    }

    fun updateGroup(template: SwitchWith3LabelsGroupTemplate, data: Group) {
        // The first control stream must exist. Whether it is empty decides whether the switch is
        // shown at all.
        if (data.controlDataStreams[0].isEmpty()) {
            if (binding.switchButton.isVisible) {
                binding.switchButton.isVisible = false
            }
        } else {
            if (!binding.switchButton.isVisible) {
                binding.switchButton.isVisible = true
            }
            binding.switchButton.isEnabled = true
            binding.switchButton.setCheckedColor(template.switchColor)
            // The listener is detached while isChecked is written, so the state taken from data is
            // not reported back as a user change.
            binding.switchButton.clearOnCheckedChangeListener()
            // Only the exact string "1" checks the switch. "0", any other text or null leaves it
            // unchecked.
            binding.switchButton.isChecked =
                "1" == data.controlDataStreams[0].value
            binding.switchButton.setOnCheckedChangeListener(checkedChangeListener)
        }

        template.groupLabels.forEachIndexed { index, it ->
            // Only three label views exist
            if (index >= 3) {
                // Because forEachIndexed is inline, this bare return leaves updateGroup itself,
                // which ends the loop at the fourth template label.
                return
            }

            if (it.dataStream.isPinEmpty()) {
                if (!labels[index].isGone) {
                    labels[index].isGone = true
                }
                return@forEachIndexed
            }

            if (it.icon.isNullOrEmpty() && it.name.isNullOrEmpty()) {
                labels[index].setLabelVisibility(false)
            } else {
                labels[index].setLabelVisibility(true)
                labels[index].setStartIconWithColor(it.icon, it.iconColor)
                labels[index].setTextWithColor(it.name, it.nameColor)
            }

            // Brings back a label that an earlier pass hid for an empty pin once its stream has a
            // pin again.
            if (labels[index].isGone) {
                labels[index].isGone = false
            }

            // viewDataStreams is read at the same index as the template label, so it needs an
            // entry for every pinned label up to index 2.
            labels[index].setFormattedValue(
                data.viewDataStreams[index].value,
                it.valueColor,
                it.dataStream,
                true
            )
        }
    }

    fun updateSwitch(template: SwitchWith3LabelsGroupTemplate, isOn: Boolean, isWriteAvailable: Boolean) {
        binding.switchButton.isEnabled = true
        binding.switchButton.clearOnCheckedChangeListener()
        binding.switchButton.isChecked = isOn
        binding.switchButton.setOnCheckedChangeListener(checkedChangeListener)
        binding.switchButton.setCheckedColor(template.switchColor)
        // The switch state is still written above when writing is unavailable. Only its visibility
        // depends on isWriteAvailable.
        if (isWriteAvailable) {
            if (binding.switchButton.isGone) {
                binding.switchButton.isVisible = true
            }
        } else {
            if (binding.switchButton.isVisible) {
                binding.switchButton.isVisible = false
            }
        }

        template.groupLabels.forEachIndexed { index, it ->
            if (it.dataStream.isPinEmpty()) {
                if (!labels[index].isGone) {
                    labels[index].isGone = true
                }
                return@forEachIndexed
            }

            if (it.icon.isNullOrEmpty() && it.name.isNullOrEmpty()) {
                labels[index].setLabelVisibility(false)
            } else {
                labels[index].setLabelVisibility(true)
                labels[index].setStartIconWithColor(it.icon, it.iconColor)
                labels[index].setTextWithColor(it.name, it.nameColor)
            }

            if (labels[index].isGone) {
                labels[index].isGone = false
            }

            labels[index].setFormattedValue("3.14159265", it.valueColor, it.dataStream, true)
        }
    }
}
