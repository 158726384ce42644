package com.zenbefen.android.model.reporting;

/**
 * Two duration choices for a report: CUSTOM or INFINITE.
 */
public enum ReportDuration {

    CUSTOM, INFINITE;

}
