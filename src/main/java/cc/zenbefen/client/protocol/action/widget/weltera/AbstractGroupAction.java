/*
 * Base for server actions aimed at one group. It keeps the group id and, when built from a Group,
 * a separate Group instance, and parcels both after the ServerAction fields. Static getters read
 * these from any ServerAction and give null or -1 when it is another type.
 */
package cc.zenbefen.client.protocol.action.widget.weltera;

import android.os.Parcel;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.widget.weltera.Group;

public abstract class AbstractGroupAction extends ServerAction {

    private final int groupId;
    private final Group group;

    public AbstractGroupAction(short action, Group group) {
        super(action);
        this.groupId = group.getId();
        // Stores a new Group built from the argument, so the object held here is not the caller's
        // instance.
        this.group = new Group(group);
    }

    public static Group getGroup(ServerAction serverAction) {
        if (serverAction instanceof AbstractGroupAction) {
            return ((AbstractGroupAction) serverAction).group;
        }
        return null;
    }

    public static int getGroupId(ServerAction serverAction) {
        if (serverAction instanceof AbstractGroupAction) {
            return ((AbstractGroupAction) serverAction).groupId;
        }
        return -1;
    }

    public Group getGroup() {
        return group;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * Id-only form: group stays null, so getGroup returns null for actions built this way.
     */
    public AbstractGroupAction(short action, int productId) {
        super(action);
        this.groupId = productId;
        this.group = null;
    }

    /**
     * Must read in the order writeToParcel writes: super fields, then the int id, then the group,
     * which may be null.
     */
    protected AbstractGroupAction(Parcel parcel) {
        super(parcel);
        groupId = parcel.readInt();
        group = parcel.readParcelable(Group.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(groupId);
        dest.writeParcelable(group, flags);
    }
}
