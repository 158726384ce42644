package battery;

import cc.zenbefen.model.core.widget.header.labels.Battery;

import app.widget.settings.BaseHeaderLabelWidgetPreviewFragment;

/**
 * Editor preview of the battery header label: all behaviour comes from the header label preview,
 * typed to Battery (as the device status label's preview is).
 */
public final class BatteryWidgetFragment extends BaseHeaderLabelWidgetPreviewFragment<Battery> {}
