/*
 * Lists event kinds, gives each an icon glyph string, and marks WARNING and CRITICAL as alerts.
 */
package cc.zenbefen.model.core.device;

public enum EventType {
    ONLINE, OFFLINE, INFORMATION, WARNING, CRITICAL, CONTENT, INACTIVE, LIFECYCLE;

    /**
     * The five listed types each get their own glyph; CONTENT, INACTIVE and LIFECYCLE fall through
     * to the shared glyph returned at the end.
     */
    public String getIcon() {
        switch (this) {
            case WARNING:
                return "\ue66a";
            case CRITICAL:
                return "\ue669";
            case INFORMATION:
                return "\ue668";
            case ONLINE:
                return "\ue8b7";
            case OFFLINE:
                return "\ue8bd";
        }
        return "\ue66b";
    }

    public boolean isAlertType() {
        return this == WARNING || this == CRITICAL;
    }
}
