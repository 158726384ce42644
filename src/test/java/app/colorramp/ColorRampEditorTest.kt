package app.colorramp

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.res.ViewIds
import app.templates.ConstructorSettings
import app.templates.ThemeMode
import cc.zenbefen.constructor.ServerLink
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.displays.ColorRamp
import cc.zenbefen.model.core.widget.displays.SimpleGraph
import cc.zenbefen.theme.header.AppBarHeader
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The colour ramp editor that the graph, gauge and gradient settings open (app.colorramp's
 * WidgetConstructorFragment), on a graph whose ramp has its stops out of order.
 */
@RunWith(RobolectricTestRunner::class)
class ColorRampEditorTest {

    private val link = ServerLink()

    @After
    fun close() {
        link.close()
    }

    /**
     * A colour picked in the dark theme changes only that step's dark colour; applying writes the
     * ramp to the widget with its stops sorted by value, each keeping its colour.
     */
    @Test
    fun pickedColourAndAppliedOrder() {
        val graph = SimpleGraph().apply {
            id = 1
            graphColor = ColorRamp(arrayOf(ThemeColor("#FF0000", "#110000"), ThemeColor("#00FF00", "#001100")),
                floatArrayOf(0.8f, 0.2f), ColorRamp.RampMode.STEP_START)
        }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        val viewModel = ViewModelProvider(host.get().viewModelStore, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = WidgetConstructorViewModel(
                SavedStateHandle(), ConstructorSettings(blueprintsSupport = true), null, null, link.events) as T
        })[WidgetConstructorViewModel::class.java]
        host.setup()
        viewModel.loadWidget(graph, DashBoardType.TILE, templateId = 1, isDarkThemeEnabled = false)
        viewModel.setTheme(ThemeMode.Dark)
        val editor = WidgetConstructorFragment()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, editor).commitNow()

        editor.onColorSelected("1", android.graphics.Color.BLUE)
        editor.requireView().findViewById<AppBarHeader>(ViewIds.appBar)!!.onActionClick!!(ViewIds.actionApply)

        val ramp = (viewModel.widgetLiveData.value as SimpleGraph).graphColor
        assertArrayEquals(floatArrayOf(0.2f, 0.8f), ramp.values, 0f)
        assertEquals(ThemeColor("#00FF00", "#ff0000ff"), ramp.themeColors[0])
        assertEquals(ThemeColor("#FF0000", "#110000"), ramp.themeColors[1])
    }

    /**
     * A graph whose ramp holds no colours and no stops shows two palette colours; applying it
     * writes those two colours, each with its stop at 0.
     */
    @Test
    fun anEmptyRampApplies() {
        val graph = SimpleGraph().apply {
            id = 1
            graphColor = ColorRamp(arrayOf<ThemeColor>(), floatArrayOf(), ColorRamp.RampMode.STEP_START)
        }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        val viewModel = ViewModelProvider(host.get().viewModelStore, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = WidgetConstructorViewModel(
                SavedStateHandle(), ConstructorSettings(blueprintsSupport = true), null, null, link.events) as T
        })[WidgetConstructorViewModel::class.java]
        host.setup()
        viewModel.loadWidget(graph, DashBoardType.TILE, templateId = 1, isDarkThemeEnabled = false)
        val editor = WidgetConstructorFragment()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, editor).commitNow()

        editor.requireView().findViewById<AppBarHeader>(ViewIds.appBar)!!.onActionClick!!(ViewIds.actionApply)

        val ramp = (viewModel.widgetLiveData.value as SimpleGraph).graphColor
        assertEquals(2, ramp.themeColors.size)
        assertArrayEquals(floatArrayOf(0f, 0f), ramp.values, 0f)
    }
}
