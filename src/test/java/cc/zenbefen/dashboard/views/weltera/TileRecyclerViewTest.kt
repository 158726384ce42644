/*
 * Checks that TileRecyclerView draws each tile with a layout class chosen by its template. grid()
 * builds the view inside a Hilt activity, and setData gives it templates, tiles and a sort order.
 * layOut then runs an exact 1080x1920 pass before the children are read. title() takes the device
 * name from whichever of the title or label views the chosen layout has.
 */
package cc.zenbefen.dashboard.views.weltera

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import app.test.AppStartup
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.dashboard.views.weltera.tile.ColorBrightnessTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.GaugeTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.LabelsTileLayout
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.enums.PinType
import cc.zenbefen.model.core.widget.weltera.SortType
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ColorBrightnessTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.GaugeTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.LabelsTileTemplate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode

/**
 * The device tile grid: each device's tile is drawn by the layout of its template's mode and
 * titled with the device's name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TileRecyclerViewTest {

    private fun grid(): TileRecyclerView {
        AppStartup.run()
        // Tile views are Hilt views: their context must lead to a Hilt activity.
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).get()
        val context = ContextThemeWrapper(activity, com.zenbefen.android.R.style.AppTheme)
        return TileRecyclerView(context)
    }

    /**
     * An exact 1080x1920 measure and layout pass; the tests read the grid's children only after
     * it.
     */
    private fun layOut(view: View) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
        )
        view.layout(0, 0, 1080, 1920)
    }

    /**
     * The second argument links a tile to the template with that id, e.g. tile(10, 1, "Boiler") to
     * GaugeTileTemplate(1); deviceName is the text the layout should show.
     */
    private fun tile(deviceId: Int, templateId: Long, name: String) = Tile(deviceId, templateId).apply { deviceName = name }

    /**
     * Layouts differ in which view holds the name, so R.id.title is tried first and R.id.label is
     * the fallback; the !! fails the test if neither exists.
     */
    private fun title(view: View): String =
        view.findViewById<TextView>(com.zenbefen.android.R.id.title)?.text?.toString()
            ?: view.findViewById<TextView>(com.zenbefen.android.R.id.label)!!.text.toString()

    @Test
    fun tilesShowInTheirTemplatesLayouts() {
        val grid = grid()
        // Ids 1 and 2 pair these templates with the Boiler and Kitchen tiles, so each layout class
        // should appear exactly once among two children.
        val templates = arrayOf<TileTemplate>(GaugeTileTemplate(1), LabelsTileTemplate(2))
        grid.setData(templates, arrayOf(tile(10, 1, "Boiler"), tile(11, 2, "Kitchen")), SortType.DEVICE_NAME_ASC)
        layOut(grid)

        val shown = (0 until grid.childCount).map { grid.getChildAt(it) }
        assertEquals(2, shown.size)
        val gauge = shown.single { it is GaugeTileLayout }
        val labels = shown.single { it is LabelsTileLayout }
        assertEquals("Boiler", title(gauge))
        assertEquals("Kitchen", title(labels))
    }

    @Test
    fun aColorLightWhoseBrightnessRangeIsOneValueShowsItsTile() {
        val grid = grid()
        // The brightness stream's min equals its max, as a fixed-brightness lamp's product sets it.
        val brightness = DataStream(3, "Brightness", 2, PinType.VIRTUAL, IntValueType(5, 5)).apply { setValue("5") }
        val lamp = tile(12, 3, "Hall lamp").apply {
            dataStreams = arrayOf(
                DataStream(1, "Color", 0, PinType.VIRTUAL, null),
                DataStream(2, "Power", 1, PinType.VIRTUAL, null).apply { setValue("1") },
                brightness,
            )
        }
        // With one template and one tile, single() below fails if the lamp's tile is missing or is
        // drawn by another layout.
        grid.setData(arrayOf<TileTemplate>(ColorBrightnessTileTemplate(3)), arrayOf(lamp), SortType.DEVICE_NAME_ASC)
        layOut(grid)

        val shown = (0 until grid.childCount).map { grid.getChildAt(it) }
        assertEquals("Hall lamp", title(shown.single { it is ColorBrightnessTileLayout }))
    }
}
