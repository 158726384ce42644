/*
 * Pairs a page, a device tile template or a group template with the header to show for it and its
 * grid mode, as one of three closed item kinds. Each kind is built by its companion create, which
 * looks for a TABS widget and builds the header from it when found. Otherwise the header comes
 * from the source's own header, or stays null for groups. Equality and hashing are written by hand
 * over the constructor values.
 */
package app.templates

import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.core.Page
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.header.Header
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs

sealed class TemplateItem {
    /**
     * Nullable because GroupItem.create leaves it null when its template has no TABS widget.
     */
    abstract val header: Header?
    abstract val gridMode: GridMode

    class PageItem(
        val page: Page,
        val pageType: PageType,
        val template: TileTemplate,
        override val header: Header?
    ) : TemplateItem() {

        val pageHeader: Header?
            get() = header

        /**
         * Worked out from the template on every read instead of being stored, so it always follows
         * the template the item holds.
         */
        override val gridMode: GridMode
            get() = GridMode.get(template)

        companion object PageItemFactory {
            fun create(page: Page, pageType: PageType, template: TileTemplate): PageItem {
                // The as? cast turns both a missing widget and a widget of another type into null,
                // and either case takes the no-tabs branch.
                val tabs = page.widgets.getWidgetByType(WidgetType.TABS) as? Tabs

                // Without tabs the item keeps the result of copy() on the page's header; with tabs
                // a Header is built from that header plus the tabs.
                return if (tabs == null) {
                    PageItem(
                        page,
                        pageType,
                        template,
                        page.header.copy()
                    )
                } else {
                    PageItem(
                        page,
                        pageType,
                        template,
                        Header(page.header, tabs)
                    )
                }
            }
        }

        /**
         * Compares page, pageType, template and header in turn and returns false at the first
         * difference; a null header on both sides counts as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is PageItem) {
                return false
            }
            if (page != other.page) {
                return false
            }
            if (pageType != other.pageType) {
                return false
            }
            if (template != other.template) {
                return false
            }
            if (header != other.header) {
                return false
            }
            return true
        }

        /**
         * Mixes the same four values that equals uses, in the same order, multiplying by 31 at
         * each step; a null header adds 0, so equal items get equal hashes.
         */
        override fun hashCode(): Int {
            var result = page.hashCode()
            result = 31 * result + pageType.hashCode()
            result = 31 * result + template.hashCode()
            result = 31 * result + (header?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Page(page=$page, pageType=$pageType, template=$template, header=$header)"
        }
    }

    class DeviceItem(
        val template: TileTemplate,
        override val header: Header?
    ) : TemplateItem() {

        val deviceHeader: Header?
            get() = header

        override val gridMode: GridMode
            get() = GridMode.get(template)

        companion object DeviceItemFactory {
            fun create(template: TileTemplate): DeviceItem {
                // The TABS widget is looked up among the template's own widgets, because a device
                // item has no page.
                val tabs = template.widgets.getWidgetByType(WidgetType.TABS) as? Tabs

                return if (tabs == null) {
                    DeviceItem(
                        template,
                        template.header.copy()
                    )
                } else {
                    DeviceItem(
                        template,
                        Header(template.header, tabs)
                    )
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is DeviceItem) {
                return false
            }
            if (template != other.template) {
                return false
            }
            if (header != other.header) {
                return false
            }
            return true
        }

        /**
         * Covers template and header only, matching equals; for example, a null header gives 31 *
         * template.hashCode().
         */
        override fun hashCode(): Int {
            var result = template.hashCode()
            result = 31 * result + (header?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Device(template=$template, header=$header)"
        }
    }

    /**
     * header is a var that defaults to null, and it takes part in equals and hashCode, so
     * reassigning it changes the item's hash.
     */
    class GroupItem(val template: GroupTemplate, override var header: Header? = null) : TemplateItem() {

        val groupHeader: Header?
            get() = header

        override val gridMode: GridMode
            get() = GridMode.get(template)

        companion object GroupItemFactory {
            fun create(template: GroupTemplate): GroupItem {
                val tabs = template.widgets.getWidgetByType(WidgetType.TABS) as? Tabs

                // Without tabs no header is built and header stays null, unlike the other two
                // kinds, which take one from their source.
                return if (tabs == null) {
                    GroupItem(template)
                } else {
                    GroupItem(template, Header(tabs))
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is GroupItem) {
                return false
            }
            if (template != other.template) {
                return false
            }
            if (header != other.header) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            var result = template.hashCode()
            result = 31 * result + (header?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Group(template=$template, header=$header)"
        }
    }
}
