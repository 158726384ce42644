/*
 * Action that asks the server to create a group. It records the group through the group base class
 * and sends the whole group as JSON built by the app Gson.
 */
package cc.zenbefen.client.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.widget.weltera.Group;
import cc.zenbefen.model.utils.gson.GsonFactory;

public class CreateGroupAction extends AbstractGroupAction {

    /**
     * Android recreates parcelled instances through this static field by its name, so it stays
     * even though no code here reads it.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<CreateGroupAction> CREATOR =
            new Parcelable.Creator<CreateGroupAction>() {
                @Override
                public CreateGroupAction createFromParcel(Parcel parcel) {
                    return new CreateGroupAction(parcel);
                }

                @Override
                public CreateGroupAction[] newArray(int size) {
                    return new CreateGroupAction[size];
                }
            };

    public CreateGroupAction(Group group) {
        super(Action.CREATE_GROUP, group);
        // Serialises the caller's group argument, not the instance stored by the base class.
        setBody(GsonFactory.createAppGson().toJson(group));
    }

    private CreateGroupAction(Parcel parcel) {
        super(parcel);
    }
}
