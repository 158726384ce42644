/*
 * Single-pin settings screen that passes only DataType.STRING to its base as the allowed data
 * type.
 */
package app.ui.colorpicker;

import cc.zenbefen.model.core.datastream.DataType;

import app.widget.settings.OnePinSettingsBase;

public final class StringDataWidget extends OnePinSettingsBase {

    public StringDataWidget() {
        super(new DataType[]{DataType.STRING});
    }

}
