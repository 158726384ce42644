package cc.zenbefen.constructor

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.actions.ActionIds
import app.common.CommonIds
import app.res.ViewIds
import app.templates.ThemeMode
import app.test.AppStartup
import app.test.SignIn
import app.util.ZenbefenListAdapter
import app.widget.image.ImageUrlsSettings
import app.widget.image2.ImageButtonSettingsFragment
import cc.zenbefen.client.protocol.action.widget.CreateWidgetAction
import cc.zenbefen.constructor.activity.ImageEditActivity
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.model.core.widget.HeaderWidget
import cc.zenbefen.model.core.widget.ThemeUrl
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.ImageButton
import cc.zenbefen.model.core.widget.displays.image.Image
import cc.zenbefen.model.core.widget.header.box.HeaderImage
import cc.zenbefen.constructor.activity.PageSelectActivity
import cc.zenbefen.model.core.widget.controllers.PageAppearanceAnimation
import cc.zenbefen.model.core.widget.header.other.HeaderButton
import galtavex.HeaderButtonFragment
import headerimage.HeaderImageSettingsFragment
import res.ItemIds
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.cloud.CloudServer
import standin.cloud.Seed

/**
 * The image settings (image button, image, header image) and the header button's, each opened on a widget of the demo
 * template: a row's tap opens the image picker the app starts, the picked image goes into the
 * widget, and the saved edit reaches the cloud stand-in's template. Then the rules of their image
 * lists.
 */
@RunWith(RobolectricTestRunner::class)
class ImageSettingsTest {

    /** On the app's own port: the page picker, an app screen, asks the app's session. */
    private val link = ServerLink(CloudServer.DEFAULT_PORT, true)
    private var templateId = -1L

    @After
    fun close() {
        link.close()
    }

    /** The button's on image, the image's first URL and a header image are picked and saved. */
    @Test
    fun pickedImagesAreSaved() {
        AppStartup.run()
        templateId = link.templates().templates[0].id

        val (button, buttonModel, buttonHost) = open(ImageButton().apply { id = 81 }, ImageButtonSettingsFragment())
        pick(buttonHost, row(button, ViewIds.image_on), "https://localhost:9443/static/on.png")
        buttonModel.commitWidgetEdits()

        val (image, imageModel, imageHost) = open(Image().apply { id = 82 }, ImageUrlsSettings())
        pick(imageHost, row(image, CommonIds.list_item_add_picture), "https://localhost:9443/static/a.png")
        imageModel.commitWidgetEdits()

        val (header, headerModel, headerHost) = open(HeaderImage().apply { id = 83 }, HeaderImageSettingsFragment())
        pick(headerHost, row(header, ActionIds.add), "https://localhost:9443/static/h.png")
        adapter(header).checkedListeners!![ViewIds.fullWidth]!!(ViewIds.fullWidth, true)
        headerModel.commitWidgetEdits()

        link.until { (saved(83) as HeaderImage?)?.isFullWidth == true }
        assertEquals("https://localhost:9443/static/on.png", (saved(81) as ImageButton).onImageUrl)
        assertArrayEquals(arrayOf("https://localhost:9443/static/a.png"), (saved(82) as Image).urls)
        assertEquals(ThemeUrl("https://localhost:9443/static/h.png"), (saved(83) as HeaderImage).urls.single())
    }

    /** The header button's page row opens the page picker; the page it answers and the animation are saved. */
    @Test
    fun headerButtonOpensThePickedPage() {
        // The picker lists pages through the app's own session, on the plan's page limit (FREE lists no widget pages).
        synchronized(link.server.store()) {
            link.server.store().setPlan(link.user, JsonParser.parseString("{\"type\": \"PRO\", \"status\": \"ACTIVE\"}").asJsonObject)
        }
        val service = SignIn.run(Seed.DEMO_EMAIL, ServerLink.PASSWORD)
        templateId = link.templates().templates[0].id

        val (button, model, host) = open(HeaderButton().apply { id = 86 }, HeaderButtonFragment())
        row(button, ItemIds.page).performClick()
        val started = shadowOf(host.get()).nextStartedActivityForResult
        assertEquals(PageSelectActivity::class.java.name, started.intent.component!!.className)
        // The picker lists the template's pages; ticking the demo's page answers with its id.
        val picker = Robolectric.buildActivity(PageSelectActivity::class.java, started.intent).setup()
        link.until { pageRow(picker.get().window.decorView) != null }
        assertEquals("the page row is shown", true, pageRow(picker.get().window.decorView)!!.isShown)
        pageRow(picker.get().window.decorView)!!.performClick()
        val picked = shadowOf(picker.get())
        assertEquals(true, picker.get().isFinishing)
        shadowOf(host.get()).receiveResult(started.intent, picked.resultCode, picked.resultIntent)
        adapter(button).toggleListeners!![ItemIds.pageAnimation]!!(ItemIds.pageAnimationSlideToLeft)
        model.commitWidgetEdits()

        link.until { (saved(86) as HeaderButton?)?.pageInfo?.pageId == 1 }
        assertEquals(PageAppearanceAnimation.SLIDE_TO_LEFT, (saved(86) as HeaderButton).pageInfo!!.animationType)
        service.destroy()
    }

