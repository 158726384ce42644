/*
 * Settings base limited to five pin data types: integer, double, string, enum and location.
 */
package app.widget.display;

import cc.zenbefen.model.core.datastream.DataType;

import app.widget.settings.OnePinSettingsBase;

public final class SupportedDataTypes extends OnePinSettingsBase {

    public SupportedDataTypes() {
        super(new DataType[]{DataType.INT, DataType.DOUBLE, DataType.STRING, DataType.ENUM, DataType.LOCATION});
    }

}
