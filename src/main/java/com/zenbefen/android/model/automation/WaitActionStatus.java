/*
 * Two status values, SUBMITTED and PROCESSED, for automation wait actions.
 */
package com.zenbefen.android.model.automation;

public enum WaitActionStatus {
    SUBMITTED, PROCESSED;
}
