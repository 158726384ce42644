/*
 * Names what a push click opens; get maps a string to a constant without regard to case.
 */
package cc.zenbefen.model.additional;

public enum PushClickActionType {

    IN_APP_BROWSER,
    NOTIFICATION_SECTION,
    DEVICE_DASHBOARD,
    CUSTOM_APP_LINK;

    /**
     * An unmatched or null name falls back to NOTIFICATION_SECTION, so "custom_app_link" gives
     * CUSTOM_APP_LINK and "foo" gives NOTIFICATION_SECTION.
     */
    public static PushClickActionType get(String name) {
        for (PushClickActionType clickActionType : values()) {
            if (clickActionType.name().equalsIgnoreCase(name)) {
                return clickActionType;
            }
        }
        return NOTIFICATION_SECTION;
    }

}
