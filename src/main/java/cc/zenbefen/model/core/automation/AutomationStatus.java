/*
 * Status values an automation list entry can carry; elsewhere COMPLETE is the default.
 */
package cc.zenbefen.model.core.automation;

public enum AutomationStatus {
    COMPLETE,
    INCOMPLETE,
    ATTENTION
}
