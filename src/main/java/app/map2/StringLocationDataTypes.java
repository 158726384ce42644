/*
 * Hands the base class two accepted data types, STRING then LOCATION.
 */
package app.map2;

import cc.zenbefen.model.core.datastream.DataType;

import app.widget.settings.OnePinSettingsBase;

public final class StringLocationDataTypes extends OnePinSettingsBase {

    public StringLocationDataTypes() {
        super(new DataType[]{DataType.STRING, DataType.LOCATION});
    }
}
