/*
 * Tile fragment in GAUGE mode whose constructor passes the INT and DOUBLE data types to its base
 * class.
 */
package dashboard.gauge;

import app.template.tile.DataStreamTileFragment;

import cc.zenbefen.model.core.datastream.DataType;
import cc.zenbefen.model.core.widget.weltera.TileMode;

public final class GaugeTile extends DataStreamTileFragment {

    public GaugeTile() {
        super(TileMode.GAUGE, new DataType[]{DataType.INT, DataType.DOUBLE});
    }

}
