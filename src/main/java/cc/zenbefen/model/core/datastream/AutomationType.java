/*
 * Lists the kinds of automation a data stream can carry and maps each kind to a title resource id.
 * DataStream parcels these constants by ordinal, so changing their order changes what an existing
 * parcel decodes to.
 */
package cc.zenbefen.model.core.datastream;

import app.resources5.ResourceIds;

public enum AutomationType {

    POWER_SWITCH,
    SWITCH,
    RANGE,
    COLOR,
    SENSOR,
    BRIGHTNESS,
    ENUM,
    TEMPERATURE_CONTROL,
    ;

    public int getTitleResId() {
        switch (this) {
            case POWER_SWITCH :
                return ResourceIds.automation_power_switch;
            case SWITCH :
                return ResourceIds.automation_switch;
            case RANGE:
                return ResourceIds.automation_range;
            case COLOR:
                return ResourceIds.automation_color;
            // SENSOR, BRIGHTNESS, ENUM and TEMPERATURE_CONTROL all end up here and share one
            // title.
            default:
                return ResourceIds.automation_default;
        }
    }

}
