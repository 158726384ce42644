/*
 * Five constants; their declaration order fixes ordinal() and the values() order.
 */
package cc.zenbefen.model.core.tracking.enums;

public enum TourStatus {
    SCHEDULED,
    OPEN,
    IN_PROGRESS,

    NOT_DONE,
    DONE,
}
