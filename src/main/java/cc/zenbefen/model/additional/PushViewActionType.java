/*
 * Names the two ways a push is shown.
 */
package cc.zenbefen.model.additional;

public enum PushViewActionType {

    BANNER,
    ALERT;

    /**
     * Case-insensitive lookup; an unknown or null name gives BANNER, while "alert" gives ALERT.
     */
    public static PushViewActionType get(String name) {
        for (PushViewActionType viewActionType : values()) {
            if (viewActionType.name().equalsIgnoreCase(name)) {
                return viewActionType;
            }
        }
        return BANNER;
    }

}
