package cc.zenbefen.constructor

import android.os.Bundle
import app.cytalin.CytaLinSettings
import app.fragment.IconListFragment
import cc.zenbefen.model.core.widget.displays.Icon
import app.hilt.inject.MenuSettingsFragment2
import app.hilt.widget2.IconListSettings
import app.hilt2.LcdDataStreamFragment
import app.injection3.SegmentedControlSettingsFragment
import app.ui.widget.LevelSliderSettingsFragment
import app.widget.levelslider.LevelSliderWithSwitchSettings
import cc.zenbefen.model.core.widget.controllers.LevelSlider
import cc.zenbefen.model.core.widget.controllers.LevelSliderWithSwitch
import cc.zenbefen.model.core.widget.controllers.StyledButton
import cc.zenbefen.model.core.widget.interfaces.IconSegmentedControl
import cc.zenbefen.model.core.widget.interfaces.Menu
import cc.zenbefen.model.core.widget.interfaces.SegmentedControl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.graph.SuperGraphSettings
import app.hilt.ImageAnimationSettingsFragment
import app.hilt2.LcdColorFragment
import app.templates.ThemeMode
import app.listitem.ListItem
import app.res.ViewIds
import app.settings.labeledvalue.LabeledValueDisplaySettings
import app.table.settings.TableColumnsSettingsFragment
import app.test.AppStartup
import app.util.ZenbefenListAdapter
import cc.zenbefen.client.protocol.action.widget.CreateWidgetAction
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.ImageAnimation
import cc.zenbefen.model.core.widget.displays.LCD
import cc.zenbefen.model.core.widget.displays.LabeledValueDisplay
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.widget.displays.Gauge
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph
import cc.zenbefen.model.core.widget.interfaces.table.Column
import cc.zenbefen.model.core.widget.interfaces.table.Table
import cc.zenbefen.model.core.widget.other.webhook.SupportedWebhookMethod
import cc.zenbefen.model.core.widget.other.webhook.WebHook
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import gauge.GaugeSettings
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.displays.ColorRamp
import cc.zenbefen.model.core.widget.displays.EnhancedGauge
import cc.zenbefen.model.core.widget.displays.cytalin.CytaLin
import widgets.GaugeSettingsFragment
import widgets.webhook.WebHookSettingsFragment
import cc.zenbefen.model.core.enums.HorizontalAlignment
import cc.zenbefen.model.core.enums.VerticalAlignment
import cc.zenbefen.model.core.widget.interfaces.FormattedText
import widget.text.FormattedTextFragment

/**
 * The settings screens of the widget types that WidgetFragmentFactory.createSettingsFragment and
 * createDisplayFragment name, each opened on a widget of the demo template, a setting changed on
 * its row, the edit saved, and the template's widget on the cloud stand-in carrying the change;
 * then the rules of their rows.
 */
@RunWith(RobolectricTestRunner::class)

class WidgetTypeSettingsTest {

    private val link = ServerLink()

    @After
    fun close() {
        link.close()
    }

    /** Labeled value, table, webhook, gauge and graph settings each save their changed row. */
    @Test
    fun settingsOfSeveralTypesAreSaved() {
        AppStartup.run()
        templateId = link.templates().templates[0].id

        val (labeled, labeledModel) = open(LabeledValueDisplay().apply { id = 91 }, LabeledValueDisplaySettings())
        adapter(labeled).textChangeListeners!![ViewIds.valueFormatting]!!.onTextChanged(ViewIds.valueFormatting, "/value/ °C", null)
        labeledModel.commitWidgetEdits()

        val (table, tableModel) = open(Table().apply { id = 92 }, TableColumnsSettingsFragment())
        adapter(table).checkedListeners!![ViewIds.reorderingAllowed]!!(ViewIds.reorderingAllowed, true)
        tableModel.commitWidgetEdits()

        val (webhook, webhookModel) = open(WebHook().apply { id = 93 }, WebHookSettingsFragment())
        adapter(webhook).toggleListeners!![ViewIds.method]!!(1)
        webhookModel.commitWidgetEdits()

        val (gauge, gaugeModel) = open(Gauge().apply { id = 94 }, GaugeSettingsFragment())
        adapter(gauge).fontSizeListeners!![ViewIds.fontSizeItem]!!(ViewIds.fontSizeItem, FontSize.XLARGE)
        gaugeModel.commitWidgetEdits()

        val (graph, graphModel) = open(SuperGraph().apply { id = 99; isShowLegend = false }, SuperGraphSettings())
        adapter(graph).checkedListeners!![ViewIds.showLegend]!!(ViewIds.showLegend, true)
        graphModel.commitWidgetEdits()

        link.until { (saved(94) as Gauge?)?.fontSize == FontSize.XLARGE }
        assertEquals("/value/ °C", (saved(91) as LabeledValueDisplay).valueFormatting)
        assertEquals(true, (saved(92) as Table).isReorderingAllowed)
        assertEquals(SupportedWebhookMethod.POST, (saved(93) as WebHook).method)
        link.until { (saved(99) as SuperGraph?)?.isShowLegend == true }
    }

