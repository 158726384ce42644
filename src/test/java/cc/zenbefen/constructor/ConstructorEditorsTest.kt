package cc.zenbefen.constructor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.test.Views
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.constructor.template.GroupTemplateConstructorFragment
import app.header.HeaderDesignFragment
import app.header.ThemePickerSheet
import app.di2.ConsentProviders
import app.di2.CurrencyProviders
import app.di2.FeatureLimitModule
import app.widget.holder.WidgetItem
import app.res.ViewIds
import app.test.AppStartup
import app.test.SignIn
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import androidx.recyclerview.widget.RecyclerView
import app.constructor.fragment.WidgetListConstructorFragment
import app.graph.SuperGraphSettingsFragment2
import app.tabs2.TabsEditorFragment
import app.listitem.ListItem
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.enums.GraphPeriod
import cc.zenbefen.constructor.activity.DataStreamSelectActivity
import cc.zenbefen.constructor.activity.GroupTemplateActivity
import cc.zenbefen.constructor.activity.HeaderEditActivity
import cc.zenbefen.constructor.activity.WidgetEditActivity
import cc.zenbefen.constructor.activity.WidgetListActivity
import androidx.lifecycle.ViewModelProvider
import cc.zenbefen.constructor.viewmodel.GaltaVexViewModel
import cc.zenbefen.constructor.viewmodel.WidgetListConstructorViewModel
import cc.zenbefen.model.core.widget.header.other.HeaderButton
import cc.zenbefen.theme.header.ZenbefenAppBarTabLayout
import cc.zenbefen.model.additional.User
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.controllers.AbstractButton
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs
import cc.zenbefen.model.core.widget.controllers.ButtonType
import cc.zenbefen.model.core.widget.controllers.PageAppearanceAnimation
import cc.zenbefen.model.core.widget.controllers.PageInfo
import cc.zenbefen.service.ZenbefenService
import com.google.android.material.navigation.NavigationBarView
import com.google.gson.JsonParser
import dc.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import standin.cloud.CloudServer
import standin.cloud.Seed
import widgets.button.ButtonSettingsFragment

