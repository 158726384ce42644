/*
 * Action that sends an edited group to the server. It records the group through the group base
 * class and builds the JSON body with the ExcludeExpose app Gson.
 */
package cc.zenbefen.client.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.widget.weltera.Group;
import cc.zenbefen.model.utils.gson.GsonFactory;

public class EditGroupAction extends AbstractGroupAction {

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<EditGroupAction> CREATOR =
            new Parcelable.Creator<EditGroupAction>() {
                @Override
                public EditGroupAction createFromParcel(Parcel parcel) {
                    return new EditGroupAction(parcel);
                }

                @Override
                public EditGroupAction[] newArray(int size) {
                    return new EditGroupAction[size];
                }
            };

    public EditGroupAction(Group group) {
        super(Action.EDIT_GROUP, group);
        // This differs from the create action only in the GsonFactory method used; which fields
        // each one emits depends on GsonFactory.
        setBody(GsonFactory.createAppGsonExcludeExpose().toJson(group));
    }

    private EditGroupAction(Parcel parcel) {
        super(parcel);
    }
}
