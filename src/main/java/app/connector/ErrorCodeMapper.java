package app.connector;

/**
 * Turns a board's compatibility priority that refuses it (31 vendor, 32, 33 no template, 34
 * template mismatch, 35 unknown template) into the provisioning error code reported for it: 31–35
 * become 23–27. Any other priority gives 21.
 */
public final class ErrorCodeMapper {

    private ErrorCodeMapper() {
    }

    public static int toErrorCode(int priority) {
        switch (priority) {
            case 31:
                return 23;
            case 32:
                return 24;
            case 33:
                return 25;
            case 34:
                return 26;
            case 35:
                return 27;
            default:
                return 21;
        }
    }
}
