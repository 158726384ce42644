/*
 * Concrete, non-generic settings type fixing DataStreamValueSettingsBase to DataStreamValueWidget.
 */
package app.widget.datastream;

import cc.zenbefen.model.core.widget.header.labels.DataStreamValueWidget;

public final class DataStreamValueSettings extends DataStreamValueSettingsBase<DataStreamValueWidget> {
}
