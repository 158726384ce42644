/*
 * Maps each group mode to resource ids for its title and description, with UNKNOWN taking the
 * fallback ids; only SWITCH_3LABELS is full width, and every mode shares one tap action id.
 */
package cc.zenbefen.model.core.widget.weltera;

import app.resources5.ResourceIds;

public enum GroupMode {
    UNKNOWN, SWITCH_3LABELS, ICON_BUTTON;

    public int getTitle() {
        // Constants without a case, such as UNKNOWN, fall through to the unknown ids.
        switch (this) {
            case SWITCH_3LABELS:
                return ResourceIds.groupModeSwitch3LabelsTitle;
            case ICON_BUTTON:
                return ResourceIds.groupModeIconButtonTitle;
        }
        return ResourceIds.groupModeUnknownTitle;
    }

    public int getDescription() {
        switch (this) {
            case SWITCH_3LABELS:
                return ResourceIds.groupModeSwitch3LabelsDescription;
            case ICON_BUTTON:
                return ResourceIds.groupModeIconButtonDescription;
        }
        return ResourceIds.groupModeUnknownDescription;
    }

    public int getDashboardActionTap() {
        return ResourceIds.dashboardActionTap;
    }

    public boolean isFullWidth() {
        return SWITCH_3LABELS == this;
    }
}
