/*
 * Base for server actions on one group template; it keeps only the template's long id and appends
 * it to the parcel after the ServerAction fields.
 */
package cc.zenbefen.client.protocol.action.widget.weltera;

import android.os.Parcel;

import cc.zenbefen.client.protocol.ServerAction;

public abstract class AbstractGroupTemplateAction extends ServerAction {

    private final long groupTemplateId;

    public AbstractGroupTemplateAction(short action, long groupTemplateId) {
        super(action);
        this.groupTemplateId = groupTemplateId;
    }

    /**
     * Lets code holding a plain ServerAction get the id without a cast; returns -1 for actions of
     * any other type.
     */
    public static long getTemplateId(ServerAction serverAction) {
        if (serverAction instanceof AbstractGroupTemplateAction) {
            return ((AbstractGroupTemplateAction) serverAction).getGroupTemplateId();
        }
        return -1;
    }

    public long getGroupTemplateId() {
        return groupTemplateId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(groupTemplateId);
    }

    /**
     * Reads the long at the same position writeToParcel wrote it, right after the super fields.
     */
    public AbstractGroupTemplateAction(Parcel parcel) {
        super(parcel);
        groupTemplateId = parcel.readLong();
    }

}
