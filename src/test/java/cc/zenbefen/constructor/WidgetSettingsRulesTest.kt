package cc.zenbefen.constructor

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.cynono.CynoNoFragment
import app.iconbutton.IconButtonSettings
import app.joystick.JoystickConstructorFragment
import app.listitem.ListItem
import app.lottie.LottieSettingsFragment
import app.res.ViewIds
import app.res3.ColorIds
import app.res3.ThemeAttrs
import app.slider.SliderSettings
import app.terminal.TerminalSettingsFragment
import app.test.AppStartup
import app.util.ZenbefenListAdapter
import cc.zenbefen.client.protocol.action.widget.CreateWidgetAction
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.IconButton
import cc.zenbefen.model.core.widget.controllers.SlopeControl
import cc.zenbefen.model.core.widget.controllers.Slider
import cc.zenbefen.model.core.widget.controllers.TwoAxisJoystick
import cc.zenbefen.model.core.widget.displays.LottieAnimation
import cc.zenbefen.model.core.widget.displays.terminal.Terminal
import com.google.android.material.color.MaterialColors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The rules of the widget settings screens, each through its
 * screen on a widget of the demo template, saved to the cloud stand-in: the terminal's background
 * colour switches its light text, the joystick's rotation switch is stored inverted, the slider's
 * value label forgets and restores its alignment, the Lottie URL is stored trimmed, the icon
 * button's picked icon goes to the state its picker was opened for, the slope control's axis range
 * narrows its points' ranges.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetSettingsRulesTest {

    private val link = ServerLink()

    @After
    fun close() {
        link.close()
    }

    @Test
    fun primaryBackgroundTurnsLightTextOff() {
        val terminal = Terminal().apply { id = 81; isTextLightOn = true }
        // In the day theme, where the picked background is also the widget's colour
        val (settings, viewModel) = open(terminal, TerminalSettingsFragment())
        val context = settings.requireContext()
        val primary = MaterialColors.getColor(context, ThemeAttrs.primaryColor, ContextCompat.getColor(context, ColorIds.primaryColor))

        settings.onColorSelected("bg", primary)
        viewModel.commitWidgetEdits()

        link.until { (saved(81) as Terminal?)?.themeColor?.lightColor == primary }
        assertFalse((saved(81) as Terminal).isTextLightOn)
    }

    @Test
    fun httpLineColorHasItsRow() {
        val (settings, _) = open(Terminal().apply { id = 87; isEnhancedTextColorOn = true }, TerminalSettingsFragment())
        assertTrue(adapter(settings).items.any { it.id == ViewIds.httpLineColor && it.isEnabled })
    }

    @Test
    fun rotationSwitchIsStoredInverted() {
        val joystick = TwoAxisJoystick().apply { id = 82; isPortraitLocked = true }
        val (settings, viewModel) = open(joystick, JoystickConstructorFragment())

        adapter(settings).checkedListeners!![ViewIds.joystickRotation]!!(ViewIds.joystickRotation, true)
        viewModel.commitWidgetEdits()

        link.until { (saved(82) as TwoAxisJoystick?)?.isPortraitLocked == false }
    }

    @Test
    fun valueLabelRestoresItsAlignment() {
        val slider = Slider().apply { id = 83; isShowValueOn = true; valueAlignment = TextAlignment.RIGHT }
        val (settings, viewModel) = open(slider, SliderSettings())
        val checked = adapter(settings).checkedListeners!![ViewIds.sliderShowValue]!!

        // Hidden, the label loses its alignment (read back as the default, left)
        checked(ViewIds.sliderShowValue, false)
        assertEquals(TextAlignment.LEFT, (viewModel.widgetLiveData.value as Slider).valueAlignment)
        checked(ViewIds.sliderShowValue, true)
        viewModel.commitWidgetEdits()

        link.until { (saved(83) as Slider?)?.let { it.isShowValueOn && it.valueAlignment != null } == true }
        assertEquals(TextAlignment.RIGHT, (saved(83) as Slider).valueAlignment)
    }

    @Test
    fun lottieUrlIsStoredTrimmed() {
        val lottie = LottieAnimation().apply { id = 84 }
        val (settings, viewModel) = open(lottie, LottieSettingsFragment())

        adapter(settings).textChangeListeners!![ViewIds.animationUrl]!!
            .onTextChanged(ViewIds.animationUrl, "  https://example.com/a.json ", null)
        viewModel.commitWidgetEdits()

        link.until { (saved(84) as LottieAnimation?)?.url != null }
        assertEquals("https://example.com/a.json", (saved(84) as LottieAnimation).url)
    }

    @Test
    fun pickedIconGoesToTheStateOfItsPicker() {
        val button = IconButton().apply { id = 85; onButtonState.iconName = "on" }
        val (settings, viewModel) = open(button, IconButtonSettings())

        settings.onIconSelected("star", "iconOff")
        viewModel.commitWidgetEdits()

        link.until { (saved(85) as IconButton?)?.offButtonState?.iconName == "star" }
        assertEquals("on", (saved(85) as IconButton).onButtonState.iconName)
    }

    @Test
    fun axisRangeNarrowsItsPoints() {
        val slope = SlopeControl().apply { id = 86 }
        val (settings, viewModel) = open(slope, CynoNoFragment())
        val adapter = adapter(settings)

        adapter.numberEditListeners!![ViewIds.xAxisRange]!!(ViewIds.xAxisRange, 0.0, 50.0)
        viewModel.commitWidgetEdits()

        // The first point's range row now runs within the axis
        assertEquals(50.0, (adapter.items.first { it.id == ViewIds.x1Range } as ListItem.MinMaxNumberInputListItem).max!!, 0.0)
        link.until { (saved(86) as SlopeControl?)?.xAxis?.max == 50f }
    }

    private var templateId = -1L

    /** Puts the widget into the demo template and opens the screen on it, in the day theme unless dark. */
    private fun <F : Fragment> open(widget: Widget, settings: F, dark: Boolean = false): Pair<F, WidgetConstructorViewModel> {
        AppStartup.run()
        templateId = link.templates().templates[0].id
        link.events.onServerAction(CreateWidgetAction.newCreateTileTemplateWidgetAction(templateId, widget))
        link.until { saved(widget.id) != null }

        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        val viewModel = link.showSettings(host, widget, templateId, settings, dark)
        link.until { (settings.view?.findViewById<RecyclerView>(ViewIds.refreshList)?.adapter as ZenbefenListAdapter?)?.items?.isNotEmpty() == true }
        return settings to viewModel
    }

    private fun adapter(settings: Fragment) =
        settings.requireView().findViewById<RecyclerView>(ViewIds.refreshList)!!.adapter as ZenbefenListAdapter

    private fun saved(widgetId: Int) = link.templates().getTemplateById(templateId).widgets.find(widgetId)

}
