/*
 * Builds the request, code 242, that deletes one user. The id is wrapped in a one-element
 * "userIds" array, so user 7 gives {"userIds":[7]}.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class DeleteUserAction extends ServerAction {

    public static final Parcelable.Creator<DeleteUserAction> CREATOR = new Parcelable.Creator<DeleteUserAction>() {
        @Override
        public DeleteUserAction createFromParcel(Parcel in) {
            return new DeleteUserAction(in);
        }

        @Override
        public DeleteUserAction[] newArray(int size) {
            return new DeleteUserAction[size];
        }
    };

    /**
     * Takes a long, so ids beyond the int range stay exact in the JSON number.
     */
    public DeleteUserAction(long userId) {
        super((short) 242);

        JsonObject body = new JsonObject();
        JsonArray userIdsArr = new JsonArray();
        userIdsArr.add(userId);
        body.add("userIds", userIdsArr);
        setBody(body.toString());
    }

    private DeleteUserAction(Parcel in) {
        super(in);
    }

}
