/*
 * Attaches a group template id to a ServerAction and keeps it through Parcel round trips:
 * writeToParcel appends the id after the superclass fields, and the Parcel constructor reads it
 * back in that same order.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.ServerAction;

public abstract class AbstractGroupTemplateAction extends ServerAction {

    private final int groupTemplateId;

    public AbstractGroupTemplateAction(short id, int groupTemplateId) {
        super(id);
        this.groupTemplateId = groupTemplateId;
    }

    /**
     * Gives -1 for any other action type and for null, since instanceof is false for null.
     */
    public static int getTemplateId(ServerAction action) {
        if (action instanceof AbstractGroupTemplateAction) {
            return ((AbstractGroupTemplateAction) action).getGroupTemplateId();
        }
        return -1;
    }

    public int getGroupTemplateId() {
        return groupTemplateId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(groupTemplateId);
    }

    public AbstractGroupTemplateAction(Parcel in) {
        super(in);
        this.groupTemplateId = in.readInt();
    }

}
