/*
 * Four constants; their declaration order fixes ordinal() and the values() order.
 */
package cc.zenbefen.model.core.tracking.enums;

public enum DestinationStatus {
    NOT_STARTED, IN_PROGRESS, DONE, NEEDS_REVIEW,
}