    /**
     * The webhook's second content type goes to its Content-Type header; the table's layout row
     * names the columns' order (two columns led by value: "value | name"); the animation URL is
     * stored trimmed for the theme shown and dropped while the input reports an error; the LCD's
     * colour picked in the dark theme is its dark colour only.
     */
    @Test
    fun rowRules() {
        AppStartup.run()
        templateId = link.templates().templates[0].id

        val (webhook, webhookModel) = open(WebHook().apply { id = 95 }, WebHookSettingsFragment())
        webhook.onOptionSelected("types", 1)
        webhookModel.commitWidgetEdits()

        val table = Table().apply { id = 96; columns = arrayOf(Column("value"), Column("name")) }
        val (tableSettings, _) = open(table, TableColumnsSettingsFragment())
        val layoutRow = adapter(tableSettings).items.first { it.id == ViewIds.columns } as ListItem.FullBlockListItem
        assertEquals("value | name", layoutRow.title)

        val (animation, animationModel) = open(ImageAnimation().apply { id = 97; url = "https://example.com/old.gif" }, ImageAnimationSettingsFragment())
        val urlInput = adapter(animation).textChangeListeners!![ViewIds.urlInputId]!!
        urlInput.onTextChanged(ViewIds.urlInputId, " https://example.com/a.gif ", null)
        assertEquals("https://example.com/a.gif", (animationModel.widgetLiveData.value as ImageAnimation).url)
        urlInput.onTextChanged(ViewIds.urlInputId, "not a url", "Enter a valid URL")
        animationModel.commitWidgetEdits()

        val (lcd, lcdModel) = open(LCD().apply { id = 98; themeColor.light = "#00FF00" }, LcdColorFragment())
        lcdModel.setTheme(ThemeMode.Dark)
        lcd.onColorSelected("color", android.graphics.Color.RED)
        lcdModel.commitWidgetEdits()

        link.until { (saved(95) as WebHook?)?.contentType == "text/plain" }
        link.until { (saved(97) as ImageAnimation?)?.url == null }
        link.until { (saved(98) as LCD?)?.themeColor?.darkColor == android.graphics.Color.RED }
        assertEquals(android.graphics.Color.GREEN, (saved(98) as LCD).themeColor.lightColor)
    }

    /**
     * LCD data streams (split), level slider (custom edge), level slider with switch (segments),
     * menu and segmented control (a label typed) and icon segmented control (an icon picked) each
     * save their changed row.
     */
    @Test
    fun listSettingsOfMoreTypesAreSaved() {
        AppStartup.run()
        templateId = link.templates().templates[0].id

        val (lcd, lcdModel) = open(LCD().apply { id = 101 }, LcdDataStreamFragment())
        adapter(lcd).toggleListeners!![ViewIds.configuration]!!(ViewIds.split)
        lcdModel.commitWidgetEdits()

        val (slider, sliderModel) = open(LevelSlider().apply { id = 102 }, LevelSliderSettingsFragment())
        adapter(slider).toggleListeners!![com.zenbefen.android.R.id.item_id_item_style]!!(ViewIds.edgeCustom)
        sliderModel.commitWidgetEdits()

        val (withSwitch, withSwitchModel) = open(LevelSliderWithSwitch().apply { id = 103 }, LevelSliderWithSwitchSettings(), Host::class.java)
        adapter(withSwitch).toggleListeners!![ViewIds.segments]!!(5)
        withSwitchModel.commitWidgetEdits()

        val (menu, menuModel) = open(Menu().apply { init(); id = 104 }, MenuSettingsFragment2(), Host::class.java)
        typeIntoFirstLabel(menu, "Eco")
        menuModel.commitWidgetEdits()

        val (segments, segmentsModel) = open(SegmentedControl().apply { init(); id = 105; labels = arrayOf("", "") }, SegmentedControlSettingsFragment(), Host::class.java)
        typeIntoFirstLabel(segments, "Low")
        segmentsModel.commitWidgetEdits()

        val (icons, iconsModel) = open(IconSegmentedControl().apply { init(); id = 106 }, IconListSettings())
        icons.onIconSelected("\uE68D", "1")
        iconsModel.commitWidgetEdits()

        link.until { (saved(106) as IconSegmentedControl?)?.icons?.getOrNull(1) == "\uE68D" }
        assertEquals(true, (saved(101) as LCD).isSplit)
        assertEquals(StyledButton.Edge.CUSTOM, (saved(102) as LevelSlider).edge)
        assertEquals(5, (saved(103) as LevelSliderWithSwitch).segments)
        assertEquals("Eco", (saved(104) as Menu).labels[0])
        assertEquals("Low", (saved(105) as SegmentedControl).labels[0])
    }