/**
 * The editors the widget canvas opens (the header editor, a widget's settings in
 * WidgetEditActivity, a group's template editor), each started from the intent the canvas hands to its launcher; the
 * change made there is kept by the server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text bounds: the LCD preview fits its text size by them
class ConstructorEditorsTest {

    private val server = CloudServer.start(CloudServer.DEFAULT_PORT)
    private var service: ServiceController<ZenbefenService>? = null
    private val screens = mutableListOf<ActivityController<out Activity>>()
    private lateinit var app: BaseApplication
    private var templateId = 0L

    @Before
    fun signIn() {
        synchronized(server.store()) {
            val user = Seed.demo(server.store(), User.createPasswordHash(ServerLink.PASSWORD, Seed.DEMO_EMAIL))
            server.store().addGroupTemplate(JsonParser.parseString("""{"id": $GROUP, "name": "Lights", "mode": "UNKNOWN"}""").asJsonObject)
            server.store().addGroup(user, "Lights", GROUP)
        }
        service = SignIn.run(Seed.DEMO_EMAIL, ServerLink.PASSWORD)
        app = RuntimeEnvironment.getApplication() as BaseApplication
        service!!.get().sendAction(GetWelteRaAction(true, false))
        AppStartup.until({ "no templates" }) { app.dashboardRepository.welteRaWithWidgets != null }
        templateId = app.dashboardRepository.welteRaWithWidgets!!.templates[0].id
    }

    @After
    fun close() {
        screens.reversed().forEach { it.pause().stop().destroy() }
        service?.destroy()
        server.close()
    }

    /** The canvas's edit-header action opens the header editor; a background colour is saved. */
    @Test
    fun headerEditorSavesABackgroundColour() {
        val canvas = open(WidgetListActivity::class.java, WidgetListActivity.createIntent(app, DashBoardType.TILE, templateId))
        AppStartup.until({ "no header action" }) { canvas.findViewById<View>(ViewIds.editHeader) != null }
        // the header's Customize sheet: its title over its list, which shows each of the three elements
        canvas.findViewById<View>(ViewIds.customizeHeader)!!.performClick()
        AppStartup.until({ "no customize sheet" }) { find(canvas, ThemePickerSheet::class.java)?.view?.isLaidOut == true }
        val sheet = find(canvas, ThemePickerSheet::class.java)!!.requireView()
        val elements = Views.find(sheet) { it is RecyclerView } as RecyclerView
        assertTrue(sheet.findViewById<View>(ViewIds.title)!!.bottom <= elements.top && elements.childCount == 3)
        // each card's two pictures differ in shape, and the cards' pictures from one another
        fun shape(card: View, id: Int) = Bitmap.createBitmap(24, 24, Bitmap.Config.ALPHA_8)
            .also { card.findViewById<ImageView>(id)!!.drawable.apply { setBounds(0, 0, 24, 24) }.draw(Canvas(it)) }
        val pictures = (0 until 3).map { shape(elements.getChildAt(it), ViewIds.image) }
        assertTrue((0 until 3).none { pictures[it].sameAs(shape(elements.getChildAt(it), ViewIds.endIcon)) || pictures[it].sameAs(pictures[(it + 1) % 3]) })
        canvas.findViewById<View>(ViewIds.editHeader)!!.performClick()
        val started = shadowOf(canvas).nextStartedActivityForResult.intent
        assertEquals(HeaderEditActivity::class.java.name, started.component!!.className)

        val controller = Robolectric.buildActivity(HeaderEditActivity::class.java, started).also { screens += it }.setup()
        val design = find(controller.get(), HeaderDesignFragment::class.java)!!
        // its options list lays out its rows
        AppStartup.until({ "no option rows" }) { (Views.find(design.requireView()) { it is RecyclerView } as RecyclerView).childCount > 0 }
        design.onColorSelected(null, Color.RED)
        // The design screen sends its edits when it pauses.
        controller.pause()
        AppStartup.until({ "header not kept: " + kept()?.get("header") }) {
            kept()?.get("header")?.toString()?.contains("FF0000", true) == true
        }
    }

    /** A header widget the canvas deletes while the header editor is open leaves the editor's header, and only it. */
    @Test
    fun headerEditorDropsTheDeletedHeaderWidget() {
        val canvas = open(WidgetListActivity::class.java, WidgetListActivity.createIntent(app, DashBoardType.TILE, templateId))
        val model = ViewModelProvider(canvas)[WidgetListConstructorViewModel::class.java]
        for (slot in 5..6) model.addHeaderWidget(WidgetType.HEADER_BUTTON, canvas, slot) { (it as HeaderButton).pageInfo = PageInfo(1) }
        AppStartup.until({ "not kept: " + kept()?.get("header") }) { kept()?.get("header")?.toString()?.split("HEADER_BUTTON")?.size == 3 }
        canvas.findViewById<View>(ViewIds.editHeader)!!.performClick()
        val editor = open(HeaderEditActivity::class.java, shadowOf(canvas).nextStartedActivityForResult.intent)
        val header = ViewModelProvider(editor)[GaltaVexViewModel::class.java].header
        val (first, second) = (0 until 2).map { header.value!!.widgets.valueAt(it) }
        model.removeWidget(first)
        AppStartup.until({ "not dropped: " + header.value!!.widgets }) { header.value!!.widgets.find(first.id) == null }
        assertEquals(second, header.value!!.widgets.find(second.id))
    }

    /** The canvas's widget edit opens WidgetEditActivity; a colour set in its settings tab is saved. */
    @Test
    fun widgetSettingsSaveAColour() {
        val canvas = open(WidgetListActivity::class.java, WidgetListActivity.createIntent(app, DashBoardType.TILE, templateId))
        val button = app.dashboardRepository.welteRaWithWidgets!!.getTemplateById(templateId)!!.widgets
            .getWidgetByType(WidgetType.BUTTON) as AbstractButton
        // the seeded button is bound to the Power stream's pin, V0
        assertEquals(0, button.pinIndex)
        // a button that opens the template's page, so its tab shows the Page animation row
        button.buttonType = ButtonType.PAGE
        button.pageInfo = PageInfo(1, PageAppearanceAnimation.SLIDE_TO_LEFT)
        canvas.onWidgetEdit(button)
        val started = shadowOf(canvas).nextStartedActivityForResult.intent
        assertEquals(WidgetEditActivity::class.java.name, started.component!!.className)

        val controller = Robolectric.buildActivity(WidgetEditActivity::class.java, started).also { screens += it }.setup()
        val editor = androidx.lifecycle.ViewModelProvider(controller.get())[cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel::class.java]
        // its first tab's Datastream row opens the stream picker, which lists the button's Power stream
        var row = Views.find(controller.get().window.decorView) { it is TextView && it.text.toString() == "Datastream" }
        while (!row!!.isClickable) row = row.parent as? View
        row.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val picker = open(DataStreamSelectActivity::class.java, generateSequence { shadowOf(app).nextStartedActivity }
            .first { it.component?.className == DataStreamSelectActivity::class.java.name })
        AppStartup.until({ "no Power in the picker" }) {
            Views.find(picker.window.decorView) { it is TextView && it.text.toString() == "Power" } != null
        }
        // each animation choice has a width, and a tap on it is kept
        val rows = Views.find(controller.get().window.decorView) { it is RecyclerView } as RecyclerView
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        // the row marks the stored choice (← on opening), and the tapped one after a tap
        fun marked(row: View) = listOf(ViewIds.animationSlideToTop, ViewIds.animationSlideToLeft).filter { (row.findViewById<View>(it) as android.widget.Checkable).isChecked }
        var stored = ViewIds.animationSlideToLeft
        for ((choice, animation) in listOf(ViewIds.animationSlideToTop to "SLIDE_TO_TOP", ViewIds.animationSlideToLeft to "SLIDE_TO_LEFT")) {
            // the screen's widget until the server's answer to the save below replaces it
            val shown = editor.widgetLiveData.value
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            // the row the list shows now, not one it is still animating out
            val row = rows.layoutManager!!.findViewByPosition((rows.adapter as ZenbefenListAdapter).positionOf(ViewIds.pageAnimationToggle))!!
            assertTrue(row.findViewById<View>(choice)!!.width > 0)
            assertEquals(listOf(stored), marked(row))
            row.findViewById<View>(choice)!!.performClick()
            stored = choice
            assertEquals(listOf(stored), marked(row))
            controller.pause()
            AppStartup.until({ "$animation not kept" }) { kept()!!.getAsJsonArray("widgets").first { it.asJsonObject.get("id").asInt == button.id }.toString().contains(animation) && editor.widgetLiveData.value !== shown }
            controller.resume()
        }
        find(controller.get(), NavigationBarView::class.java)!!.selectedItemId = ViewIds.action_settings
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // its preview draws the 2x2 button at its grid cells: 2 of the template's 8 columns, each cell 1.35 times as high as wide
        val inner = controller.get().findViewById<android.view.ViewGroup>(ViewIds.innerLayout)!!
        assertEquals(inner.width * 2 / 8.0, inner.getChildAt(0).width.toDouble(), 1.0)
        assertEquals(inner.getChildAt(0).width * 1.35, inner.getChildAt(0).height.toDouble(), 1.5)
        find(controller.get(), ButtonSettingsFragment::class.java)!!.onColorSelected(null, Color.RED)
        // The editor commits its edits when it pauses.
        controller.pause()
        AppStartup.until({ "colour not kept: " + kept()?.getAsJsonArray("widgets") }) {
            kept()!!.getAsJsonArray("widgets").first { it.asJsonObject.get("id").asInt == button.id }.toString().contains("FF0000", true)
        }
        // and the saved button keeps its pin
        assertEquals(0, kept()!!.getAsJsonArray("widgets").first { it.asJsonObject.get("id").asInt == button.id }.asJsonObject.get("pin").asInt)
    }

    /** The group canvas's template editor; an icon picked in its settings tab is saved. */
    @Test
    fun groupTemplateEditorSavesTheIcon() {
        val canvas = open(WidgetListActivity::class.java, WidgetListActivity.createIntent(app, DashBoardType.GROUP, GROUP))
        canvas.openTemplateEditor()
        val started = shadowOf(canvas).nextStartedActivityForResult.intent
        assertEquals(GroupTemplateActivity::class.java.name, started.component!!.className)

        val controller = Robolectric.buildActivity(GroupTemplateActivity::class.java, started).also { screens += it }.setup()
        AppStartup.until({ "no settings tab" }) { find(controller.get(), GroupTemplateConstructorFragment::class.java) != null }
        find(controller.get(), GroupTemplateConstructorFragment::class.java)!!.onIconSelected("lamp", "iconTmpl")
        // The editor commits the template when it pauses.
        controller.pause()
        AppStartup.until({ "icon not kept: " + synchronized(server.store()) { server.store().groupTemplate(GROUP) } }) {
            synchronized(server.store()) { server.store().groupTemplate(GROUP) }.toString().contains("lamp")
        }
    }

    /**
     * An enhanced graph placed on the canvas opens WidgetEditActivity on its widget tab, the graph's
     * settings list (SuperGraphSettingsFragment2); a period checked there is saved.
     */
    @Test
    fun graphSettingsSaveAPeriod() {
        val canvas = open(WidgetListActivity::class.java, WidgetListActivity.createIntent(app, DashBoardType.TILE, templateId))
        canvas.onWidgetTypeSelected(WidgetType.ENHANCED_GRAPH)
        AppStartup.until({ "graph not kept" }) { kept()!!.getAsJsonArray("widgets").toString().contains("ENHANCED_GRAPH") }
        (canvas.supportFragmentManager.findFragmentByTag("Constructor") as WidgetListConstructorFragment).onRefresh()
        val widgets = { app.dashboardRepository.welteRaWithWidgets!!.getTemplateById(templateId)!!.widgets }
        AppStartup.until({ "graph not reloaded" }) { widgets().getWidgetByType(WidgetType.ENHANCED_GRAPH) != null }
        val graph = widgets().getWidgetByType(WidgetType.ENHANCED_GRAPH)
        canvas.onWidgetEdit(graph)

        val controller = Robolectric.buildActivity(WidgetEditActivity::class.java,
            shadowOf(canvas).nextStartedActivityForResult.intent).also { screens += it }.setup()
        val list = { find(controller.get(), SuperGraphSettingsFragment2::class.java)?.view
            ?.findViewById<RecyclerView>(ViewIds.refreshList)?.adapter as ZenbefenListAdapter? }
        AppStartup.until({ "no graph settings" }) { list()?.items?.isNotEmpty() == true }
        list()!!.notifyChecked(-GraphPeriod.THREE_DAYS.ordinal, true)
        // The editor commits its edits when it pauses.
        controller.pause()
        AppStartup.until({ "period not kept: " + kept()?.getAsJsonArray("widgets") }) {
            kept()!!.getAsJsonArray("widgets").first { it.asJsonObject.get("id").asInt == graph.id }.toString().contains("THREE_DAYS")
        }
    }

    /**
     * Tabs picked in the canvas's header widget sheet are kept; the canvas's widget edit opens their settings
     * (TabsEditorFragment in WidgetEditActivity), and a tab renamed there is saved.
     */
    @Test
    fun tabsSettingsSaveATabName() {
        val canvas = open(WidgetListActivity::class.java, WidgetListActivity.createIntent(app, DashBoardType.TILE, templateId))
        val constructor = { canvas.supportFragmentManager.findFragmentByTag("Constructor") as WidgetListConstructorFragment }
        AppStartup.until({ "no canvas" }) { constructor().view != null }
        constructor().onWidgetSelected(WidgetType.TABS)
        AppStartup.until({ "tabs not kept" }) { kept()!!.getAsJsonArray("widgets").toString().contains("TABS") }
        constructor().onRefresh()
        val widgets = { app.dashboardRepository.welteRaWithWidgets!!.getTemplateById(templateId)!!.widgets }
        AppStartup.until({ "tabs not reloaded" }) { widgets().getWidgetByType(WidgetType.TABS) != null }
        // A tap on the tab already shown opens the tabs settings.
        AppStartup.until({ "no tabs in the header" }) { find(canvas.window.decorView, ZenbefenAppBarTabLayout::class.java)?.tabCount ?: 0 > 0 }
        val strip = find(canvas.window.decorView, ZenbefenAppBarTabLayout::class.java)!!
        strip.getTabAt(strip.selectedTabPosition)!!.view.performClick()
        val started = shadowOf(canvas).nextStartedActivityForResult.intent
        assertEquals(WidgetEditActivity::class.java.name, started.component!!.className)

        val controller = Robolectric.buildActivity(WidgetEditActivity::class.java, started).also { screens += it }.setup()
        val list = find(controller.get(), TabsEditorFragment::class.java)!!.requireView()
            .findViewById<RecyclerView>(ViewIds.refreshList)!!.adapter as ZenbefenListAdapter
        list.defaultTextChangeListener!!.onTextChanged(1, "Kitchen", null)
        // The settings commit their edits when they pause.
        controller.pause()
        AppStartup.until({ "tab name not kept: " + kept() }) { kept().toString().contains("Kitchen") }
    }

    /**
     * Tabs in compatibility mode (every tab id 0) list their tabs by position; the second tab renamed in
     * their settings is saved on that tab.
     */
    @Test
    fun compatibilityTabsSettingsSaveATabName() {
        val canvas = open(WidgetListActivity::class.java, WidgetListActivity.createIntent(app, DashBoardType.TILE, templateId))
        val constructor = { canvas.supportFragmentManager.findFragmentByTag("Constructor") as WidgetListConstructorFragment }
        AppStartup.until({ "no canvas" }) { constructor().view != null }
        constructor().onWidgetSelected(WidgetType.TABS)
        AppStartup.until({ "tabs not kept" }) { kept()!!.getAsJsonArray("widgets").toString().contains("TABS") }
        constructor().onRefresh()
        val widgets = { app.dashboardRepository.welteRaWithWidgets!!.getTemplateById(templateId)!!.widgets }
        AppStartup.until({ "tabs not reloaded" }) { widgets().getWidgetByType(WidgetType.TABS) != null }
        val tabs = widgets().getWidgetByType(WidgetType.TABS) as Tabs
        tabs.switchToCompatibilityMode()
        canvas.onWidgetEdit(tabs)

        val controller = Robolectric.buildActivity(WidgetEditActivity::class.java,
            shadowOf(canvas).nextStartedActivityForResult.intent).also { screens += it }.setup()
        val list = find(controller.get(), TabsEditorFragment::class.java)!!.requireView()
            .findViewById<RecyclerView>(ViewIds.refreshList)!!.adapter as ZenbefenListAdapter
        val second = list.items.first { it is ListItem.IndexedTextInputListItem && it.index == 2 }
        list.defaultTextChangeListener!!.onTextChanged(second.id, "Kitchen", null)
        // The settings commit their edits when they pause.
        controller.pause()
        val saved = { kept()!!.getAsJsonArray("widgets").first { it.toString().contains("TABS") }.asJsonObject.getAsJsonArray("tabs") }
        AppStartup.until({ "tab name not kept: " + saved() }) { saved()[1].toString().contains("Kitchen") }
    }

    /**
     * Every type the canvas's add-widget and header widget sheets offer, made by the view model's
     * widget factory, opens its settings in WidgetEditActivity from the canvas's edit intent; each
     * bottom tab is shown, the edits are committed and the screen closed. The types whose screen
     * throws are collected.
     */
    @Test
    fun everyOfferedTypesSettingsOpenAndCommit() {
        val canvas = open(WidgetListActivity::class.java, WidgetListActivity.createIntent(app, DashBoardType.TILE, templateId))
        val module = FeatureLimitModule()
        val settings = CurrencyProviders.provideCurrency(module)
        val types = settings.menu.mapWidgets(DashBoardType.TILE, null, settings.oldWidgetsSupport).values
            .flatMap { group -> group as List<*> }.plus(settings.menu.widgetsFor(app.accountRepository, PageType.WIDGET))
            .map { (it as WidgetItem).widgetType }
        val failed = linkedMapOf<WidgetType, String>()
        types.forEachIndexed { index, type ->
            var controller: ActivityController<WidgetEditActivity>? = null
            try {
                val widget = ConsentProviders.provideConsent(module).createWidget(type, canvas).apply { id = 500 + index }
                canvas.onWidgetEdit(widget)
                controller = Robolectric.buildActivity(WidgetEditActivity::class.java,
                    shadowOf(canvas).nextStartedActivityForResult.intent).setup()
                find(controller.get(), NavigationBarView::class.java)?.let { bar ->
                    for (i in 0 until bar.menu.size()) {
                        bar.selectedItemId = bar.menu.getItem(i).itemId
                        shadowOf(android.os.Looper.getMainLooper()).idle()
                        // no row shows a resource's file path where its words or icon belong
                        Views.find(controller.get().window.decorView) { it is TextView && it.text.startsWith("res/") }
                            ?.let { failed[type] = "shows " + (it as TextView).text }
                    }
                }
                controller.pause()
                shadowOf(android.os.Looper.getMainLooper()).idle()
                controller.stop().destroy()
                controller = null
            } catch (e: Throwable) {
                val cause = generateSequence(e) { it.cause }.last()
                failed[type] = cause.toString() + " at " + cause.stackTrace.take(3).joinToString()
            } finally {
                // A screen that threw is still torn down, so the next type starts clean.
                runCatching { controller?.stop()?.destroy() }
            }
        }
        assertEquals("", failed.entries.joinToString("\n"))
    }

    /** The template as the server keeps it. */
    private fun kept() = synchronized(server.store()) {
        server.store().templateOfProduct(app.dashboardRepository.welteRaWithWidgets!!.getTemplateById(templateId)!!.productId)
    }

    private companion object {
        const val GROUP = 50L
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { screens += it }.setup().get()

    private fun <T> find(activity: FragmentActivity, type: Class<T>): T? =
        activity.supportFragmentManager.fragments.firstNotNullOfOrNull { find(it, type) }
            ?: find(activity.window.decorView, type)

    private fun <T> find(fragment: Fragment, type: Class<T>): T? {
        if (type.isInstance(fragment)) return type.cast(fragment)
        return fragment.childFragmentManager.fragments.firstNotNullOfOrNull { find(it, type) }
    }

    private fun <T> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        }
        return null
    }
}
