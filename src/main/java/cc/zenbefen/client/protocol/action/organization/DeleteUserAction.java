/*
 * Builds the request that deletes one user. It sends the id inside a one-element userIds array and
 * also keeps the id so callers can read it with getUserId. The id is appended to the parcel after
 * ServerAction's data and read back in that order.
 */
package cc.zenbefen.client.protocol.action.organization;

import android.os.Parcel;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class DeleteUserAction extends ServerAction {

    private final long userId;

    public DeleteUserAction(long userId) {
        super(Action.DELETE_USERS);
        this.userId = userId;

        // The server field takes an array, so a single id such as 42 goes out as {"userIds":[42]}.
        final JsonObject body = new JsonObject();
        final JsonArray userIds = new JsonArray();
        userIds.add(userId);
        body.add("userIds", userIds);
        setBody(body.toString());
    }

    private DeleteUserAction(Parcel in) {
        super(in);
        this.userId = in.readLong();
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(userId);
    }

    public static final Creator<DeleteUserAction> CREATOR = new Creator<DeleteUserAction>() {
        @Override
        public DeleteUserAction createFromParcel(Parcel in) {
            return new DeleteUserAction(in);
        }

        @Override
        public DeleteUserAction[] newArray(int size) {
            return new DeleteUserAction[size];
        }
    };
}
