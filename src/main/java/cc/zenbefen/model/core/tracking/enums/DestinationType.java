/*
 * Three constants; each concrete destination's no-arg constructor passes one of them.
 */
package cc.zenbefen.model.core.tracking.enums;

public enum DestinationType {
    CHECKPOINT,
    ROUTE,
    POLYGON
}
