/*
 * Shapes available to a CytaLin; ordinals are parcelled, so their order matters.
 */
package com.zenbefen.android.model.widget.displays.cytalin;

public enum Shape {
    SLOPE, BAR, ROUNDED
}
