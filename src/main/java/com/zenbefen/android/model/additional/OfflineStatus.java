/*
 * Lists the states an offline item can be in and maps each state to string resource ids: one for a
 * short status label and one for a longer description.
 */
package com.zenbefen.android.model.additional;

import androidx.annotation.StringRes;

import res.StringIds;

public enum OfflineStatus {

    NOT_SUPPORTED, CREATED, SENT, ACCEPTED, FAILED;

    public
    @StringRes
    int getStatusText() {
        // Only ACCEPTED gets its own label. Every other constant falls through to the not-accepted
        // text, and so would any constant added later.
        switch (this) {
            case ACCEPTED:
                return StringIds.offlineStatusAccepted;
            case CREATED:
            case FAILED:
            case SENT:
            case NOT_SUPPORTED:
            default:
                return StringIds.offlineStatusNotAccepted;
        }
    }

    public
    @StringRes
    int getDescriptionText() {
        // CREATED and SENT share the pending description. The default branch runs only for
        // constants not named in the cases.
        switch (this) {
            case ACCEPTED:
                return StringIds.offlineStatusAcceptedDescription;
            case CREATED:
            case SENT:
                return StringIds.offlineStatusPendingDescription;
            case FAILED:
                return StringIds.offlineStatusFailedDescription;
            case NOT_SUPPORTED:
                return StringIds.offlineStatusNotSupportedDescription;
            default:
                return StringIds.offlineStatusDefaultDescription;
        }
    }

}
