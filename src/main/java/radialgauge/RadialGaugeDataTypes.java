package radialgauge;

import cc.zenbefen.model.core.datastream.DataType;

import app.widget.settings.OnePinSettingsBase;

/**
 * Data stream settings of the radial gauge: it shows a number, so only INT and DOUBLE streams are
 * offered for its pin.
 */
public final class RadialGaugeDataTypes extends OnePinSettingsBase {

    public RadialGaugeDataTypes() {
        super(new DataType[]{DataType.INT, DataType.DOUBLE});
    }
}
