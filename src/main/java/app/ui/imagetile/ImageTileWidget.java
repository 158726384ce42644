/*
 * Tile fragment fixed to TileMode.IMAGE; everything else is inherited from
 * DataStreamTemplateFragment.
 */
package app.ui.imagetile;

import cc.zenbefen.model.core.widget.weltera.TileMode;

import app.template.tile.DataStreamTemplateFragment;

public final class ImageTileWidget extends DataStreamTemplateFragment {

    public ImageTileWidget() {
        super(TileMode.IMAGE);
    }
}
