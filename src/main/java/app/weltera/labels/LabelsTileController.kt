/*
 * Drives a labels tile whose optional switch is backed by the template's data stream at index 3.
 * Each layout gets the same switch listener when it is built and loses it on release. A toggle
 * writes the new value into that stream and rebinds the layout from the current template. Binding
 * shows the switch state only when that stream exists and is non-empty.
 */
package app.weltera.labels

import android.content.Context
import android.widget.FrameLayout
import app.template.tile.TileLayoutFragment
import cc.zenbefen.dashboard.views.weltera.tile.LabelsTileLayout
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.tiles.LabelsTileTemplate
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper
import cc.zenbefen.theme.material.ZenbefenSwitch

class LabelsTileController : TileLayoutFragment<LabelsTileLayout, LabelsTileTemplate>(TileMode.LABELS) {

    /**
     * Lazy, so one listener instance is created and attached to every layout this controller
     * builds.
     */
    private val switchListener: ZenbefenSwitch.OnCheckedChangeListener by lazy {
        object : ZenbefenSwitch.OnCheckedChangeListener {
            override fun onCheckedChanged(button: ZenbefenSwitch, isChecked: Boolean) {
                // Toggles are ignored while no template is loaded or when it is not a labels
                // template.
                val template = viewModel.template.value ?: return
                if (template !is LabelsTileTemplate) return
                val dataStreams = template.dataStreams
                // the data stream at index 3 holds the switch state
                val switchDataStream = dataStreams.getOrNull(3)
                val newValue = ButtonSwitchValueHelper.getStateOn(switchDataStream, isChecked)
                // With fewer than four streams nothing is written, but the layout below is still
                // rebound.
                switchDataStream?.setValue(newValue)
                // Rebinding after the write makes the layout show the stored value rather than
                // only the raw toggle.
                bindTileLayout(requireTileLayout(), template)
            }
        }
    }

    override fun createTileLayout(context: Context, parent: FrameLayout): LabelsTileLayout {
        return LabelsTileLayout(context).also {
            it.setOnCheckedChangeListener(switchListener)
        }
    }

    override fun onTileLayoutReleased(tileLayout: LabelsTileLayout) {
        super.onTileLayoutReleased(tileLayout)
        // Detaching lets a released layout no longer write into the template.
        tileLayout.setOnCheckedChangeListener(null)
    }

    override fun bindTileLayout(tileLayout: LabelsTileLayout, template: LabelsTileTemplate) {
        super.bindTileLayout(tileLayout, template)
        val dataStreams = template.dataStreams
        val switchDataStream = dataStreams.getOrNull(3)
        // With only three streams, getOrNull(3) is null, so the tile is bound without any switch
        // state.
        if (switchDataStream != null && switchDataStream.isNotEmpty) {
            tileLayout.setTemplateSwitchState(template, ButtonSwitchValueHelper.isStateOn(switchDataStream))
        } else {
            tileLayout.setTemplate(template)
        }
    }
}
