package app.graph

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.fragment.injection.GraphWidgetSettings
import app.listitem.ListItem
import app.res.ViewIds
import app.templates.ConstructorSettings
import app.test.AppStartup
import app.util.ZenbefenListAdapter
import cc.zenbefen.client.protocol.action.widget.CreateWidgetAction
import cc.zenbefen.constructor.ServerLink
import cc.zenbefen.constructor.templates
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.GraphPeriod
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.SimpleGraph
import cc.zenbefen.model.core.widget.displays.supergraph.AggregationFunction
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph
import cc.zenbefen.model.core.widget.displays.supergraph.YAxisScale
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The graph types' settings screens (WidgetFragmentFactory's settings tabs of SIMPLE_AGGREGATION_GRAPH
 * and ENHANCED_GRAPH, and the enhanced graph's stream settings) opened on a widget of the demo
 * template as the widget editor hosts them, a row changed and the edit saved to the cloud stand-in;
 * then the rules of their period and stream rows.
 */
@RunWith(RobolectricTestRunner::class)
class GraphSettingsTest {

    private val link = ServerLink()
    private var templateId = -1L

    @After
    fun close() {
        link.close()
    }

    /** The simple graph saves its aggregation, the enhanced graph's stream its Y axis scale. */
    @Test
    fun graphSettingsAreSaved() {
        AppStartup.run()
        templateId = link.templates().templates[0].id

        val (simple, simpleModel) = open(SimpleGraph().apply { id = 121 }, GraphWidgetSettings())
        adapter(simple).toggleListeners!![ViewIds.aggregation]!!(ViewIds.aggregation_sum)
        simpleModel.commitWidgetEdits()

        val graph = SuperGraph().apply { id = 122; dataStreams.add(createDataStream(-1)) }
        val (stream, streamModel) = open(graph, SuperGraphSettingsFragment.newInstance(0))
        adapter(stream).toggleListeners!![ViewIds.yAxisScaleSelector]!!(ViewIds.yAxisScaleHeight)
        streamModel.commitWidgetEdits()

        link.until { (saved(121) as SimpleGraph?)?.aggregation == AggregationFunction.SUM }
        link.until { (saved(122) as SuperGraph?)?.dataStreams?.firstOrNull()?.yAxisScale == YAxisScale.HEIGHT }
    }

    /**
     * Checking a period drops the period of the same span at the other granularity (6 hours hourly
     * replaces 6 hours by the minute), and the last period can't be unchecked.
     */
    @Test
    fun periodRows() {
        AppStartup.run()
        templateId = link.templates().templates[0].id

        val widget = SimpleGraph().apply { id = 123; selectedPeriods = arrayOf(GraphPeriod.SIX_HOURS) }
        val (simple, model) = open(widget, GraphWidgetSettings())
        val list = adapter(simple)
        list.notifyChecked(-GraphPeriod.SIX_HOURS_HOURLY.ordinal, true)
        list.notifyChecked(-GraphPeriod.SIX_HOURS_HOURLY.ordinal, false)
        assertEquals(listOf(GraphPeriod.SIX_HOURS_HOURLY), (model.widgetLiveData.value as SimpleGraph).selectedPeriods.toList())
    }

    /** A simple graph scaled to a height range finds that scale among its Y axis scales, chosen. */
    @Test
    fun simpleGraphOffersTheHeightScale() {
        AppStartup.run()
        templateId = link.templates().templates[0].id

        val widget = SimpleGraph().apply { id = 125; yAxisScale = YAxisScale.HEIGHT }
        val (simple, _) = open(widget, GraphWidgetSettings())
        val scales = adapter(simple).items.first { it.id == ViewIds.y_axis_scale } as ListItem.ToggleListItem2
        assertEquals(true, scales.ids!!.contains(ViewIds.y_axis_scale_height))
        assertEquals(ViewIds.y_axis_scale_height, scales.selectedId)
    }

    /**
     * The enhanced graph's list: checking a day period drops both other day periods; the demo user's
     * plan allows one stream, so a graph with one stream offers the upgrade row instead of the add
     * row; a stream row swiped away leaves the graph.
     */
    @Test
    fun enhancedGraphPeriodAndStreamRows() {
        AppStartup.run()
        templateId = link.templates().templates[0].id

        val widget = SuperGraph().apply {
            id = 124
            selectedPeriods = arrayOf(GraphPeriod.LIVE, GraphPeriod.DAY_MINUTE, GraphPeriod.DAY_15_MIN)
            dataStreams.add(createDataStream(-1))
        }
        val (list, model) = open(widget, SuperGraphSettingsFragment2()).let { adapter(it.first) to it.second }
        list.notifyChecked(-GraphPeriod.DAY.ordinal, true)
        val graph = model.widgetLiveData.value as SuperGraph
        assertEquals(listOf(GraphPeriod.LIVE, GraphPeriod.DAY), graph.selectedPeriods.toList())

        assertEquals(false, list.items.any { it.id == ViewIds.addDataStream })
        assertEquals(true, list.items.any { it.id == ViewIds.upgradeAction })
        list.onItemDismissListener!!(list.items.first { it is ListItem.TitleSubtitleColorListItem }.id)
        assertEquals(0, graph.dataStreams.size)
    }

    /** A screen with the app's activity component, as the widget editor that hosts the settings. */
    class Host : AppCompatActivity(), GeneratedComponentManager<Any> {
        private val components by lazy { ActivityComponentManager(this) }

        override fun generatedComponent(): Any = components.generatedComponent()

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.zenbefen.android.R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    /** Puts the widget into the demo template and opens the screen on it, as the widget editor hosts it. */
    private fun <F : Fragment> open(widget: Widget, settings: F): Pair<F, WidgetConstructorViewModel> {
        link.events.onServerAction(CreateWidgetAction.newCreateTileTemplateWidgetAction(templateId, widget))
        link.until { saved(widget.id) != null }

        val host = Robolectric.buildActivity(Host::class.java)
        val viewModel = ViewModelProvider(host.get().viewModelStore, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = WidgetConstructorViewModel(
                SavedStateHandle(), ConstructorSettings(blueprintsSupport = true), null, null, link.events) as T
        })[WidgetConstructorViewModel::class.java]
        host.setup()
        viewModel.loadWidget(widget, DashBoardType.TILE, templateId = templateId, isDarkThemeEnabled = false)
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, settings).commitNow()
        link.until { adapterOrNull(settings)?.items?.isNotEmpty() == true }
        return settings to viewModel
    }

    private fun adapterOrNull(settings: Fragment) =
        settings.view?.findViewById<RecyclerView>(ViewIds.refreshList)?.adapter as ZenbefenListAdapter?

    private fun adapter(settings: Fragment) = adapterOrNull(settings)!!

    private fun saved(widgetId: Int) = link.templates().getTemplateById(templateId).widgets.find(widgetId)
}
