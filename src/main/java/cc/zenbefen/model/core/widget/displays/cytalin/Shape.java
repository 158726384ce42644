/*
 * CytaLin shapes; CytaLin parcels them by ordinal, so order matters.
 */
package cc.zenbefen.model.core.widget.displays.cytalin;

public enum Shape {
    /**
     * Slope
     */
    SLOPE,
    /**
     * Bar
     */
    BAR,
    /**
     * Rounded
     */
    ROUNDED
}
