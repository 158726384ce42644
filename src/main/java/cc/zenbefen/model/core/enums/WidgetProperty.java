package cc.zenbefen.model.core.enums;

/**
 * A widget property that the hardware can change at run time (the set-property command). Each
 * constant carries the name the command uses for it, e.g. "label" or "onImageUrl".
 */
public enum WidgetProperty {
    LABEL("label"),
    COLOR("color"),
    BACKGROUND_COLOR("backgroundColor"),
    ON_LABEL("onLabel"),
    OFF_LABEL("offLabel"),
    ON_COLOR("onColor"),
    OFF_COLOR("offColor"),
    ON_BACK_COLOR("onBackColor"),
    OFF_BACK_COLOR("offBackColor"),
    LABELS("labels"),
    ICONS("icons"),
    MIN("min"),
    MAX("max"),
    STEP("step"),
    PAGE("page"),
    URL("url"),
    URLS("urls"),
    ON_IMAGE_URL("onImageUrl"),
    OFF_IMAGE_URL("offImageUrl"),
    OPACITY("opacity"),
    SCALE("scale"),
    ROTATION("rotation"),
    AUTO_PLAY("autoPlay"),
    LOOP("loop"),
    IS_ON_PLAY("isOnPlay"),
    IS_DISABLED("isDisabled"),
    IS_HIDDEN("isHidden"),
    VALUE_FORMATTING("valueFormatting"),
    METHOD("method"),
    SORT_TYPE("sortType"),
    CONTENT_DESIGN("contentDesign");

    public final String label;

    WidgetProperty(String label) {
        this.label = label;
    }

    /**
     * Every property listed here is applied by at least one widget type. Names the app does not
     * know give null from getProperty.
     */
    public boolean isSupported() {
        return true;
    }

    /**
     * Finds a property by its command name, ignoring case. Unknown or null names give null.
     */
    public static WidgetProperty getProperty(String name) {
        if (name == null) {
            return null;
        }
        for (WidgetProperty property : values()) {
            if (property.label.equalsIgnoreCase(name)) {
                return property;
            }
        }
        return null;
    }
}
