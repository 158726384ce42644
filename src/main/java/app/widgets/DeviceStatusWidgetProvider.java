/*
 * Fixes the generic header-label preview fragment to DeviceStatusWidget, adding no behavior of its
 * own.
 */
package app.widgets;

import cc.zenbefen.model.core.widget.header.labels.DeviceStatusWidget;

import app.widget.settings.BaseHeaderLabelWidgetPreviewFragment;

public final class DeviceStatusWidgetProvider extends BaseHeaderLabelWidgetPreviewFragment<DeviceStatusWidget> {}
