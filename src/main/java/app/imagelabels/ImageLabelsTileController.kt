/*
 * Binds image-label tiles and keeps a switch in step with the template's third data stream. A
 * single lazily built switch listener is attached when a layout is created and detached when it is
 * released. A toggle writes the new value into that stream, then rebinds the layout, so the shown
 * state is read back from the stream.
 */
package app.imagelabels

import android.content.Context
import android.widget.FrameLayout
import app.template.tile.TileLayoutFragment
import cc.zenbefen.dashboard.views.weltera.tile.ImageLabelsTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.TileView
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ImageLabelsTileTemplate
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper
import cc.zenbefen.theme.material.ZenbefenSwitch

/**
 * Controller for [TileMode.IMAGE_LABELS] tiles.
 *
 * When the template's third data stream exists and is not empty, the layout is
 * bound with its on/off state; otherwise the template is bound statically.
 */
class ImageLabelsTileController : TileLayoutFragment<TileView, TileTemplate>(TileMode.IMAGE_LABELS) {

    /**
     * Lazy and shared, so every layout this controller creates gets the same listener instance;
     * being inner, it reaches the controller's view model.
     */
    private val listenerLazy: Lazy<ImageLabelsSwitchListener> = lazy { ImageLabelsSwitchListener() }
    private val switchListener: ZenbefenSwitch.OnCheckedChangeListener by listenerLazy

    override fun createTileLayout(context: Context, container: FrameLayout): ImageLabelsTileLayout {
        return ImageLabelsTileLayout(context).apply {
            setOnCheckedChangeListener(switchListener)
        }
    }

    override fun onTileLayoutReleased(tileLayout: TileView) {
        // The casts here and below throw ClassCastException if any other layout or template type
        // is passed in.
        unbindTileLayout(tileLayout as ImageLabelsTileLayout)
    }

    override fun bindTileLayout(tileLayout: TileView, template: TileTemplate) {
        bindTileLayout(tileLayout as ImageLabelsTileLayout, template as ImageLabelsTileTemplate)
    }

    fun unbindTileLayout(tileLayout: ImageLabelsTileLayout) {
        // The parent release runs first, then the listener is detached, so a released layout no
        // longer writes into a template.
        super.onTileLayoutReleased(tileLayout)
        tileLayout.setOnCheckedChangeListener(null)
    }

    fun bindTileLayout(tileLayout: ImageLabelsTileLayout, template: ImageLabelsTileTemplate) {
        super.bindTileLayout(tileLayout, template)
        // Index 2 is the third stream; getOrNull yields null when fewer than three exist, and
        // takeIf drops an empty one, so both cases fall to the static binding.
        val dataStream = template.dataStreams.getOrNull(2)?.takeIf { it.isNotEmpty }
        if (dataStream != null) {
            val isOn = ButtonSwitchValueHelper.isStateOn(dataStream)
            tileLayout.bindTemplateWithState(template, isOn)
        } else {
            tileLayout.bindStaticTemplate(template)
        }
    }

    inner class ImageLabelsSwitchListener : ZenbefenSwitch.OnCheckedChangeListener {
        override fun onCheckedChanged(button: ZenbefenSwitch, isChecked: Boolean) {
            // Toggles are ignored when no template is set or it is not an image-labels template.
            val template = viewModel.template.value as TileTemplate?
                ?: return

            if (template !is ImageLabelsTileTemplate) return

            val dataStream = template.dataStreams.getOrNull(2)
            // The value is computed even when the stream is missing; only the write is skipped.
            val value = ButtonSwitchValueHelper.getStateOn(dataStream, isChecked)
            dataStream?.setValue(value)

            bindTileLayout(requireTileLayout() as ImageLabelsTileLayout, template)
        }
    }

}
