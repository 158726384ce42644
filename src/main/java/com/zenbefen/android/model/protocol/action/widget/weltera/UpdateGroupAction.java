/*
 * Builds an action with id 158 whose body is the group serialized by the update-mode Gson from
 * GsonHelper. It keeps the group id apart from the body, so getGroupId can still read it after a
 * Parcel round trip.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.widget.weltera.Group;

import json.GsonHelper;

public class UpdateGroupAction extends ServerAction {

    private final int groupId;

    public UpdateGroupAction(Group group) {
        super((short) 158);
        this.groupId = group.getId();

        setBody(GsonHelper.getUpdateGson().toJson(group));
    }

    public int getGroupId() {
        return groupId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(groupId);
    }

    private UpdateGroupAction(Parcel in) {
        super(in);
        // Reads the id after super(in), the order in which writeToParcel wrote it; swapping these
        // steps would misread the Parcel.
        this.groupId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UpdateGroupAction> CREATOR
            = new Parcelable.Creator<UpdateGroupAction>() {

        @Override
        public UpdateGroupAction createFromParcel(Parcel in) {
            return new UpdateGroupAction(in);
        }

        @Override
        public UpdateGroupAction[] newArray(int size) {
            return new UpdateGroupAction[size];
        }

    };
}
