/*
 * Represents an outgoing action as an action id, a body string and an assignable numeric id, and
 * can be written to and rebuilt from an Android Parcel. Equality and hash code use only the action
 * id and body, so two actions that differ only in id compare equal. Subclasses set the body
 * through the protected setter.
 */
package cc.zenbefen.client.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ServerAction implements Parcelable {

    private int id;
    private final short actionId;
    private String body;

    protected ServerAction(final short actionId) {
        this.actionId = actionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeInt(id);
        // The short is widened to int here and narrowed back by the Parcel constructor, which must
        // read the three values in this same order.
        parcel.writeInt(actionId);
        parcel.writeString(body);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ServerAction action = (ServerAction) o;

        return actionId == action.actionId && Objects.equals(body, action.body);
    }

    public short getActionId() {
        return actionId;
    }

    public String getBody() {
        return body;
    }

    public int getId() {
        return id;
    }

    @Override
    public int hashCode() {
        // Example: action id 3 with a null body hashes to 3; with a body the result is 93 plus the
        // body's hash.
        int result = actionId;
        result = 31 * result + (body != null ? body.hashCode() : 0);
        return result;
    }

    protected void setBody(final String body) {
        this.body = body;
    }

    public void setId(final int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{"
                + "actionId=" + actionId
                + ", body=" + body
                + '}';
    }

    public void release() {

    }

    protected ServerAction(final Parcel parcel) {
        id = parcel.readInt();
        actionId = (short) parcel.readInt();
        body = parcel.readString();
    }

}
