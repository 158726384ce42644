package com.zenbefen.android.model.automation;

/**
 * Completion state of an automation; both the response and the list entry default to COMPLETE.
 */
public enum AutomationStatus {

    COMPLETE,
    INCOMPLETE,
    ATTENTION

}
