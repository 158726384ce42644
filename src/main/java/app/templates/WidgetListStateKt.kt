/*
 * Adds shortcuts on WidgetListState. header maps the TemplateItem of a Loaded or Empty state to
 * its page, device or group header. widgetList gives the list only when the state is Loaded. Every
 * other state returns null.
 */
package app.templates

import cc.zenbefen.model.core.WidgetList
import cc.zenbefen.model.core.widget.header.Header

val WidgetListState.header: Header?
    get() = when (this) {
        is WidgetListState.Loaded -> this.data
        is WidgetListState.Empty -> this.data
        else -> null
    }?.let { data ->
        when (data) {
            is TemplateItem.PageItem -> data.pageHeader
            is TemplateItem.DeviceItem -> data.deviceHeader
            is TemplateItem.GroupItem -> data.groupHeader
        }
    }

val WidgetListState.widgetList: WidgetList?
    get() = if (this is WidgetListState.Loaded) {
        // The smart cast makes this the member widgetList of Loaded, which takes precedence over
        // this extension, so the getter does not call itself.
        widgetList
    } else {
        null
    }
