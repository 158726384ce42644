/*
 * Lists the tile kinds and maps each one, through switch statements in which several kinds share a
 * result, to an int constant from k_2 for description and for title, to an Interaction array, and
 * to a TileTemplate subclass. find turns a name back into a mode. SUPPORTED is a separate subset
 * that leaves out BUTTON, LEVEL and DIMMER, yet those kinds still map to values in every switch.
 */
package com.zenbefen.android.model.widget.weltera;

import com.zenbefen.android.model.widget.weltera.tiles.ButtonTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.ColorBrightnessTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.DimmerTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.IconButtonTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.IconDimmerTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.ImageTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.LabelsTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.PageTileTemplate;

import h8.k_2;

public enum TileMode {
    PAGE,
    BUTTON, //Simple button tile
    LEVEL,
    DIMMER,
    ICON_BUTTON,
    ICON_DIMMER,
    COLOR_BRIGHTNESS, //Tile that controls color and brightness
    IMAGE, //Tile with an image
    LABELS; //Tile with labels

    /**
     * Six of the nine constants. The field is a public, non-final array, so callers can reassign
     * or modify it.
     */
    public static TileMode[] SUPPORTED = {
            PAGE, ICON_BUTTON, ICON_DIMMER, COLOR_BRIGHTNESS, IMAGE, LABELS
    };

    /**
     * Compares against the constant name returned by toString, case-sensitively. "DIMMER" returns
     * DIMMER, while "dimmer", null or an unknown name falls back to PAGE.
     */
    public static TileMode find(String name) {
        for (TileMode mode : TileMode.values()) {
            if (mode.toString().equals(name)) {
                return mode;
            }
        }
        return PAGE;
    }

    /**
     * BUTTON and ICON_BUTTON share one constant, and LEVEL, DIMMER and ICON_DIMMER share another.
     * PAGE reaches the default branch.
     */
    public int getDescription() {
        switch (this) {
            case BUTTON:
            case ICON_BUTTON: {
                return k_2.b2;
            }
            case COLOR_BRIGHTNESS: {
                return k_2.c2;
            }
            case LEVEL:
            case DIMMER:
            case ICON_DIMMER: {
                return k_2.d2;
            }
            case IMAGE: {
                return k_2.e2;
            }
            case LABELS: {
                return k_2.f2;
            }
            default:
                return k_2.g2;
        }
    }

    /**
     * PAGE, IMAGE and LABELS match no case and get null, so callers must handle a null array.
     */
    public Interaction[] getInteractions() {
        switch (this) {
            case BUTTON:
            case ICON_BUTTON:
            case COLOR_BRIGHTNESS: {
                return Interaction.BUTTON_INTERACTION;
            }
            case LEVEL:
            case DIMMER:
            case ICON_DIMMER: {
                return Interaction.DIMMER_INTERACTION;
            }
        }
        return null;
    }

    /**
     * LEVEL and DIMMER both build DimmerTileTemplate. PAGE, and any other unmatched mode, gets
     * PageTileTemplate.
     */
    public Class<? extends TileTemplate> getTemplateClass() {
        switch (this) {
            case BUTTON: {
                return ButtonTileTemplate.class;
            }
            case COLOR_BRIGHTNESS: {
                return ColorBrightnessTileTemplate.class;
            }
            case LEVEL:
            case DIMMER: {
                return DimmerTileTemplate.class;
            }
            case IMAGE: {
                return ImageTileTemplate.class;
            }
            case ICON_BUTTON: {
                return IconButtonTileTemplate.class;
            }
            case ICON_DIMMER: {
                return IconDimmerTileTemplate.class;
            }
            case LABELS: {
                return LabelsTileTemplate.class;
            }
            default:
                return PageTileTemplate.class;
        }
    }

    /**
     * Unlike getDescription, LEVEL/DIMMER, ICON_BUTTON and ICON_DIMMER each have their own title.
     * PAGE falls through to the return after the switch.
     */
    public int getTitle() {
        switch (this) {
            case BUTTON: {
                return k_2.M2;
            }
            case COLOR_BRIGHTNESS: {
                return k_2.N2;
            }
            case LEVEL:
            case DIMMER: {
                return k_2.O2;
            }
            case IMAGE: {
                return k_2.R2;
            }
            case ICON_BUTTON: {
                return k_2.P2;
            }
            case ICON_DIMMER: {
                return k_2.Q2;
            }
            case LABELS: {
                return k_2.S2;
            }
        }
        return k_2.T2;
    }

    /**
     * Only LABELS spans the full width.
     */
    public boolean isFullWidth() {
        return LABELS == this;
    }
}
