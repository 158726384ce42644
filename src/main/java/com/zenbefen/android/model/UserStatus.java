/*
 * Maps each user status to a theme color, a color category and a string resource. Pending and
 * Active have their own cases in every switch. Inactive and Suspended share the critical color and
 * style, while getLabelResId gives Suspended its own label and leaves Inactive to the default.
 * UserInfo parcels these constants by ordinal, so their order matters.
 */
package com.zenbefen.android.model;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.ColorSource;

import resources.StringRes;

public enum UserStatus {
    Pending,
    Active,
    Inactive,
    Suspended;

    public int getColor(AppTheme theme) {
        switch (this) {
            case Active:
                return theme.getPositiveColor();
            case Pending:
                return theme.getWarningColor();
            default:
                return theme.getCriticalColor();
        }
    }

    public ColorSource getColorStyle() {
        switch (this) {
            case Active:
                return ColorSource.INFORMATION;
            case Pending:
                return ColorSource.WARNING;
            default:
                return ColorSource.CRITICAL;
        }
    }

    public int getLabelResId() {
        switch (this) {
            case Active:
                return StringRes.user_status_active;
            case Pending:
                return StringRes.user_status_pending;
            case Suspended:
                return StringRes.user_status_suspended;
            default:
                return StringRes.user_status_inactive;
        }
    }

}
