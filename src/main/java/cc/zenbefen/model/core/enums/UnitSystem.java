/*
 * Two unit systems used to tag MeasurementUnit constants, many of which leave it null.
 */
package cc.zenbefen.model.core.enums;

public enum UnitSystem {
    IMPERIAL,
    METRIC
}
