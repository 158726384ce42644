/*
 * Binds DimmerTileLayout views to a DimmerTileTemplate and turns taps into value changes on the
 * template's first data stream. Each created layout gets the same listener. On a tap, that
 * listener reads the current preview template, updates the stream according to the interaction
 * mode, then calls bindLayout again so the view shows the new value. Releasing a layout runs the
 * base release and then detaches the listener.
 */
package app.tiles.dimmer

import android.content.Context
import android.widget.FrameLayout
import app.template.tile.TileLayoutFragment
import app.util2.NumberParser
import cc.zenbefen.dashboard.views.weltera.tile.DimmerTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.SliderTile
import cc.zenbefen.dashboard.views.weltera.tile.SliderTile.OnSelectedChangedListener
import cc.zenbefen.dashboard.views.weltera.tile.TileView
import cc.zenbefen.model.core.widget.weltera.Interaction
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.DimmerTileTemplate
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper
import cc.zenbefen.model.utils.widget.RangeValueHelper

class DimmerTileBinder : TileLayoutFragment<TileView, TileTemplate>(TileMode.DIMMER) {

    /**
     * Lazy, so one listener is shared by every layout this binder creates; it reads the preview
     * template on each tap rather than keeping a copy of one.
     */
    private val selectionListener: OnSelectedChangedListener by lazy {
        object : OnSelectedChangedListener {
            override fun onSelectedChanged(tileLayout: SliderTile, toSelect: Boolean) {
                val template = viewModel.previewTemplate.value
                // Taps are ignored when the preview is null or belongs to another tile type.
                if (template !is DimmerTileTemplate) {
                    return
                }
                when (template.interaction) {
                    Interaction.BUTTON -> {
                        val dataStream = template.dataStreams[0]
                        dataStream.value = ButtonSwitchValueHelper.getStateOn(dataStream, toSelect)
                        bindLayout((tileLayout as DimmerTileLayout), template)
                    }
                    Interaction.STEP -> {
                        val dataStream = template.dataStreams[0]
                        val step = template.step
                        // An unparseable value is read as widgetMin, and a value above widgetMax
                        // wraps to widgetMin. For example, with max 100 a value of 105 becomes the
                        // formatted minimum, while 40 is passed on to be incremented by step.
                        dataStream.value = if (NumberParser.parseFloat(dataStream.value, dataStream.widgetMin) > dataStream.widgetMax) {
                            dataStream.decimalFormat.format(dataStream.widgetMin)
                        } else {
                            RangeValueHelper.getIncrementedValue(dataStream, dataStream.value, true, step)
                        }
                        bindLayout((tileLayout as DimmerTileLayout), template)
                    }
                    // Page tiles keep their value and are not rebound.
                    Interaction.PAGE -> {}
                }
            }
        }
    }

    override fun onTileLayoutReleased(tileLayout: TileView) {
        unbindLayout((tileLayout as DimmerTileLayout))
    }

    override fun bindTileLayout(tileLayout: TileView, template: TileTemplate) {
        bindLayout((tileLayout as DimmerTileLayout), (template as DimmerTileTemplate))
    }

    override fun createTileLayout(context: Context, parent: FrameLayout): DimmerTileLayout {
        return DimmerTileLayout(context).apply {
            setOnSelectedChangedListener(selectionListener)
        }
    }

    fun unbindLayout(tileLayout: DimmerTileLayout) {
        super.onTileLayoutReleased(tileLayout)
        // Detached after the base release so a released view can no longer change the preview
        // template.
        tileLayout.setOnSelectedChangedListener(null)
    }

    fun bindLayout(tileLayout: DimmerTileLayout, template: DimmerTileTemplate) {
        super.bindTileLayout(tileLayout, template)
        // Page tiles get no selectable state, matching the listener, which leaves them unchanged.
        tileLayout.setStateChangeSupported(template.interaction != Interaction.PAGE)

        tileLayout.applyTemplate(template, null)
        tileLayout.setLabel(template)

        val dataStream = template.dataStreams[0]
        // The shown value comes from the first stream, falling back to the fixed default when it
        // cannot be parsed; the maximum comes from getWidgetMax called with 10.
        tileLayout.applyValue(
            template,
            NumberParser.parseFloat(dataStream.value, 3.1415927f).toDouble(),
            dataStream.getWidgetMax(10).toDouble(),
            true
        )
    }

}
