/*
 * Pin kinds keyed by a one-letter code, and getPinTypeBasedOnChar reads a code back, treating any
 * character other than 'd' or 'a' as VIRTUAL.
 */
package cc.zenbefen.model.core.enums;

public enum PinType {
    VIRTUAL('v'), DIGITAL('d'), ANALOG('a');

    public final char code;

    PinType(char code) {
        this.code = code;
    }

    /**
     * Case-sensitive, so 'D' maps to VIRTUAL, not DIGITAL.
     */
    public static PinType getPinTypeBasedOnChar(char pinType) {
        return switch (pinType) {
            case 'd' -> DIGITAL;
            case 'a' -> ANALOG;
            default -> VIRTUAL;
        };
    }

    public String getLabel() {
        return switch (this) {
            case DIGITAL -> "Digital";
            case ANALOG -> "Analog";
            default -> "Virtual";
        };
    }

}