    /**
     * A level slider's first range colour reaches the ramp the editor saves (it was handed to the
     * view model as the index); swiping away one of three icons of an icon segmented control
     * leaves two and turns swiping off; an icon picked on the icon list's add row is appended,
     * an empty pick there appends nothing.
     */
    @Test
    fun listRowRules() {
        AppStartup.run()
        templateId = link.templates().templates[0].id

        val slider = LevelSlider().apply {
            id = 107
            gradient = arrayOf(cc.zenbefen.model.additional.Color(android.graphics.Color.GREEN), cc.zenbefen.model.additional.Color(android.graphics.Color.BLUE))
        }
        val (sliderSettings, sliderModel) = open(slider, LevelSliderSettingsFragment())
        sliderSettings.onColorSelected("bgOn", android.graphics.Color.RED)
        sliderModel.commitWidgetEdits()

        val (icons, iconsModel) = open(IconSegmentedControl().apply { id = 108; icons = arrayOf("a", "b", "c") }, IconListSettings())
        val list = adapter(icons)
        list.onItemDismissListener!!(list.items.first { it.id < 0 }.id)
        iconsModel.commitWidgetEdits()
        assertEquals(false, list.itemSwipeEnabled)

        val (iconList, iconListModel) = open(Icon().apply { id = 109; this.icons = arrayOf("a") }, IconListFragment())
        iconList.onIconSelected("", "1")
        iconList.onIconSelected("b", "1")
        iconListModel.commitWidgetEdits()

        link.until { (saved(109) as Icon?)?.icons?.size == 2 }
        assertEquals("b", (saved(109) as Icon).icons[1])
        assertEquals(listOf("b", "c"), (saved(108) as IconSegmentedControl).icons.toList())
        assertEquals(android.graphics.Color.RED, (saved(107) as LevelSlider).gradient[0].int)
    }

    /**
     * Picked in the dark theme, the enhanced gauge's single ramp colour and the gradient ramp's
     * bottom label colour are their dark colours, the light ones stay (the ramp's went to the
     * light side); the gauge's arc min/max and the ramp's min/max switches are saved; the gauge's
     * shape choices have a width.
     */
    @Test
    fun gaugeAndGradientRampRules() {
        AppStartup.run()
        templateId = link.templates().templates[0].id
        val red = android.graphics.Color.RED

        val (gauge, gaugeModel) = open(EnhancedGauge().apply { id = 110; colorRamp = ColorRamp(ThemeColor("#00FF00", "#0000FF")) }, GaugeSettings())
        gaugeModel.setTheme(ThemeMode.Dark)
        gauge.onColorSelected("gauge", red)
        assertChoicesHaveWidth(gauge, ViewIds.fullCircle)
        adapter(gauge).checkedListeners!![ViewIds.arcMinMax]!!(ViewIds.arcMinMax, true)
        gaugeModel.commitWidgetEdits()

        val (ramp, rampModel) = open(CytaLin().apply { id = 111; themeBottomLabelColor = ThemeColor("#00FF00", "#0000FF") }, CytaLinSettings())
        rampModel.setTheme(ThemeMode.Dark)
        ramp.onColorSelected("text", red)
        adapter(ramp).checkedListeners!![ViewIds.showMinMax]!!(ViewIds.showMinMax, true)
        rampModel.commitWidgetEdits()

        link.until { (saved(111) as CytaLin?)?.isShowMinMaxEnabled == true }
        assertEquals(listOf(android.graphics.Color.GREEN, red), (saved(111) as CytaLin).themeBottomLabelColor.let { listOf(it.lightColor, it.darkColor) })
        link.until { (saved(110) as EnhancedGauge?)?.isShowArcMinMax == true }
        assertEquals(listOf(android.graphics.Color.GREEN, red), (saved(110) as EnhancedGauge).colorRamp.themeColors[0].let { listOf(it.lightColor, it.darkColor) })
    }

