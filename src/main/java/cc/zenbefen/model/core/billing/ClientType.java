/*
 * Maps each kind of client to a display label, and turns free text back into a kind regardless of
 * letter case.
 */
package cc.zenbefen.model.core.billing;

public enum ClientType {
    ANDROID("android"),
    IOS("iOS"),
    WEB("web"),
    HTTPS_API("Https API"),
    AUTOMATION("automation"),
    ALEXA("Alexa"),
    GOOGLE_HOME("Google Home"),
    OTHER("unknown"),
    HARDWARE("hardware"),
    ORGANIZATION_API("organization api");

    public final String label;

    ClientType(String label) {
        this.label = label;
    }

    /**
     * The input is lowercased first, so "iOS", "IOS" and "ios" all give IOS. Any text that matches
     * no case, "unknown" included, falls to OTHER. A null name throws NullPointerException.
     */
    public static ClientType parse(String name) {
        return switch (name.toLowerCase()) {
            case "android" -> ANDROID;
            case "ios" -> IOS;
            case "web" -> WEB;
            case "https api" -> HTTPS_API;
            case "automation" -> AUTOMATION;
            case "alexa" -> ALEXA;
            case "google home" -> GOOGLE_HOME;
            case "hardware" -> HARDWARE;
            case "organization api" -> ORGANIZATION_API;
            default -> OTHER;
        };
    }
}
