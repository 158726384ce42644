/*
 * Callback reporting a tile's on/off state and value, by pin and tile index.
 */
package cc.zenbefen.dashboard.views.weltera.tile;

public interface TileUpdateListener {
    void onTileChanged(int pin, int tileIndex, boolean isOn, String value);
}
