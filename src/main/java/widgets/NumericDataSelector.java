/*
 * Configures OnePinSettingsBase to accept only the INT and DOUBLE data types.
 */
package widgets;

import cc.zenbefen.model.core.datastream.DataType;

import app.widget.settings.OnePinSettingsBase;

public final class NumericDataSelector extends OnePinSettingsBase {

    public NumericDataSelector() {
        super(new DataType[]{DataType.INT, DataType.DOUBLE});
    }
}
