/*
 * Automation roles a DataStream can take, parcelled by ordinal, so order matters.
 */
package com.zenbefen.android.model.datastream;

public enum AutomationType {
    POWER_SWITCH,
    SWITCH,
    RANGE,
    COLOR,
    SENSOR,
    BRIGHTNESS,
    ENUM;
}
