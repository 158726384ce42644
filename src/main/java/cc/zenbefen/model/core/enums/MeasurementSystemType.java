/*
 * Two measurement systems. UnitSystem declares the same two constants separately.
 */
package cc.zenbefen.model.core.enums;

public enum MeasurementSystemType {
    IMPERIAL,
    METRIC
}
