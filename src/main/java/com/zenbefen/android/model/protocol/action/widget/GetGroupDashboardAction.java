/*
 * Builds the request for a group's dashboard, where the group id alone, as decimal text, forms the
 * body. The id can come from a Group or be given directly. It is kept in a field, parcelled after
 * the base fields, and read back through getGroupId.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.widget.weltera.Group;

/**
 * Action to get group dashboard
 *
 */
public class GetGroupDashboardAction extends ServerAction {

    private final int groupId;

    public GetGroupDashboardAction(Group group) {
        super((short) 250);
        this.groupId = group.getId();
        // The body is the id in decimal, so a group with id 42 sends "42".
        setBody(String.valueOf(groupId));
    }

    public GetGroupDashboardAction(int groupId) {
        super((short) 250);
        this.groupId = groupId;
        setBody(String.valueOf(groupId));
    }

    public int getGroupId() {
        return groupId;
    }

    private GetGroupDashboardAction(Parcel in) {
        super(in);
        this.groupId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.groupId);
    }

    public static final Parcelable.Creator<GetGroupDashboardAction> CREATOR = new Parcelable.Creator<GetGroupDashboardAction>() {
        @Override
        public GetGroupDashboardAction createFromParcel(Parcel source) {
            return new GetGroupDashboardAction(source);
        }

        @Override
        public GetGroupDashboardAction[] newArray(int size) {
            return new GetGroupDashboardAction[size];
        }
    };

    /**
     * Returns -1 for any action other than this one, so callers can test the result instead of the
     * type.
     */
    public static int getGroupId(ServerAction serverAction) {
        if (serverAction instanceof GetGroupDashboardAction) {
            return ((GetGroupDashboardAction) serverAction).getGroupId();
        }
        return -1;
    }

}
