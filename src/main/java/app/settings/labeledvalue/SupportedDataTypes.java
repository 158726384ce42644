/*
 * Limits the one-pin settings to five data types, passed in a fixed array.
 */
package app.settings.labeledvalue;

import cc.zenbefen.model.core.datastream.DataType;

import app.widget.settings.OnePinSettingsBase;

public final class SupportedDataTypes extends OnePinSettingsBase {
    public SupportedDataTypes() {
        // The array holds the accepted types: integer, double, string, enum and location.
        super(new DataType[]{
                DataType.INT,
                DataType.DOUBLE,
                DataType.STRING,
                DataType.ENUM,
                DataType.LOCATION
        });
    }
}
