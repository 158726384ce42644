/*
 * Exercises the page-list and page-form view models together over one ServerLink session, without
 * any screen. Both share the link's event dispatcher, so a page the form creates or the list
 * deletes comes back through server answers to the list's LiveData, and link.templates() confirms
 * the change on the server.
 */
package cc.zenbefen.constructor

import androidx.lifecycle.SavedStateHandle
import cc.zenbefen.constructor.viewmodel.PageConstructorViewModel
import cc.zenbefen.constructor.viewmodel.PageListConstructorViewModel
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.repository.DashboardRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A template's page list: a page made in the page form joins the list and the server's template,
 * and a page deleted from the list leaves both.
 */
@RunWith(RobolectricTestRunner::class)
class PageListTest {

    private val link = ServerLink()

    @After
    fun close() {
        link.close()
    }

    @Test
    fun createdPageJoinsTheListAndDeletedPageLeavesIt() {
        val dashboard = DashboardRepository()
        // The list view model reads the template from this repository, filled with the server's
        // current templates.
        dashboard.updateWidgetsWelteRa(link.templates())
        val templateId = dashboard.welteRaWithWidgets!!.templates[0].id
        val list = PageListConstructorViewModel(SavedStateHandle(), link.account, dashboard, link.events)
        list.loadForId(templateId, false)
        // Ids before the change; after the delete the list must match them again in the same
        // order.
        val before = list.pages.value!!.widgetPages.map { it.id }

        val form = PageConstructorViewModel(SavedStateHandle(), link.events)
        form.initNewPage(PageType.WIDGET, templateId, false)
        form.getName().value = "Kitchen"
        form.createPage()
        // Polls the main looper until the server's answer grows the list by one page.
        link.until { list.pages.value!!.widgetPages.size == before.size + 1 }
        val page = list.pages.value!!.widgetPages.last()
        assertEquals("Kitchen", page.name)
        assertTrue(page.id !in before)
        assertTrue(link.templates().getTemplateById(templateId)!!.widgetPages.any { it.id == page.id })

        list.removeItem(PageType.WIDGET, page.id)
        link.until { list.pages.value!!.widgetPages.none { it.id == page.id } }
        // Deleting the page restores the original ids and their order.
        assertEquals(before, list.pages.value!!.widgetPages.map { it.id })
        assertTrue(link.templates().getTemplateById(templateId)!!.widgetPages.none { it.id == page.id })
    }

}
