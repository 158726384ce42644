/*
 * Icon background shapes; their ordinals are written to parcels, so their order matters.
 */
package com.zenbefen.android.model.widget.weltera.tiles;

public enum Shape {
    CIRCLE,
    RECTANGLE,
    SQUARE
}
