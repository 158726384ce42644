/*
 * Binds a button-mode tile layout to a ButtonTileTemplate and turns user toggles into a value on
 * the template's first data stream. Each created layout gets the shared selection listener. On a
 * toggle, the listener writes the new value into the preview template's stream and calls
 * bindTemplate again, which reads that value back to set the selection. Releasing a layout removes
 * the listener.
 */
package app.tiles.button

import android.content.Context
import android.widget.FrameLayout
import app.template.tile.TileLayoutFragment
import cc.zenbefen.dashboard.views.weltera.tile.ButtonTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.ToggleTile
import cc.zenbefen.model.core.widget.weltera.Interaction
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.tiles.ButtonTileTemplate
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper

class ButtonTileDelegate : TileLayoutFragment<ButtonTileLayout, ButtonTileTemplate>(TileMode.BUTTON) {

    private val selectionListener: ToggleTile.OnSelectedChangedListener by lazy {
        object : ToggleTile.OnSelectedChangedListener {
            override fun onSelectedChanged(tileLayout: ToggleTile, selected: Boolean) {
                val template = viewModel.previewTemplate.value ?: return
                if (template !is ButtonTileTemplate) return

                // Push-mode buttons and tiles whose interaction is not BUTTON leave the stream
                // value untouched; only a switching button stores a state.
                if (template.getInteraction() == Interaction.BUTTON && !template.isPushMode) {
                    val dataStream = template.getDataStreams()[0]
                    // When the stream reports isEmpty, selected true stores "1" and false stores
                    // "0"; bindTemplate treats only "1" as selected, so both literals must stay in
                    // step.
                    val value = if (dataStream.isEmpty) if (selected) "1" else "0" else {
                        ButtonSwitchValueHelper.getStateOn(dataStream, selected)
                    }

                    dataStream.value = value
                    // Rebinding reads the stored value back, so the layout's selection follows
                    // what was just written.
                    bindTemplate(tileLayout as ButtonTileLayout, template)
                }
            }
        }
    }

    override fun createTileLayout(context: Context, parent: FrameLayout): ButtonTileLayout =
        ButtonTileLayout(context).apply {
            setOnSelectedChangedListener(selectionListener)
        }

    override fun bindTileLayout(tileLayout: ButtonTileLayout, tileTemplate: ButtonTileTemplate) {
        bindTemplate(tileLayout, tileTemplate)
    }

    override fun onTileLayoutReleased(tileLayout: ButtonTileLayout) {
        unbindLayout(tileLayout)
    }

    fun unbindLayout(tileLayout: ButtonTileLayout) {
        super.onTileLayoutReleased(tileLayout)
        // Detaching the listener stops later toggles on this layout from writing into the preview
        // template.
        tileLayout.setOnSelectedChangedListener(null)
    }

    fun bindTemplate(tileLayout: ButtonTileLayout, template: ButtonTileTemplate) {
        super.bindTileLayout(tileLayout, template)
        tileLayout.iconName = template.iconName
        // State changes are enabled only for BUTTON interaction.
        tileLayout.setStateChangeSupported(template.getInteraction() == Interaction.BUTTON)
        tileLayout.setPushMode(template.isPushMode)
        tileLayout.setStateOn(template.getStateOn())
        tileLayout.setStateOff(template.getStateOff())

        val dataStream = template.getDataStreams()[0]
        tileLayout.setSelection(
            if (dataStream.isEmpty) "1" == dataStream.value else ButtonSwitchValueHelper.isStateOn(
                dataStream, dataStream.value
            )
        )
    }
}
