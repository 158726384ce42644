/*
 * Names each kind of data a delete can target, tying it to an int text id from ResourceIds that
 * getTextResId returns unchanged; ALL has its own id rather than combining the others.
 */
package cc.zenbefen.model.core.enums;

import app.resources5.ResourceIds;

public enum DeleteType {
    ALL(ResourceIds.DELETE_ALL_TEXT),
    LATEST_VALUES(ResourceIds.DELETE_LATEST_VALUES_TEXT),
    HISTORY_DATA(ResourceIds.DELETE_HISTORY_DATA_TEXT),
    LOG_EVENTS(ResourceIds.DELETE_LOG_EVENTS_TEXT),
    PROPERTY_VALUES(ResourceIds.DELETE_PROPERTY_VALUES_TEXT),
    CONTROL_ACTIONS_LOG(ResourceIds.DELETE_CONTROL_ACTIONS_LOG_TEXT),
    ALIASES(ResourceIds.DELETE_ALIASES_TEXT);


    private final int textResId;

    DeleteType(int textResId) {
        this.textResId = textResId;
    }

    public int getTextResId() {
        return textResId;
    }
}
