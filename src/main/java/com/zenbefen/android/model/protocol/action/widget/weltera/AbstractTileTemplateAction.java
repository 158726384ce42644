/*
 * Attaches a tile template id to a ServerAction and keeps it through Parcel round trips;
 * TileTemplateAction builds on it and appends its own data after this id.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.ServerAction;

public abstract class AbstractTileTemplateAction extends ServerAction {

    private final int tileTemplateId;

    public AbstractTileTemplateAction(short id, int tileTemplateId) {
        super(id);
        this.tileTemplateId = tileTemplateId;
    }

    /**
     * Gives -1 for any other action type and for null, since instanceof is false for null.
     */
    public static int getTemplateId(ServerAction action) {
        if (action instanceof AbstractTileTemplateAction) {
            return ((AbstractTileTemplateAction) action).getTileTemplateId();
        }
        return -1;
    }

    public int getTileTemplateId() {
        return tileTemplateId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(tileTemplateId);
    }

    public AbstractTileTemplateAction(Parcel in) {
        super(in);
        this.tileTemplateId = in.readInt();
    }

}
