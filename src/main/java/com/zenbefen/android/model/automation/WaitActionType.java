/*
 * Two kinds of automation wait action: TIME and WAIT_UNTIL.
 */
package com.zenbefen.android.model.automation;

public enum WaitActionType {
    TIME, WAIT_UNTIL;
}
