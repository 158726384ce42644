/*
 * Lists the display modes a tile can have, each with a column count that decides full width. For
 * each mode, switch expressions pick the resource ids for its tap-action text, description and
 * title, and the interaction set it offers. SUPPORTED and ALL list subsets of the modes; UNKNOWN
 * and LEVEL appear in neither.
 */
package cc.zenbefen.model.core.widget.weltera;

import app.resources5.ResourceIds;

public enum TileMode {

    /**
     * The argument is columnsCount; only LABELS and IMAGE_LABELS use 2.
     */
    UNKNOWN(1),
    PAGE(1),
    BUTTON(1),
    LEVEL(1),
    DIMMER(1),
    ICON_BUTTON(1),
    ICON_DIMMER(1),
    COLOR_BRIGHTNESS(1),
    IMAGE(1),
    LABELS(2),
    IMAGE_LABELS(2),
    GAUGE(1);

    /**
     * Leaves out UNKNOWN, LEVEL, BUTTON and DIMMER; ALL adds BUTTON and DIMMER to these eight.
     */
    public static TileMode[] SUPPORTED = new TileMode[]{
            PAGE,
            ICON_BUTTON,
            ICON_DIMMER,
            COLOR_BRIGHTNESS,
            IMAGE,
            GAUGE,
            LABELS,
            IMAGE_LABELS,
    };

    public static TileMode[] ALL = new TileMode[]{
            PAGE,
            ICON_BUTTON,
            ICON_DIMMER,
            COLOR_BRIGHTNESS,
            IMAGE,
            GAUGE,
            LABELS,
            IMAGE_LABELS,
            BUTTON,
            DIMMER
    };

    private final int columnsCount;

    TileMode(int columnsCount) {
        this.columnsCount = columnsCount;
    }


    /**
     * PAGE gets the page text, the four display modes get the display text, and every other mode,
     * UNKNOWN included, gets the control text.
     */
    public int getDashboardActionTap() {
        return switch (this) {
            case PAGE -> ResourceIds.dashboardActionTapPage;
            case LABELS, IMAGE, IMAGE_LABELS, GAUGE -> ResourceIds.dashboardActionTapDisplay;
            default -> ResourceIds.dashboardActionTapControl;
        };
    }

    /**
     * UNKNOWN and PAGE both fall to the default page description.
     */
    public int getDescription() {
        return switch (this) {
            case DIMMER, LEVEL, ICON_DIMMER -> ResourceIds.tileDescriptionDimmer;
            case BUTTON, ICON_BUTTON -> ResourceIds.tileDescriptionButton;
            case COLOR_BRIGHTNESS -> ResourceIds.tileDescriptionColorBrightness;
            case GAUGE -> ResourceIds.tileDescriptionGauge;
            case IMAGE -> ResourceIds.tileDescriptionImage;
            case IMAGE_LABELS -> ResourceIds.tileDescriptionImageLabels;
            case LABELS -> ResourceIds.tileDescriptionLabels;
            default -> ResourceIds.tileDescriptionPage;
        };
    }

    /**
     * Returns null for PAGE, IMAGE, LABELS, IMAGE_LABELS, GAUGE and UNKNOWN, so callers must
     * handle a null array.
     */
    public Interaction[] getInteractions() {
        return switch (this) {
            case BUTTON, ICON_BUTTON, COLOR_BRIGHTNESS -> Interaction.BUTTON_INTERACTION;
            case LEVEL, DIMMER, ICON_DIMMER -> Interaction.DIMMER_INTERACTION;
            default -> null;
        };
    }

    /**
     * UNKNOWN falls to the default and shows the page title, the same as PAGE.
     */
    public int getTitle() {
        return switch (this) {
            case BUTTON -> ResourceIds.tileTitleButton;
            case PAGE -> ResourceIds.tileTitlePage;
            case DIMMER, LEVEL -> ResourceIds.tileTitleDimmer;
            case ICON_BUTTON -> ResourceIds.tileTitleIconButton;
            case ICON_DIMMER -> ResourceIds.tileTitleIconDimmer;
            case COLOR_BRIGHTNESS -> ResourceIds.tileTitleColorBrightness;
            case IMAGE -> ResourceIds.tileTitleImage;
            case IMAGE_LABELS -> ResourceIds.tileTitleImageLabels;
            case LABELS -> ResourceIds.tileTitleLabels;
            case GAUGE -> ResourceIds.tileTitleGauge;
            default -> ResourceIds.tileTitlePage;
        };
    }

    /**
     * True only when columnsCount exceeds 1, which here means LABELS and IMAGE_LABELS.
     */
    public boolean isFullWidth() {
        return columnsCount > 1;
    }
}