    /** The gauge's indicator colour picked in the light theme is the colour its picker opens on next. */
    @Test
    fun gaugeIndicatorPickerOpensOnTheLightColour() {
        AppStartup.run()
        templateId = link.templates().templates[0].id

        val (gauge, _) = open(EnhancedGauge().apply { id = 112 }, GaugeSettings())
        gauge.onColorSelected("indi", android.graphics.Color.GREEN)
        val rows = gauge.requireView().findViewById<RecyclerView>(ViewIds.refreshList)!!
        val position = adapter(gauge).positionOf(ViewIds.indicatorColor)
        rows.scrollToPosition(position)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        rows.layoutManager!!.findViewByPosition(position)!!.performClick()
        gauge.childFragmentManager.executePendingTransactions()

        val picker = gauge.childFragmentManager.findFragmentByTag("indi")!!
        assertEquals(android.graphics.Color.GREEN, picker.requireArguments().getInt("color"))
    }

    /** Types into the first label row of a labels list (the rows with negative ids). */
    private fun typeIntoFirstLabel(settings: Fragment, text: String) {
        val list = adapter(settings)
        val row = list.items.firstOrNull { it.id < 0 } ?: throw AssertionError(list.items.joinToString())
        list.defaultTextChangeListener!!.onTextChanged(row.id, text, null)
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

    private var templateId = -1L

    /** Puts the widget into the demo template and opens the screen on it, as the widget editor hosts it. */
    private fun <F : Fragment> open(widget: Widget, settings: F, hostClass: Class<out AppCompatActivity> = AppCompatActivity::class.java): Pair<F, WidgetConstructorViewModel> {
        link.events.onServerAction(CreateWidgetAction.newCreateTileTemplateWidgetAction(templateId, widget))
        link.until { saved(widget.id) != null }

        val host = Robolectric.buildActivity(hostClass)
        val viewModel = link.showSettings(host, widget, templateId, settings)
        link.until { (settings.view?.findViewById<RecyclerView>(ViewIds.refreshList)?.adapter as ZenbefenListAdapter?)?.items?.isNotEmpty() == true }
        return settings to viewModel
    }

    private fun adapter(settings: Fragment) =
        settings.requireView().findViewById<RecyclerView>(ViewIds.refreshList)!!.adapter as ZenbefenListAdapter

    /** Each choice of the toggle row with this id, scrolled into view, has a width. */
    private fun assertChoicesHaveWidth(settings: Fragment, id: Int) {
        val rows = settings.requireView().findViewById<RecyclerView>(ViewIds.refreshList)!!
        rows.scrollToPosition(adapter(settings).positionOf(id))
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        val choices = rows.layoutManager!!.findViewByPosition(adapter(settings).positionOf(id))!!
            .findViewById<android.view.ViewGroup>(com.zenbefen.android.R.id.toggleGroup)!!
        assertTrue(choices.childCount > 0 && (0 until choices.childCount).all { choices.getChildAt(it).width > 0 })
    }

    private fun saved(widgetId: Int) = link.templates().getTemplateById(templateId).widgets.find(widgetId)

    /**
     * Formatted text (the factory's FORMATTED_TEXT display settings): the horizontal and vertical
     * alignment rows and the wrap-height switch are saved, and a colour picked in the dark theme
     * is its dark colour only; the horizontal alignment row's choices have a width.
     */
    @Test
    fun formattedTextSettingsAreSaved() {
        AppStartup.run()
        templateId = link.templates().templates[0].id

        val (text, textModel) = open(FormattedText().apply { id = 110; themeColor.light = "#00FF00" }, FormattedTextFragment())
        val list = adapter(text)
        assertChoicesHaveWidth(text, ViewIds.formattedTextHorizontalAlignment)
        list.horizontalAlignmentListener!!(ViewIds.formattedTextHorizontalAlignment, HorizontalAlignment.END)
        list.verticalAlignmentListener!!(ViewIds.formattedTextVerticalAlignment, VerticalAlignment.BOTTOM)
        list.checkedListeners!![ViewIds.formattedTextWrapHeight]!!(ViewIds.formattedTextWrapHeight, true)
        textModel.setTheme(ThemeMode.Dark)
        text.onColorSelected("color", android.graphics.Color.RED)
        textModel.commitWidgetEdits()

        link.until { (saved(110) as FormattedText?)?.themeColor?.darkColor == android.graphics.Color.RED }
        val saved = saved(110) as FormattedText
        assertEquals(HorizontalAlignment.END, saved.horizontalAlignment)
        assertEquals(VerticalAlignment.BOTTOM, saved.verticalAlignment)
        assertEquals(true, saved.isWrapHeight)
        assertEquals(android.graphics.Color.GREEN, saved.themeColor.lightColor)
    }
}
