/*
 * Callbacks for tile events: selection, a colour change with a dash flag, a dialog carrying a
 * toggle tile, and a state change carrying a slider tile.
 */
package app.dashboard.tiles3;

import cc.zenbefen.dashboard.views.weltera.tile.SliderTile;
import cc.zenbefen.dashboard.views.weltera.tile.ToggleTile;
import cc.zenbefen.model.core.widget.weltera.Tile;

public interface TileEventListener {
    void onTileSelected(Tile tile);
    void onTileColorChanged(Tile tile, boolean isDash, int color);
    void onTileDialog(Tile tile, boolean isDash, ToggleTile icon);
    void onTileStateChanged(Tile tile, boolean isUpperTileActive, SliderTile sliderTile);
}
