/*
 * Drives the tile template's constructor view model directly, with no activity: the templates read
 * from the server link fill a fresh DashboardRepository, the view model is built over it with a
 * factory that creates each widget from its type, and a widget is added and removed while the link
 * is polled until its templates show each change.
 */
package cc.zenbefen.constructor

import androidx.lifecycle.SavedStateHandle
import app.factory.WidgetFactory
import app.templates.DashboardSetup
import app.templates.WidgetListState
import app.widget.filter.PlanLimitHolder
import cc.zenbefen.constructor.viewmodel.WidgetListConstructorViewModel
import cc.zenbefen.model.core.billing.Plan
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.repository.DashboardRepository
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The widget canvas of a tile template adds a widget and deletes it again, each change sent to the
 * server, which keeps it in the template.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetCanvasTest {

    private val link = ServerLink()

    /**
     * Runs after each test so the link opened for this instance is released.
     */
    @After
    fun close() {
        link.close()
    }

    @Test
    fun addsAndDeletesAWidget() {
        val dashboard = DashboardRepository()
        // What the service's interceptor keeps of the templates the canvas reads
        dashboard.updateWidgetsWelteRa(link.templates())
        val templateId = dashboard.welteRaWithWidgets!!.templates[0].id
        val canvas = WidgetListConstructorViewModel(SavedStateHandle(), link.account,
            WidgetFactory { type, _ -> type.createWidget() }, NoLimits, dashboard, null, link.events)
        canvas.setSetup(DashboardSetup.TileSetup(templateId, false))
        val shown = canvas.state().value
        // Both states pass, as the template may already hold widgets or none.
        assertTrue(shown is WidgetListState.Loaded || shown is WidgetListState.Empty)

        canvas.addWidget(WidgetType.LABELED_VALUE_DISPLAY, RuntimeEnvironment.getApplication()) { true }
        val added = (canvas.state().value as WidgetListState.Loaded).widgetList.getWidgetByType(WidgetType.LABELED_VALUE_DISPLAY)
        // The add reaches the server asynchronously, so the link is polled until the template
        // keeps the id taken from the view model's state.
        link.until { link.templates().getTemplateById(templateId).widgets.find(added.id) != null }

        canvas.removeWidget(added)
        link.until { link.templates().getTemplateById(templateId).widgets.find(added.id) == null }
    }


    /**
     * Inactive and reporting Int.MAX_VALUE for every widget type, so no count limit can block the
     * add; plans handed to it are ignored.
     */
    private object NoLimits : PlanLimitHolder {
        override val isActive = false
        override fun setPlan(plan: Plan) {}
        override fun getWidgetItemCountLimit(widgetType: WidgetType) = Int.MAX_VALUE
    }
}
