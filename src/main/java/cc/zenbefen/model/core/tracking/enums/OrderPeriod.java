/*
 * Three constants; their declaration order fixes ordinal() and the values() order.
 */
package cc.zenbefen.model.core.tracking.enums;

public enum OrderPeriod {
    ONCE,
    EVERY_DAY,
    CUSTOM
}
