/*
 * Shows an icon-button tile in an IconButtonTileLayout view and writes toggles on that view back
 * into the preview template. createTileLayout attaches one shared selection listener to each new
 * layout. bindTileLayout copies the icon, shape, push mode and on/off states onto the layout, then
 * sets the selection from the first data stream. The listener does the reverse: it stores the new
 * selection in that same stream and rebinds, and onTileLayoutReleased removes it again.
 */
package app.dashboard.tiles2

import android.content.Context
import android.widget.FrameLayout
import app.template.tile.TileLayoutFragment
import cc.zenbefen.dashboard.views.weltera.tile.IconButtonTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.ToggleTile
import cc.zenbefen.model.core.widget.weltera.Interaction
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.tiles.IconButtonTileTemplate
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper

class IconButtonTileFactory :
    TileLayoutFragment<IconButtonTileLayout, IconButtonTileTemplate>(TileMode.ICON_BUTTON) {

    /**
     * One listener instance is shared by every layout this fragment creates, and lazy builds it on
     * the first createTileLayout call.
     */
    private val selectionListener by lazy {
        object : ToggleTile.OnSelectedChangedListener {
            override fun onSelectedChanged(tileLayout: ToggleTile, selected: Boolean) {
                val template = viewModel.previewTemplate.value ?: return
                if (template !is IconButtonTileTemplate) {
                    return
                }

                // Only a button-interaction template outside push mode records the toggle; every
                // other template ignores it.
                if (template.interaction == Interaction.BUTTON && !template.isPushMode) {
                    val dataStream = template.dataStreams[0]
                    // Example: on an empty stream, selecting stores "1", and the rebind below
                    // reads "1" back as selected. A non-empty stream uses the helper's on/off
                    // mapping instead.
                    dataStream.value = if (dataStream.isEmpty) {
                        if (selected) "1" else "0"
                    } else {
                        ButtonSwitchValueHelper.getStateOn(dataStream, selected)
                    }

                    // The cast holds because createTileLayout attaches this listener only to
                    // IconButtonTileLayout instances.
                    bindTileLayout(tileLayout as IconButtonTileLayout, template)
                }
            }
        }
    }

    override fun onTileLayoutReleased(tileLayout: IconButtonTileLayout) {
        super.onTileLayoutReleased(tileLayout)
        // Detaching keeps a released layout from writing selection changes into the template.
        tileLayout.setOnSelectedChangedListener(null)
    }

    override fun bindTileLayout(tileLayout: IconButtonTileLayout, template: IconButtonTileTemplate) {
        super.bindTileLayout(tileLayout, template)
        tileLayout.iconName = template.iconName
        tileLayout.setStateChangeSupported(template.interaction == Interaction.BUTTON)
        tileLayout.setShape(template.iconBgShape)
        tileLayout.setPushMode(template.isPushMode)
        tileLayout.setStateOn(template.stateOn)
        tileLayout.setStateOff(template.stateOff)

        // dataStreams must hold at least one entry, or indexing 0 throws.
        val dataStream = template.dataStreams[0]
        tileLayout.setSelection(
            if (dataStream.isEmpty) {
                "1" == dataStream.value
            } else {
                ButtonSwitchValueHelper.isStateOn(dataStream, dataStream.value)
            }
        )
    }

    override fun createTileLayout(context: Context, parent: FrameLayout): IconButtonTileLayout {
        return IconButtonTileLayout(context).apply {
            setOnSelectedChangedListener(selectionListener)
        }
    }
}
