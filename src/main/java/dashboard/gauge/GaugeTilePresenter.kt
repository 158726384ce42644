/*
 * Drives a gauge tile: it creates a GaugeTileLayout, binds the template's font size and the
 * formatted value of its first data stream, and refreshes that value on sensor callbacks and on
 * tile press-state changes. The sensor listener runs only between onResume and onPause.
 * bindTileLayout and refreshValue make the same choice: a null or empty formatted value goes to
 * setValue(template), anything else to bindValue(value, template).
 */
package dashboard.gauge

import android.content.Context
import android.hardware.SensorManager
import android.widget.FrameLayout
import app.talnolix.DataStreamValueGenerator
import cc.zenbefen.dashboard.views.weltera.DeviceTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.GaugeTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.TileStateListener
import cc.zenbefen.dashboard.views.weltera.tile.TileView
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.GaugeTileTemplate
import sensor.SensorListener

class GaugeTilePresenter : HiltTileBase(TileMode.GAUGE) {

    /**
     * Lazy, so it is built when the first layout is created; it holds this presenter so it can
     * call refreshValue.
     */
    private val clickHandler by lazy {
        GaugeClickListener(this)
    }

    /**
     * Every sensor callback rebinds the current value.
     */
    private val sensorListener by lazy {
        SensorListener {
            refreshValue()
        }
    }

    private val valueFormatter by lazy { DataStreamValueGenerator() }

    override fun createTileLayout(context: Context, parent: FrameLayout): TileView {
        return GaugeTileLayout(context).apply {
            setOnTileClickListener(clickHandler)
        }
    }

    override fun bindTileLayout(tileLayout: TileView, template: TileTemplate) {
        val tile = tileLayout as GaugeTileLayout
        val gauge = template as GaugeTileTemplate
        super.bindTileLayout(tile, gauge)
        tile.apply {
            fontSize = gauge.fontSize
            // first() throws NoSuchElementException if the template has no data streams.
            val value = valueFormatter.generateWidgetValue(gauge.dataStreams.first(), true)
            if (value.isNullOrEmpty()) {
                setValue(gauge)
            } else {
                bindValue(value, gauge)
            }
        }
    }

    override fun onTileLayoutReleased(tileLayout: TileView) {
        val tile = tileLayout as GaugeTileLayout
        super.onTileLayoutReleased(tile)
        tile.apply {
            // Detaches the click handler so a released layout no longer refreshes this presenter.
            setOnTileClickListener(null)
        }
    }

    override fun onPause() {
        super.onPause()
        sensorListener.stop()
    }

    override fun onResume() {
        super.onResume()
        // With no context or no sensor service the listener is not started; onPause still calls
        // stop on it.
        val context = context ?: return
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
            ?: return
        sensorListener.start(sensorManager, 1)
    }

    private fun refreshValue() {
        // Returns early when no template is bound; the same first-stream and empty-value rules as
        // bindTileLayout apply.
        val template = template as GaugeTileTemplate? ?: return
        val value = valueFormatter.generateWidgetValue(template.dataStreams.first(), true)
        if (value.isNullOrEmpty()) {
            (requireTileLayout() as GaugeTileLayout).setValue(template)
        } else {
            (requireTileLayout() as GaugeTileLayout).bindValue(value, template)
        }
    }

    private class GaugeClickListener(private val presenter: GaugeTilePresenter) : TileStateListener {
        /**
         * The pressed flag is ignored, so both press and release trigger a refresh.
         */
        override fun onTileStateChanged(tileLayout: DeviceTileLayout, pressed: Boolean) {
            presenter.refreshValue()
        }
    }
}
