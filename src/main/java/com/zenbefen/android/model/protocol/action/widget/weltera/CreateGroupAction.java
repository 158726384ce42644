/*
 * Builds an action with id 157 whose body is the group serialized by the create-mode Gson from
 * GsonHelper. It also keeps the group id separately so the id survives Parcel round trips: the id
 * is written after the ServerAction data and read back in the same order.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.widget.weltera.Group;

import json.GsonHelper;

public class CreateGroupAction extends ServerAction {

    private final int groupId;

    public CreateGroupAction(Group group) {
        super((short) 157);
        // The id is read before serialization, so a null group throws a NullPointerException here.
        this.groupId = group.getId();

        setBody(GsonHelper.getCreateGson().toJson(group));
    }

    public int getGroupId() {
        return groupId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(groupId);
    }

    private CreateGroupAction(Parcel in) {
        super(in);
        this.groupId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CreateGroupAction> CREATOR
            = new Parcelable.Creator<CreateGroupAction>() {

        @Override
        public CreateGroupAction createFromParcel(Parcel in) {
            return new CreateGroupAction(in);
        }

        @Override
        public CreateGroupAction[] newArray(int size) {
            return new CreateGroupAction[size];
        }

    };

}
