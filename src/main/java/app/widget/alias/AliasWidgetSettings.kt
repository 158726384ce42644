/*
 * Alias widget settings built on the one-pin base, which is constructed with every DataType value,
 * with a View/Edit mode toggle added. createItems and buildSettingsItems both cast to AliasName
 * and delegate to buildAliasItems, so both entry points produce the same list.
 */
package app.widget.alias

import app.listitem.ListItem
import app.res.ViewIds
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.OnePinSettingsBase
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.other.AliasName

class AliasWidgetSettings : OnePinSettingsBase(DataType.values()) {
    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        // Only modeEdit maps to EDIT; any other id selects VIEW. The updater returns false.
        adapter.setOnListItemToggleChangedListener2(ViewIds.mode) { newId ->
            observeWidget<AliasName> { widget ->
                widget.setMode(
                    if (newId == ViewIds.modeEdit) AliasName.AliasMode.EDIT else AliasName.AliasMode.VIEW
                )
                false
            }
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        return this.buildAliasItems(widget as AliasName)
    }

    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return this.buildAliasItems(widget as AliasName)
    }

    fun buildAliasItems(widget: AliasName): Array<ListItem> {
        // The titles and ids arrays pair up by position: index 0 is View with modeView, and index
        // 1 is Edit with modeEdit. Any mode other than VIEW preselects the edit option.
        return super.buildSettingsItems(widget) +
            ListItem.HeaderListItem(ViewIds.headerMode, titleResId = ResourceIds.titleAlias) +
            ListItem.ToggleListItem2(
                id = ViewIds.mode,
                labelResId = ResourceIds.titleMode,
                titles = arrayOf(getString(ResourceIds.labelView), getString(ResourceIds.labelEdit)),
                ids = intArrayOf(ViewIds.modeView, ViewIds.modeEdit),
                selectedId = if (widget.getMode() == AliasName.AliasMode.VIEW) ViewIds.modeView else ViewIds.modeEdit
            )
    }
}
