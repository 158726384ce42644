/*
 * Enumerates five options, each holding a display string, with NOTHING and DEFAULT holding null.
 */
package cc.zenbefen.model.core.datastream;

public enum InvalidateValue {

    NOTHING(null),
    DEFAULT(null),
    NO_DATA("No Data"),
    EMPTY("Empty"),
    TWO_MINUSES("--");
    public final String value;

    InvalidateValue(String value) {
        this.value = value;
    }
}
