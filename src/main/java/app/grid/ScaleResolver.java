/*
 * Declares a lookup of the font scale for a grid mode and pin-mode flag.
 */
package app.grid;

import cc.zenbefen.model.additional.GridMode;

public interface ScaleResolver {
    FontScale resolveScale(GridMode gridMode, boolean pinModeEnabled);
}
