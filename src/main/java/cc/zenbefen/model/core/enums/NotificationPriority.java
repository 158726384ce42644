/*
 * Two priority levels with lowercase constant names, so name() gives "normal" and "high".
 */
package cc.zenbefen.model.core.enums;

public enum NotificationPriority {
    normal,
    high
}
