/*
 * Binds color-brightness tile layouts to their templates and turns the tile's on/off toggle into
 * edits of the preview template's data streams. createTileLayout gives each new layout one shared,
 * lazily built listener. bindTileLayout and onTileLayoutReleased cast to the concrete types and
 * hand off to bindLayout and unbindLayout, which call the superclass first. On a toggle, the
 * listener reads viewModel.previewTemplate and writes the state stream. When switching on, it also
 * lifts a brightness sitting at its floor to full, then sets the layout's active look.
 */
package app.tiles.colorbrightness

import android.content.Context
import android.widget.FrameLayout
import app.util2.NumberParser
import app.template.tile.TileLayoutFragment
import cc.zenbefen.dashboard.views.weltera.tile.ColorBrightnessTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.SliderTile
import cc.zenbefen.dashboard.views.weltera.tile.SliderTile.OnSelectedChangedListener
import cc.zenbefen.dashboard.views.weltera.tile.TileView
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.widget.weltera.Interaction
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ColorBrightnessTileTemplate
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper

class ColorBrightnessTileBinder : TileLayoutFragment<TileView, TileTemplate>(TileMode.COLOR_BRIGHTNESS) {

    /**
     * One instance serves every layout this binder creates; it holds no per-layout state and reads
     * the template from viewModel only when an event arrives.
     */
    private val selectionChangeListener: OnSelectedChangedListener by lazy {
        SelectionChangeListener()
    }

    override fun createTileLayout(context: Context, parent: FrameLayout): ColorBrightnessTileLayout {
        val tile = ColorBrightnessTileLayout(context)
        tile.setOnSelectedChangedListener(selectionChangeListener)
        return tile
    }

    override fun onTileLayoutReleased(tileLayout: TileView) {
        // The cast throws ClassCastException for any other layout type, so only layouts from
        // createTileLayout may reach here.
        unbindLayout(tileLayout as ColorBrightnessTileLayout)
    }

    override fun bindTileLayout(tileLayout: TileView, template: TileTemplate) {
        bindLayout(tileLayout as ColorBrightnessTileLayout, template as ColorBrightnessTileTemplate)
    }

    fun unbindLayout(tileLayout: ColorBrightnessTileLayout) {
        super.onTileLayoutReleased(tileLayout)
        // Detaching the listener after release keeps toggles on a reused view from writing into
        // the preview template.
        tileLayout.setOnSelectedChangedListener(null)
    }

    fun bindLayout(tileLayout: ColorBrightnessTileLayout, template: ColorBrightnessTileTemplate) {
        super.bindTileLayout(tileLayout, template)
        // With PAGE interaction the tile's on/off state change is turned off; every other
        // interaction allows it.
        tileLayout.setStateChangeSupported(template.interaction != Interaction.PAGE)
        tileLayout.bindTemplate(template)
        tileLayout.setValue(template)
    }

    inner class SelectionChangeListener : OnSelectedChangedListener {

        override fun onSelectedChanged(layout: SliderTile, state: Boolean) {
            val template = viewModel.previewTemplate.value as TileTemplate?
            if (template == null) {
                return
            }
            if (template !is ColorBrightnessTileTemplate) {
                return
            }
            val dataStreams = template.dataStreams
            // Exactly three streams are expected, with index 1 as state and index 2 as brightness;
            // any other count returns early, so the layout's active look is not updated either.
            if (dataStreams.size != 3) return

            val stateDs = dataStreams.getOrNull(1)
            stateDs?.value = ButtonSwitchValueHelper.getStateOn(stateDs, state)

            if (state) {
                val brightnessDs = dataStreams.getOrNull(2)
                if (brightnessDs != null) {
                    val valueType = brightnessDs.valueType
                    if (valueType is IntValueType) {
                        val min = valueType.min
                        val current = NumberParser.parseInt(brightnessDs.value, min)
                        // Example: min 0, max 255, value "0" parses to 0, equal to min, so
                        // brightness becomes "255"; a value of "40" is left alone. The fallback
                        // passed is min, so a value that cannot be parsed is likely raised too.
                        if (current == min) {
                            val max = valueType.max
                            brightnessDs.value = max.toString()
                        }
                    } else {
                        // Without an IntValueType, zero is the floor and "100" is the full value
                        // written.
                        val current = NumberParser.parseInt(brightnessDs.value, 0)
                        if (current == 0) {
                            brightnessDs.value = "100"
                        }
                    }
                }
            }
            // Only the concrete layout has setActive; other SliderTile types just get the stream
            // updates.
            if (layout is ColorBrightnessTileLayout) {
                layout.setActive(state)
            }
        }
    }
}
