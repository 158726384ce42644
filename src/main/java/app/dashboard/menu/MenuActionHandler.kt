/*
 * Applies a user's menu selection to a dashboard widget and opens the picker dialog that produces
 * such a selection. setMenuFragment builds a ListPickerDialog from either the data stream's
 * mappings or the menu labels. When a choice comes back, addMenuItem or addMenuItemToPage looks up
 * the widget's data stream and dispatches on its value type: integer streams turn the selected
 * index into a number, and enum streams use the selected string. Each apply path stores the value
 * on the menu, redraws the widget, may send a WriteValueAction to the server, and may log an
 * analytics event.
 */
package app.dashboard.menu

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.dashboard.ui.MenuHandler
import app.dialogs.ListPickerDialog
import app.permission2.getAppComponent
import app.permission2.sendServerAction
import app.util2.NumberParser
import app.util2.toBundle
import cc.zenbefen.client.protocol.action.widget.WriteValueAction
import cc.zenbefen.dashboard.ActiveDashboardLayout
import cc.zenbefen.dashboard.DashboardHost
import cc.zenbefen.model.core.datastream.ValueDataStream
import cc.zenbefen.model.core.datastream.WidgetDataStream
import cc.zenbefen.model.core.datastream.datatype.EnumValueType
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.widget.interfaces.Menu
import cc.zenbefen.model.utils.widget.EnumDataStreamValueHelper

class MenuActionHandler : MenuHandler {

    /**
     * Enum path for a DashboardHost stores the chosen string, redraws through applyWidgetUpdate,
     * then reports it. A null value still overwrites the menu's value and is still logged, but no
     * server action is built for it.
     */
    private fun applyStringValue(
        menu: Menu,
        fragment: Fragment,
        dashboardLayout: DashboardHost,
        dataStream: ValueDataStream,
        value: String?,
    ) {
        // Set before the redraw so the widget is drawn with the new value.
        menu.value = value
        dashboardLayout.applyWidgetUpdate(menu)

        // Writing to the server needs both a ready menu and a non-null value; otherwise the change
        // stays local to the widget.
        if (menu.isReadyForHardwareAction && value != null) {
            val action = WriteValueAction.obtain(
                menu.targetId,
                menu,
                dataStream,
                value
            )
            fragment.sendServerAction(action)
        }

        // Analytics fire only when settings exist, are enabled and carry a non-empty title.
        val analytics = menu.analytics
        if (analytics != null && analytics.enabled) {
            val title = analytics.title
            if (!title.isNullOrEmpty()) {
                val appComponent = fragment.getAppComponent()
                val userProperties = appComponent.accountRepository.userProperties
                // Without user properties the event carries only the value; otherwise the value is
                // added to a bundle built from those properties.
                if (userProperties == null) {
                    appComponent.analyticsHandler.trackEventWithBundle(
                        analytics.title!!,
                        bundleOf("value" to value)
                    )
                } else {
                    val bundle: Bundle = userProperties.toBundle()
                    bundle.putString("value", value)
                    appComponent.analyticsHandler.trackEventWithBundle(analytics.title!!, bundle)
                }
            }
        }
    }

    /**
     * Same steps as applyStringValue, but the redraw goes through
     * ActiveDashboardLayout.updateWidget instead of DashboardHost.applyWidgetUpdate.
     */
    private fun applyStringValueToLayout(
        menu: Menu,
        fragment: Fragment,
        layout: ActiveDashboardLayout,
        dataStream: ValueDataStream,
        value: String?,
    ) {
        menu.value = value
        layout.updateWidget(menu)

        if (menu.isReadyForHardwareAction && value != null) {
            val action = WriteValueAction.obtain(
                menu.targetId,
                menu,
                dataStream,
                value
            )
            fragment.sendServerAction(action)
        }

        val analytics = menu.analytics
        if (analytics != null && analytics.enabled) {
            val title = analytics.title
            if (!title.isNullOrEmpty()) {
                val appComponent = fragment.getAppComponent()
                val userProperties = appComponent.accountRepository.userProperties
                if (userProperties == null) {
                    appComponent.analyticsHandler.trackEventWithBundle(
                        analytics.title!!,
                        bundleOf("value" to value)
                    )
                } else {
                    val bundle = userProperties.toBundle()
                    bundle.putString("value", value)
                    appComponent.analyticsHandler.trackEventWithBundle(analytics.title!!, bundle)
                }
            }
        }
    }

    /**
     * Integer path turns a list position into a stream value by offsetting it from the type's
     * minimum.
     */
    private fun applyIndexValue(
        menu: Menu,
        selectedIndex: Int,
        fragment: Fragment,
        dashboardLayout: DashboardHost,
        dataStream: ValueDataStream,
        intValueType: IntValueType,
    ) {
        // An index below zero or greater than the label count returns without touching the menu,
        // the server or analytics.
        if (selectedIndex < 0 || selectedIndex > menu.labels.size) {
            return
        }

        val firstValue = intValueType.min
        // Example: min 10 and selectedIndex 2 give "12". The result is never null, so unlike the
        // string path the write depends only on isReadyForHardwareAction.
        val value = (firstValue + selectedIndex).toString()
        menu.value = value
        dashboardLayout.applyWidgetUpdate(menu)

        if (menu.isReadyForHardwareAction) {
            val action = WriteValueAction.obtain(
                menu.targetId,
                menu,
                dataStream,
                value
            )
            fragment.sendServerAction(action)
        }

        val analytics = menu.analytics
        if (analytics != null && analytics.enabled) {
            val title = analytics.title
            if (!title.isNullOrEmpty()) {
                val appComponent = fragment.getAppComponent()
                val userProperties = appComponent.accountRepository.userProperties
                if (userProperties == null) {
                    appComponent.analyticsHandler.trackEventWithBundle(
                        analytics.title!!,
                        bundleOf("value" to value)
                    )
                } else {
                    val bundle = userProperties.toBundle()
                    bundle.putString("value", value)
                    appComponent.analyticsHandler.trackEventWithBundle(analytics.title!!, bundle)
                }
            }
        }
    }

