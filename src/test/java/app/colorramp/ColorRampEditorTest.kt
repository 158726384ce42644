package app.colorramp

import androidx.appcompat.app.AppCompatActivity
import androidx.emoji2.text.EmojiCompat
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import app.res3.ViewIds as KitIds
import app.templates.ConstructorSettings
import app.templates.ThemeMode
import cc.zenbefen.constructor.ServerLink
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.displays.ColorRamp
import cc.zenbefen.model.core.widget.displays.SimpleGraph
import cc.zenbefen.theme.header.AppBarHeader
import ids.ItemIds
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
        val (viewModel, editor) = open(graph, ThemeMode.Dark)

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
        val (viewModel, editor) = open(graph)

        editor.requireView().findViewById<AppBarHeader>(ViewIds.appBar)!!.onActionClick!!(ViewIds.actionApply)

        val ramp = (viewModel.widgetLiveData.value as SimpleGraph).graphColor
        assertEquals(2, ramp.themeColors.size)
        assertArrayEquals(floatArrayOf(0f, 0f), ramp.values, 0f)
    }

    /** "Add colour step" on a ramp with no stops adds a third colour, and the ramp applies. */
    @Test
    fun aStepAddsToAnEmptyRamp() {
        // The app's startup sets up EmojiCompat, which the stops' number inputs need.
        EmojiCompat.init(object : EmojiCompat.Config({ it.onFailed(Throwable("no emoji font")) }) {})
        val graph = SimpleGraph().apply {
            id = 1
            graphColor = ColorRamp(arrayOf<ThemeColor>(), floatArrayOf(), ColorRamp.RampMode.STEP_START)
        }
        val (viewModel, editor) = open(graph)

        val list = editor.requireView().findViewById<RecyclerView>(ViewIds.recycler)!!
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        (0 until list.childCount).map(list::getChildAt).first { it.getTag(KitIds.listItemTagKey) == ItemIds.addColorStep }.performClick()
        editor.requireView().findViewById<AppBarHeader>(ViewIds.appBar)!!.onActionClick!!(ViewIds.actionApply)

        assertEquals(3, (viewModel.widgetLiveData.value as SimpleGraph).graphColor.themeColors.size)
    }

    /** Opens the ramp editor on the graph, as the graph settings host it, in the given theme. */
    private fun open(graph: SimpleGraph, theme: ThemeMode? = null): Pair<WidgetConstructorViewModel, WidgetConstructorFragment> {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        val viewModel = ViewModelProvider(host.get().viewModelStore, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = WidgetConstructorViewModel(
                SavedStateHandle(), ConstructorSettings(blueprintsSupport = true), null, null, link.events) as T
        })[WidgetConstructorViewModel::class.java]
        host.setup()
        viewModel.loadWidget(graph, DashBoardType.TILE, templateId = 1, isDarkThemeEnabled = false)
        theme?.let(viewModel::setTheme)
        val editor = WidgetConstructorFragment()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, editor).commitNow()
        return viewModel to editor
    }
}
