/*
 * Settings class that constructs its OnePinSettingsBase with a one-element array holding only
 * DataType.STRING.
 */
package app.ui.hilt;

import cc.zenbefen.model.core.datastream.DataType;

import app.widget.settings.OnePinSettingsBase;

public final class StringDataTypeFilter extends OnePinSettingsBase {

    public StringDataTypeFilter() {
        super(new DataType[]{DataType.STRING});
    }

}
