/*
 * Callback receiving a tile layout and its new on/off state.
 */
package cc.zenbefen.dashboard.views.weltera.tile;

import cc.zenbefen.dashboard.views.weltera.DeviceTileLayout;

public interface TileStateListener {
    void onTileStateChanged(DeviceTileLayout buttonView, boolean isOn);
}
