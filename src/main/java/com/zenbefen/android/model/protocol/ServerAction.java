/*
 * Base for client requests: a fixed action code, a message id assigned after construction, and a
 * body set by subclasses, which are the three values CommandHelper reads to build a frame.
 * Equality and hashing use only the action code and body, so actions that differ only in id
 * compare equal.
 */
package com.zenbefen.android.model.protocol;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import util.ResponseCodes;

@SuppressLint("ParcelCreator")
public class ServerAction implements Parcelable {

    private final short actionId;
    private int id;
    private String body;

    protected ServerAction(short actionId) {
        this.actionId = actionId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public short getActionId() {
        return actionId;
    }

    public String getBody() {
        return body;
    }

    protected void setBody(String body) {
        this.body = body;
    }

    /**
     * Does nothing in this class; subclasses may override it.
     */
    public void release() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "actionId=" + ResponseCodes.getActionName(actionId) +
                ", body=" + body +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing runtime classes means a subclass instance never equals a plain ServerAction
        // with the same code and body.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        ServerAction that = (ServerAction) o;
        if (actionId != that.actionId) {
            return false;
        }
        return Objects.equals(body, that.body);
    }

    @Override
    public int hashCode() {
        int result = actionId;
        result = 31 * result + (body != null ? body.hashCode() : 0);
        return result;
    }

    // parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as id, action, body, and the Parcel constructor must read them back
        // in exactly this order.
        dest.writeInt(id);
        dest.writeInt((int) actionId);
        dest.writeString(body);
    }

    // parcelable
    protected ServerAction(Parcel in) {
        this.id = in.readInt();
        // The action was widened to an int when written, so narrowing it back to short restores
        // the original value.
        this.actionId = (short) in.readInt();
        this.body = in.readString();
    }

}
