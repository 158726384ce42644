/*
 * Action that asks the server to delete a group given only its id; no Group object is held.
 */
package cc.zenbefen.client.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;
import cc.zenbefen.client.protocol.Action;

public class DeleteGroupAction extends AbstractGroupAction {

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<DeleteGroupAction> CREATOR =
            new Parcelable.Creator<DeleteGroupAction>() {
                @Override
                public DeleteGroupAction createFromParcel(Parcel parcel) {
                    return new DeleteGroupAction(parcel);
                }

                @Override
                public DeleteGroupAction[] newArray(int size) {
                    return new DeleteGroupAction[size];
                }
            };

    public DeleteGroupAction(int groupId) {
        super(Action.DELETE_GROUP, groupId);
        // The body is just the id as decimal text, for example id 42 gives "42".
        setBody(String.valueOf(groupId));
    }

    /**
     * Restores through the base reader; the group comes back null because it was written as null.
     */
    private DeleteGroupAction(Parcel parcel) {
        super(parcel);
    }
}
