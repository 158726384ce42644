/*
 * Lists the y-axis scaling modes and maps each one to string resource ids for its title and
 * description. UNSET falls through to the default branch of both switches and gets the unset
 * resources.
 */
package cc.zenbefen.model.core.widget.displays.supergraph;

import app.resources5.ResourceIds;

public enum YAxisScale {
    AUTO,
    MINMAX,
    HEIGHT,
    DELTA,
    UNSET,
    ZERO_AUTO;

    /**
     * HEIGHT, DELTA, AUTO, ZERO_AUTO and MINMAX have their own description; any other constant
     * falls to the default.
     */
    public int getScaleDescription() {
        switch (this) {
            case HEIGHT:
                return ResourceIds.scaleDescriptionHeight;
            case DELTA:
                return ResourceIds.scaleDescriptionDelta;
            case AUTO:
                return ResourceIds.scaleDescriptionAuto;
            case ZERO_AUTO:
                return ResourceIds.scaleDescriptionZeroAuto;
            case MINMAX:
                return ResourceIds.scaleDescriptionMinMax;
            default:
                return ResourceIds.scaleDescriptionUnset;
        }
    }

    public int getScaleTitle() {
        switch (this) {
            case HEIGHT:
                return ResourceIds.scaleTitleHeight;
            case DELTA:
                return ResourceIds.scaleTitleDelta;
            case AUTO:
                return ResourceIds.scaleTitleAuto;
            case ZERO_AUTO:
                return ResourceIds.scaleTitleZeroAuto;
            case MINMAX:
                return ResourceIds.scaleTitleMinMax;
            default:
                return ResourceIds.scaleTitleUnset;
        }
    }

    /**
     * True for HEIGHT, DELTA, AUTO and ZERO_AUTO. MINMAX and UNSET match no case, reach the
     * trailing return and give false.
     */
    public boolean isScalable() {
        switch (this) {
            case HEIGHT:
            case DELTA:
            case AUTO:
            case ZERO_AUTO:
                return true;
        }
        return false;
    }
}
