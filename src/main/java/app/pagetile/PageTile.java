/*
 * Configures the shared data-stream tile fragment for PAGE mode with the INT, DOUBLE, ENUM and
 * STRING data types.
 */
package app.pagetile;

import cc.zenbefen.model.core.datastream.DataType;
import cc.zenbefen.model.core.widget.weltera.TileMode;

import app.template.tile.DataStreamTileFragment;

public final class PageTile extends DataStreamTileFragment {
    public PageTile() {
        super(TileMode.PAGE, new DataType[]{DataType.INT, DataType.DOUBLE, DataType.ENUM, DataType.STRING});
    }
}
