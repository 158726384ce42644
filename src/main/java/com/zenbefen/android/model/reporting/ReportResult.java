package com.zenbefen.android.model.reporting;

/**
 * Outcome of a report's last run, each with a display label; NO_DATA takes the default branch.
 */
public enum  ReportResult {

    NO_DATA, ERROR, OK, EXPIRED;

    public String getLabel() {
        switch (this) {
            case ERROR:
                return "Error";
            case OK:
                return "Ok";
            case EXPIRED:
                return "Expired";
            default:
                return "No data";
        }
    }

}
