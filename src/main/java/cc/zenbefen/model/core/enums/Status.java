/*
 * Two connection states, online and offline, with no attached data.
 */
package cc.zenbefen.model.core.enums;

public enum Status {
    ONLINE, OFFLINE
}
