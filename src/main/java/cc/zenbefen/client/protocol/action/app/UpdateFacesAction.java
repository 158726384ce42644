/*
 * Defines a server action of type EDIT_FACE whose request body is a fixed value and which adds no
 * fields of its own. It is created either directly through the no-argument constructor or from a
 * Parcel through CREATOR, which delegates entirely to ServerAction.
 */
package cc.zenbefen.client.protocol.action.app;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

public class UpdateFacesAction extends ServerAction {

    public static final Parcelable.Creator<UpdateFacesAction>
            CREATOR = new Parcelable.Creator<UpdateFacesAction>() {
        @Override
        public UpdateFacesAction createFromParcel(Parcel in) {
            return new UpdateFacesAction(in);
        }

        @Override
        public UpdateFacesAction[] newArray(int size) {
            return new UpdateFacesAction[size];
        }
    };


    public UpdateFacesAction() {
        super(Action.EDIT_FACE);
        // String.valueOf(1) yields the plain text "1", not a JSON object, so the body is that
        // single character.
        setBody(String.valueOf(1));
    }

    private UpdateFacesAction(Parcel in) {
        super(in);
    }
}
