/*
 * Builds the list of widget types offered for a dashboard page, shown in a fixed order.
 * SearchWidgetSource leaves mapWidgets to implementers, and its widgetsFor default hands the
 * source, account repository and page type to SearchWidgetDefaults.defaultWidgets. That method
 * reads the account role once and adds optional entries based on the page type and the role's tag
 * permissions.
 */
package app.factory

import app.misc.hasAnyPermission
import app.res.createWidgetTypeInfo
import app.widget.holder.WidgetItem
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.repository.AccountRepository

interface SearchWidgetSource {

    fun mapWidgets(
        dashboardType: DashBoardType,
        pageType: PageType?,
        includeNewTab: Boolean,
    ): LinkedHashMap<*, *>

    /**
     * Implementations can override this; otherwise the non-null page type goes to the shared
     * defaults.
     */
    fun widgetsFor(
        accountRepository: AccountRepository,
        pageType: PageType,
    ): List<WidgetItem> = SearchWidgetDefaults.defaultWidgets(this, accountRepository, pageType)

    object SearchWidgetDefaults {

        @JvmStatic
        fun defaultWidgets(
            source: SearchWidgetSource,
            accountRepository: AccountRepository,
            pageType: PageType?,
        ): List<WidgetItem> {
            val role = accountRepository.role
            // The tags widget is added only when hasAnyPermission reports that the role holds at
            // least one of the two tag-viewing permissions.
            val canViewTags = role.hasAnyPermission(Permission.VIEW_OWN_TAG, Permission.VIEW_OWN_ORG_TAG)
            // A null page type counts as supporting tabs, so calling with null gives the widest
            // list; any page type other than WIDGET leaves TABS out.
            val supportsTabs =
                pageType == null || pageType == PageType.WIDGET

            // Insertion order is the display order: with tabs allowed and no tag permission this
            // yields 8 items with TABS third, with both it yields 9, and with neither it yields 7.
            return mutableListOf<WidgetItem>().apply {
                add(createWidgetTypeInfo(WidgetType.DEVICE_STATUS))
                add(createWidgetTypeInfo(WidgetType.DEVICE_LAST_REPORTED))

                if (supportsTabs) {
                    add(createWidgetTypeInfo(WidgetType.TABS))
                }

                add(createWidgetTypeInfo(WidgetType.DATA_STREAM_VALUE))
                add(createWidgetTypeInfo(WidgetType.HEADER_IMAGE))
                add(createWidgetTypeInfo(WidgetType.BATTERY))
                add(createWidgetTypeInfo(WidgetType.HEADER_IMAGE_ANIMATION))
                add(createWidgetTypeInfo(WidgetType.HEADER_LOTTIE_ANIMATION))

                if (canViewTags) {
                    add(createWidgetTypeInfo(WidgetType.DEVICE_TAGS))
                }
            }
        }

    }

}
