package cc.zenbefen.constructor

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.hilt.inject.MenuSettingsFragment
import app.res.ViewIds
import app.res3.ViewIds as KitIds
import app.test.AppStartup
import app.ui.steps.StepSettingsFragment
import app.widget.hilt3.RgbWidgetSettingsFragment
import app.widget.hilt.StyledButtonSettings
import app.widget.linkbutton.LinkButtonSettingsFragment
import app.util.ZenbefenListAdapter
import cc.zenbefen.client.protocol.action.widget.CreateWidgetAction
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.Button
import cc.zenbefen.model.core.widget.controllers.RGB
import cc.zenbefen.model.core.widget.controllers.Step
import cc.zenbefen.model.core.widget.controllers.StyledButton
import cc.zenbefen.model.core.widget.other.LinkButton
import cc.zenbefen.model.core.widget.interfaces.Menu
import cc.zenbefen.theme.input.ZenbefenTextInputLayout
import cc.zenbefen.theme.material.ZenbefenToggleLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import widgets.button.ButtonSettingsFragment

/**
 * Widget settings screens of several families, each through its own rule: the screen opens for a
 * widget stored in a template on the cloud, a setting is changed on it, the edit is saved, and the
 * template's widget on the cloud carries the change.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetSettingsScreensTest {

    private val link = ServerLink()

    @After
    fun close() {
        link.close()
    }

    /** Step: the arrows toggle stores its chosen option as the widget's arrows flag. */
    @Test
    fun hidingTheStepArrowsIsSaved() {
        AppStartup.run()
        val templateId = link.templates().templates[0].id
        val step = Step().apply {
            id = 81
            isArrowsOn = true
        }
        val (settings, viewModel) = open(templateId, step, StepSettingsFragment())
        row(settings, ViewIds.arrows).findToggle()!!.findViewById<View>(ViewIds.arrowsOff)!!.performClick()
        viewModel.commitWidgetEdits()

        link.until { (saved(templateId, 81) as Step?)?.isArrowsOn == false }
    }

    /** Menu: a colour picked from the button colour row goes to the icon colours, not the text's. */
    @Test
    fun buttonColourGoesToTheIconColour() {
        AppStartup.run()
        val templateId = link.templates().templates[0].id
        val menu = Menu().apply {
            id = 82
            themeColor.light = "#00FF00"
        }
        val (settings, viewModel) = open(templateId, menu, MenuSettingsFragment())
        row(settings, ViewIds.colorButton)

        // What the colour picker opened from the button colour row hands back
        settings.onColorSelected("btn", Color.RED)
        viewModel.commitWidgetEdits()

        link.until { (saved(templateId, 82) as Menu?)?.iconColor == Color.RED }
        val saved = saved(templateId, 82) as Menu
        assertEquals(Color.RED, saved.themeIconColor.lightColor)
        assertEquals(Color.GREEN, saved.themeColor.lightColor)
        assertFalse(saved.color == Color.RED)
    }

    /** RGB: the data stream mode toggle splits the colour into one stream per channel. */
    @Test
    fun splittingTheRgbStreamsIsSaved() {
        AppStartup.run()
        val templateId = link.templates().templates[0].id
        val rgb = RGB().apply { id = 83 }
        val (settings, viewModel) = open(templateId, rgb, RgbWidgetSettingsFragment())
        row(settings, ViewIds.splitModeToggle).findToggle()!!.findViewById<View>(ViewIds.splitModeSplit)!!.performClick()
        viewModel.commitWidgetEdits()

        link.until { (saved(templateId, 83) as RGB?)?.isSplit == true }
    }

    /** Link button: the text style turns off the rows a text button has no use for, and is saved. */
    @Test
    fun textStyleDisablesTheBackgroundRows() {
        AppStartup.run()
        val templateId = link.templates().templates[0].id
        val button = LinkButton().apply { id = 84 }
        val (settings, viewModel) = open(templateId, button, LinkButtonSettingsFragment())
        row(settings, ViewIds.buttonStyle).findToggle()!!.findViewById<View>(ViewIds.buttonStyleText)!!.performClick()
        viewModel.commitWidgetEdits()

        val adapter = settings.view!!.findViewById<RecyclerView>(ViewIds.refreshList)!!.adapter as ZenbefenListAdapter
        assertFalse(adapter.items.first { it.id == ViewIds.backgroundColorOff }.isEnabled)
        assertFalse(adapter.items.first { it.id == ViewIds.edge }.isEnabled)
        link.until { (saved(templateId, 84) as LinkButton?)?.buttonStyle == StyledButton.ButtonStyle.TEXT }
    }

    /** Button: a colour picked in the light theme is the light theme colour and the plain colour. */
    @Test
    fun buttonColourInTheLightTheme() {
        AppStartup.run()
        val templateId = link.templates().templates[0].id
        val button = Button().apply {
            id = 85
            themeColor = themeColor.copy(dark = "#00FF00")
        }
        val (settings, viewModel) = open(templateId, button, ButtonSettingsFragment())
        row(settings, ViewIds.themeColor)

        // What the colour picker opened from the colour row hands back
        settings.onColorSelected(null, Color.RED)
        viewModel.commitWidgetEdits()

        link.until { (saved(templateId, 85) as Button?)?.color == Color.RED }
        val saved = saved(templateId, 85) as Button
        assertEquals(Color.RED, saved.themeColor.lightColor)
        assertEquals(Color.GREEN, saved.themeColor.darkColor)
    }

    /** Styled button: leaving the text style gives back an edge (rounded when none was picked). */
    @Test
    fun leavingTheTextStyleRestoresTheEdge() {
        AppStartup.run()
        val templateId = link.templates().templates[0].id
        val button = StyledButton().apply {
            id = 86
            buttonStyle = StyledButton.ButtonStyle.TEXT
            edge = StyledButton.Edge.TEXT
        }
        val (settings, viewModel) = open(templateId, button, StyledButtonSettings())
        row(settings, ViewIds.buttonStyle).findToggle()!!.findViewById<View>(ViewIds.buttonStyleSolid)!!.performClick()
        viewModel.commitWidgetEdits()

        link.until { (saved(templateId, 86) as StyledButton?)?.buttonStyle == StyledButton.ButtonStyle.SOLID }
        assertEquals(StyledButton.Edge.ROUNDED, (saved(templateId, 86) as StyledButton).edge)
    }

    /**
     * Styled button with an icon: each state shows its icon, text and colour row; text typed into
     * the off state's row is saved, and its colour button opens the picker for that state's text.
     */
    @Test
    fun iconStateRowsSaveTheirText() {
        AppStartup.run()
        val templateId = link.templates().templates[0].id
        val button = StyledButton().apply {
            id = 87
            iconStyle = StyledButton.ButtonIconStyle.START
        }
        val (settings, viewModel) = open(templateId, button, StyledButtonSettings())
        row(settings, ViewIds.onState)
        val off = row(settings, ViewIds.offState)
        off.findViewById<ZenbefenTextInputLayout>(KitIds.textInput)!!.editText.setText("Stop")
        off.findViewById<View>(KitIds.colorButton)!!.performClick()
        viewModel.commitWidgetEdits()

        link.until { (saved(templateId, 87) as StyledButton?)?.offButtonState?.text == "Stop" }
        link.until { settings.childFragmentManager.findFragmentByTag("textOff") != null }
    }

    /** Stores the widget in the template, loads it into the editor's view model and shows the screen. */
    private fun <F : Fragment> open(templateId: Long, widget: Widget, settings: F): Pair<F, WidgetConstructorViewModel> {
        link.events.onServerAction(CreateWidgetAction.newCreateTileTemplateWidgetAction(templateId, widget))
        link.until { saved(templateId, widget.id) != null }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        val viewModel = link.showSettings(host, widget, templateId, settings)
        return settings to viewModel
    }

    /** The shown row of the settings list that stands for the list item with this id. */
    private fun row(settings: Fragment, id: Int): View {
        var row: View? = null
        link.until {
            val list = settings.view?.findViewById<RecyclerView>(ViewIds.refreshList) ?: return@until false
            val adapter = list.adapter as ZenbefenListAdapter?
            if (adapter?.items?.any { it.id == id } == true) {
                list.measure(
                    View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY)
                )
                list.layout(0, 0, 1080, 20000)
                row = (0 until list.childCount).map { list.getChildAt(it) }
                    .firstOrNull { it.getTag(KitIds.listItemTagKey) == id }
            }
            row != null
        }
        return row!!
    }

    private fun View.findToggle(): ZenbefenToggleLayout? = when (this) {
        is ZenbefenToggleLayout -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findToggle() }
        else -> null
    }

    private fun saved(templateId: Long, widgetId: Int) = link.templates().getTemplateById(templateId).widgets.find(widgetId)

}