    /**
     * An image picked in the dark theme replaces only the dark address; a swiped-away row takes
     * its URL out and renumbers the rows after it; a moved row swaps two URLs.
     */
    @Test
    fun imageListRules() {
        AppStartup.run()
        templateId = link.templates().templates[0].id

        val urls = arrayOf("https://localhost:9443/static/0.png", "https://localhost:9443/static/1.png", "https://localhost:9443/static/2.png")
        val (header, headerModel, headerHost) = open(HeaderImage().apply { id = 84; urls.forEach { addUrl(ThemeUrl(it)) } }, HeaderImageSettingsFragment())
        headerModel.setTheme(ThemeMode.Dark)
        pick(headerHost, row(header, imageRowId(header, 1)), "https://localhost:9443/static/dark.png")
        assertEquals(ThemeUrl(urls[1], "https://localhost:9443/static/dark.png"), (headerModel.widgetLiveData.value as HeaderImage).urls[1])

        val (image, imageModel, _) = open(Image().apply { id = 85; urls.forEach { addUrl(it) } }, ImageUrlsSettings())
        val list = adapter(image)
        val second = imageRowId(image, 1)
        val last = imageRowId(image, 2)
        list.dismissItem(list.positionOf(imageRowId(image, 0)))
        assertArrayEquals(urls.copyOfRange(1, 3), (imageModel.widgetLiveData.value as Image).urls)
        assertEquals(1, (list.items.first { it.id == last } as app.listitem.ListItem.IndexedImageUrlListItem).index)
        list.moveItem(list.positionOf(second), list.positionOf(last))
        imageModel.commitWidgetEdits()

        link.until { (saved(85) as Image?)?.urls?.size == 2 }
        assertArrayEquals(arrayOf(urls[2], urls[1]), (saved(85) as Image).urls)
    }

    private fun imageRowId(settings: Fragment, index: Int) =
        adapter(settings).items.filterIsInstance<app.listitem.ListItem.IndexedImageUrlListItem>()[index].id

    /** Taps a row and answers the image picker that opens, as its header action does. */
    private fun pick(host: ActivityController<ImageEditActivity>, row: View, url: String) {
        row.performClick()
        val started = shadowOf(host.get()).nextStartedActivityForResult
        assertEquals(ImageEditActivity::class.java.name, started.intent.component!!.className)
        val editor = Robolectric.buildActivity(ImageEditActivity::class.java, started.intent).setup()
        val input = editor.get().findViewById<RecyclerView>(ViewIds.recycler)!!.adapter as ZenbefenListAdapter
        input.textChangeListeners!![ViewIds.imageUrlItem]!!.onTextChanged(ViewIds.imageUrlItem, url, null)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        // The URL's list lies under the app bar, whose close and pick actions stay uncovered.
        assertTrue(editor.get().findViewById<View>(ViewIds.recycler)!!.top >= editor.get().findViewById<View>(ViewIds.appBar)!!.bottom)
        editor.get().findViewById<View>(ViewIds.appBarAction)!!.performClick()
        val result = shadowOf(editor.get())
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(host.get()).receiveResult(started.intent, result.resultCode, result.resultIntent ?: Intent())
    }

    /** The picker's row (the list's item view) of the demo's widget page. */
    private fun pageRow(view: View): View? = when {
        view is android.widget.TextView && view.text.toString() == "Dashboard" ->
            generateSequence<View>(view) { it.parent as? View }.firstOrNull { it.parent is RecyclerView }
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { pageRow(view.getChildAt(it)) }
        else -> null
    }

    private fun row(settings: Fragment, id: Int): View {
        val list = settings.requireView().findViewById<RecyclerView>(ViewIds.refreshList)!!
        val position = adapter(settings).items.indexOfFirst { it.id == id }
        list.scrollToPosition(position)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Puts the widget into the demo template and opens the screen on it, as the widget editor hosts it. */
    private fun <F : Fragment> open(widget: Widget, settings: F): Triple<F, WidgetConstructorViewModel, ActivityController<ImageEditActivity>> {
        link.events.onServerAction(if (widget is HeaderWidget) CreateWidgetAction.newCreateTileTemplateHeaderWidgetAction(templateId, widget)
            else CreateWidgetAction.newCreateTileTemplateWidgetAction(templateId, widget))
        link.until { saved(widget.id) != null }

        // The image rows are Hilt views: the host is a Hilt activity of the constructor, as the widget editor is.
        val host = Robolectric.buildActivity(ImageEditActivity::class.java)
        val viewModel = link.showSettings(host, widget, templateId, settings)
        link.until { (settings.view?.findViewById<RecyclerView>(ViewIds.refreshList)?.adapter as ZenbefenListAdapter?)?.items?.isNotEmpty() == true }
        return Triple(settings, viewModel, host)
    }

    private fun adapter(settings: Fragment) =
        settings.requireView().findViewById<RecyclerView>(ViewIds.refreshList)!!.adapter as ZenbefenListAdapter

    private fun saved(widgetId: Int) = link.templates().getTemplateById(templateId).let { it.widgets.find(widgetId) ?: it.header?.widgets?.find(widgetId) }

}
