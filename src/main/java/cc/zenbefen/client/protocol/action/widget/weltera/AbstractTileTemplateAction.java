/*
 * Base for server actions on one tile template; it keeps only the template's long id and appends
 * it to the parcel after the ServerAction fields.
 */
package cc.zenbefen.client.protocol.action.widget.weltera;

import android.os.Parcel;

import cc.zenbefen.client.protocol.ServerAction;

public abstract class AbstractTileTemplateAction extends ServerAction {

    private final long tileTemplateId;

    public AbstractTileTemplateAction(short action, long tileTemplateId) {
        super(action);
        this.tileTemplateId = tileTemplateId;
    }

    /**
     * Lets code holding a plain ServerAction get the id without a cast; returns -1 for actions of
     * any other type.
     */
    public static long getTemplateId(ServerAction serverAction) {
        if (serverAction instanceof AbstractTileTemplateAction) {
            return ((AbstractTileTemplateAction) serverAction).getTileTemplateId();
        }
        return -1;
    }

    public long getTileTemplateId() {
        return tileTemplateId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(tileTemplateId);
    }

    /**
     * Reads the long at the same position writeToParcel wrote it, directly after the super fields.
     */
    public AbstractTileTemplateAction(Parcel parcel) {
        super(parcel);
        tileTemplateId = parcel.readLong();
    }

}
