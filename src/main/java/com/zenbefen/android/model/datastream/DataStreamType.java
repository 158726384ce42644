/*
 * Kinds of data stream, with lookup by name, a display label, a hardware-pin flag and the
 * DataStream class each kind maps to.
 */
package com.zenbefen.android.model.datastream;

public enum DataStreamType {

    VIRTUAL_DS,
    DIGITAL_DS,
    ANALOG_DS,
    ENUM_DS,
    LOCATION_DS;

    public static DataStreamType find(String name) {
        for (DataStreamType type : values()) {
            // The name must match the constant's name exactly, case included. A null, unknown or
            // differently cased name falls back to VIRTUAL_DS.
            if (type.toString().equals(name)) {
                return type;
            }
        }
        return VIRTUAL_DS;
    }

    public boolean isHardwarePinType() {
        // Only ENUM_DS and LOCATION_DS return false; every other kind, VIRTUAL_DS included,
        // returns true.
        switch (this) {
            case ENUM_DS:
            case LOCATION_DS: {
                return false;
            }
            default: {
                return true;
            }
        }
    }

    public String getLabel() {
        String label;
        // The default branch serves VIRTUAL_DS and any constant without its own case.
        switch (this) {
            case LOCATION_DS: {
                label = "Location";
                break;
            }
            case ENUM_DS: {
                label = "Enum";
                break;
            }
            case ANALOG_DS: {
                label = "Analog";
                break;
            }
            case DIGITAL_DS: {
                label = "Digital";
                break;
            }
            default: {
                label = "Virtual";
                break;
            }
        }
        return label;
    }

    public Class<? extends DataStream> getDataStreamClass() {
        // ENUM_DS maps to EnumDataStream, and every other kind maps to DataStream.
        switch (this) {
            case ENUM_DS: {
                return EnumDataStream.class;
            }
            default: {
                return DataStream.class;
            }
        }
    }

}
