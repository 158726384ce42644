/*
 * Six document kinds, with no data or behaviour attached to them here.
 */
package cc.zenbefen.model.core.enums;

public enum DocType {
    DEVICE, ORG, USER, LOCATION, ORDER, TOUR;
}
