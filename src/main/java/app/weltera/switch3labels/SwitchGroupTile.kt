/*
 * Shows a live preview of the switch-with-three-labels group tile and lets the user flip its
 * switch. createTileLayout builds a SwitchGroupLayout and attaches a lazily created listener. Each
 * toggle writes the matching value into the current template's switch data stream and then rebinds
 * the layout, so the switch state shown always comes from the template. onTileLayoutRemoved
 * detaches the listener.
 */
package app.weltera.switch3labels

import android.content.Context
import android.widget.FrameLayout
import app.hilt.fragment3.BaseGroupTemplatePreviewFragment
import cc.zenbefen.dashboard.views.weltera.group.SwitchGroupLayout
import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.model.core.widget.weltera.groups.SwitchWith3LabelsGroupTemplate
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper
import cc.zenbefen.theme.material.ZenbefenSwitch

class SwitchGroupTile :
    BaseGroupTemplatePreviewFragment<SwitchGroupLayout, SwitchWith3LabelsGroupTemplate>(GroupMode.SWITCH_3LABELS) {

    private val checkedListener: ZenbefenSwitch.OnCheckedChangeListener by lazy {
        object : ZenbefenSwitch.OnCheckedChangeListener {
            override fun onCheckedChanged(button: ZenbefenSwitch, checked: Boolean) {
                // Toggles are ignored when the view model holds no template or holds a template of
                // another kind.
                val template = viewModel.currentTemplate.value as? SwitchWith3LabelsGroupTemplate ?: return
                val stateOn = ButtonSwitchValueHelper.getStateOn(template.switchDataStream, checked)
                template.switchDataStream.setValue(stateOn)
                // Rebinding redraws the layout from the value just stored.
                bindTemplate(tileLayout, template)
            }
        }
    }

    override fun createTileLayout(context: Context, parent: FrameLayout): SwitchGroupLayout {
        return SwitchGroupLayout(context).apply {
            setOnCheckedChangeListener(checkedListener)
        }
    }

    override fun onTileLayoutRemoved(tileLayout: SwitchGroupLayout) {
        super.onTileLayoutRemoved(tileLayout)

        // Detached so a removed layout can no longer write into the template.
        tileLayout.setOnCheckedChangeListener(null)
    }

    override fun bindTemplate(
        tileLayout: SwitchGroupLayout,
        template: SwitchWith3LabelsGroupTemplate
    ) {
        super.bindTemplate(tileLayout, template)

        tileLayout.updateSwitch(
            template = template,
            isOn = ButtonSwitchValueHelper.isStateOn(template.switchDataStream),
            isWriteAvailable = template.switchDataStream.isNotEmpty()
        )
    }
}
