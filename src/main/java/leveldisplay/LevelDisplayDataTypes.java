package leveldisplay;

import cc.zenbefen.model.core.datastream.DataType;

import app.widget.settings.OnePinSettingsBase;

/**
 * Data stream settings of the level display (both orientations): it fills to a number, so only
 * INT and DOUBLE streams are offered for its pin.
 */
public final class LevelDisplayDataTypes extends OnePinSettingsBase {

    public LevelDisplayDataTypes() {
        super(new DataType[]{DataType.INT, DataType.DOUBLE});
    }
}
