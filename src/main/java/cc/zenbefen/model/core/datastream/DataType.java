/*
 * Lists the kinds of values a data stream can carry and maps each one to a display label and to
 * the value-type class that models it. find turns a name back into a constant by comparing it with
 * each constant's toString, which is the constant name here because no constant overrides it, and
 * any name that does not match falls back to STRING.
 */
package cc.zenbefen.model.core.datastream;

import cc.zenbefen.model.core.datastream.datatype.BooleanValueType;
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType;
import cc.zenbefen.model.core.datastream.datatype.EnumValueType;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.core.datastream.datatype.LocationValueType;
import cc.zenbefen.model.core.datastream.datatype.StringValueType;

public enum DataType {
    STRING, INT, DOUBLE, BOOLEAN, ENUM, LOCATION;

    public static DataType find(String dataType) {
        for (DataType type : values()) {
            if (type.toString().equals(dataType)) {
                return type;
            }
        }

        // Names that don't match exactly fall back here: lowercase "int", an unknown "FLOAT" and
        // null all give STRING, because equals(null) is false.
        return STRING; //fallback
    }

    public String getLabel() {
        switch (this) {
            case INT:
                return "Integer";
            case DOUBLE:
                return "Double";
            case BOOLEAN:
                return "Boolean";
            case ENUM:
                return "Enum";
            case STRING:
            // LOCATION shows the "String" label, but getValueClass still gives it its own
            // LocationValueType.
            case LOCATION:
            default:
                return "String";
        }
    }

    public Class<? extends BaseValueType> getValueClass() {
        switch (this) {
            case INT:
                return IntValueType.class;
            case DOUBLE:
                return DoubleValueType.class;
            case BOOLEAN:
                return BooleanValueType.class;
            case ENUM:
                return EnumValueType.class;
            case LOCATION:
                return LocationValueType.class;
            case STRING:
            default:
                return StringValueType.class;
        }
    }

}
