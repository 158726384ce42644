/*
 * Six constants; their declaration order fixes ordinal() and the values() order.
 */
package cc.zenbefen.model.core.tracking.enums;

public enum OrderStatus {
    SCHEDULED,
    OPEN,
    IN_PROGRESS,
    NEEDS_REVIEW,

    INCOMPLETE,
    COMPLETED,
}
