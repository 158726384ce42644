/*
 * Builds the request for a group's dashboard; the whole body is the group id in decimal, so group
 * 42 sends "42". One constructor takes a Group and the other a bare id, and both set the same
 * field and body. The id is also kept as a field and written after the superclass state in the
 * Parcel, so the static getGroupId can read it back from a generic ServerAction.
 */
package cc.zenbefen.client.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.widget.weltera.Group;

public class GetGroupDashboardAction extends ServerAction {

    private final int groupId;

    public GetGroupDashboardAction(Group group) {
        super(Action.GET_GROUP_DASHBOARD);
        this.groupId = group.getId();
        setBody(String.valueOf(groupId));
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * Any other action type, or null, gives -1.
     */
    public static int getGroupId(ServerAction serverAction) {
        if (serverAction instanceof GetGroupDashboardAction) {
            return ((GetGroupDashboardAction) serverAction).getGroupId();
        }
        return -1;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The Parcel constructor reads this int right after the superclass state, so the order
        // must stay the same.
        dest.writeInt(this.groupId);
    }

    /**
     * Sets the same field and body as the Group constructor, for when only the id is at hand.
     */
    public GetGroupDashboardAction(int groupId) {
        super(Action.GET_GROUP_DASHBOARD);
        this.groupId = groupId;
        setBody(String.valueOf(groupId));
    }

    private GetGroupDashboardAction(Parcel in) {
        super(in);
        this.groupId = in.readInt();
    }
}