    /**
     * Layout variant of applyIndexValue that redraws through updateWidget; the range check and the
     * min offset are the same.
     */
    private fun applyIndexValueToLayout(
        menu: Menu,
        selectedIndex: Int,
        fragment: Fragment,
        layout: ActiveDashboardLayout,
        dataStream: ValueDataStream,
        intValueType: IntValueType,
    ) {
        if (selectedIndex < 0 || selectedIndex > menu.labels.size) {
            return
        }

        val firstValue = intValueType.min
        val value = (firstValue + selectedIndex).toString()
        menu.value = value
        layout.updateWidget(menu)

        if (menu.isReadyForHardwareAction) {
            val action = WriteValueAction.obtain(
                menu.targetId,
                menu,
                dataStream,
                value
            )
            fragment.sendServerAction(action)
        }

        val analytics = menu.analytics
        if (analytics != null && analytics.enabled) {
            val title = analytics.title
            if (!title.isNullOrEmpty()) {
                val appComponent = fragment.getAppComponent()
                val userProperties = appComponent.accountRepository.userProperties
                if (userProperties == null) {
                    appComponent.analyticsHandler.trackEventWithBundle(
                        analytics.title!!,
                        bundleOf("value" to value)
                    )
                } else {
                    val bundle = userProperties.toBundle()
                    bundle.putString("value", value)
                    appComponent.analyticsHandler.trackEventWithBundle(analytics.title!!, bundle)
                }
            }
        }
    }

    override fun addMenuItem(
        menu: Menu,
        selectedIndex: Int,
        selectedValue: String?,
        fragment: Fragment,
        dashboardLayout: ActiveDashboardLayout,
    ) {
        // Without a data stream for the widget there is nothing to write, so the selection is
        // dropped. Integer types use selectedIndex, enum types use selectedValue, and any other
        // type is ignored.
        val dataStream = dashboardLayout.widgetDataStreamProvider.findForWidget(menu) ?: return
        when (val valueType = dataStream.valueType) {
            is IntValueType -> applyIndexValueToLayout(
                menu,
                selectedIndex,
                fragment,
                dashboardLayout,
                dataStream,
                valueType
            )

            is EnumValueType -> applyStringValueToLayout(menu, fragment, dashboardLayout, dataStream, selectedValue)

            else -> {
                //ignore
            }
        }
    }

    /**
     * Opens the picker for the menu in the fragment's child FragmentManager under the given tag,
     * choosing the list source by whether the stream has mappings.
     */
    override fun setMenuFragment(
        menu: Menu,
        fragment: Fragment,
        tag: String,
    ) {
        val component = fragment.getAppComponent()
        // The dashboard is looked up by the menu's targetId; if it or the stream is missing,
        // dataStream is null and the label branch is used.
        val dashBoard = component.dashboardRepository.deviceDashBoardArray.get(menu.targetId)
        val dataStream = WidgetDataStream.find(dashBoard?.dataStreams, menu.dataStreamId)
        if (dataStream?.mappings != null) {
            // Mapping values are the shown choices and the mapping keys, as strings, are passed
            // alongside as their ids; an empty mapping shows no dialog.
            val selectedItems = dataStream.mappings.map { it.value }.toTypedArray()
            if (selectedItems.isEmpty()) {
                return
            }
            val keys = dataStream.mappings.map { it.key.toString() }.toTypedArray()
            val selectedIndex = EnumDataStreamValueHelper.getSelectionIndex(dataStream, menu.value)
            ListPickerDialog.factory
                .createWithIdIndex(menu.hint, selectedItems, keys, selectedIndex, false, false)
                .show(fragment.childFragmentManager, tag)
        } else {
            // Blank or null labels get a 1-based placeholder, so an unnamed third label shows as
            // "Item 3".
            val selectedItems = menu.labels
                .mapIndexed { index, label -> if (label.isNullOrEmpty()) "Item ${index + 1}" else label }
                .toTypedArray()
            if (selectedItems.isEmpty()) {
                return
            }
            // The preselected index is the stored value minus the stream's widgetMin, or minus 0
            // without a stream. Example: value "7" and widgetMin 5 give 2; an unparsable value
            // gives -1 minus widgetMin.
            val selectedIndex = NumberParser.parseInt(menu.value, -1) - (dataStream?.widgetMin?.toInt() ?: 0)
            ListPickerDialog.factory
                .createWithTitleIndex(menu.hint, selectedItems, selectedIndex, false, false)
                .show(fragment.childFragmentManager, tag)
        }
    }

    /**
     * Same dispatch as addMenuItem but for a DashboardHost, using the non-layout apply methods.
     */
    override fun addMenuItemToPage(
        menu: Menu,
        selectedIndex: Int,
        selectedValue: String?,
        fragment: Fragment,
        dashboardLayout: DashboardHost
    ) {
        val dataStream = dashboardLayout.widgetDataStreamProvider.findForWidget(menu) ?: return
        when (val valueType = dataStream.valueType) {
            is IntValueType -> applyIndexValue(menu, selectedIndex, fragment, dashboardLayout, dataStream, valueType)

            is EnumValueType -> applyStringValue(menu, fragment, dashboardLayout, dataStream, selectedValue)

            else -> {
                //ignore
            }
        }
    }

}
