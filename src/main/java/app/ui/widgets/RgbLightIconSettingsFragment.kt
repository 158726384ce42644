/*
 * Shows a settings list with a header and one icon row for an RGB light control, and lets the user
 * change its icon. Clicking the icon row opens an icon picker preselected with the widget's
 * current icon name. The picker reports back through onIconSelected, which writes the chosen
 * symbol into the widget inside observeWidget.
 */
package app.ui.widgets

import app.iconpicker.IconPickerDialogFragment
import app.iconpicker.IconPickerDialogFragment.OnIconSelectionListener
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.TitleSubtitleIconItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.RgbLightControl

class RgbLightIconSettingsFragment : HiltWidgetFragment<RgbLightControl>(), OnIconSelectionListener {

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        adapter.setOnListItemClickListener(ViewIds.icon) {
            hideFragmentSystemBars()
            // The cast is nullable, so when getWidget returns null the picker opens with a null
            // preselection.
            IconPickerDialogFragment.newInstance((getWidget() as RgbLightControl?)?.iconName)
                .show(childFragmentManager, "icon")
        }
    }

    override fun onIconSelected(iconSymbol: String, iconName: String?) {
        observeWidget<RgbLightControl> {
            // Only iconSymbol is stored in iconName; the picker's iconName argument is not used
            // here.
            it.iconName = iconSymbol
            true
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        widget as RgbLightControl
        return arrayOf(
            HeaderListItem(id = ViewIds.settingsHeader, titleResId = ResourceIds.settings),
            TitleSubtitleIconItem(id = ViewIds.icon, titleResId = ResourceIds.icon, subtitle = widget.iconName),
        )
    }
}
