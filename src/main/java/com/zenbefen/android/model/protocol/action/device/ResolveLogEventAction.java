/*
 * Sends a resolve request for one log event of a device under code 149, with an optional comment.
 * The JSON body holds deviceId and logEventId and adds resolveComment only when one is given. The
 * event id and comment are also kept in fields and parcelled after the superclass state.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.google.gson.JsonObject;

public class ResolveLogEventAction extends DeviceServerAction {

    public static final Parcelable.Creator<ResolveLogEventAction> CREATOR = new Parcelable.Creator<ResolveLogEventAction>() {
        @Override
        public ResolveLogEventAction createFromParcel(Parcel source) {
            return new ResolveLogEventAction(source);
        }

        @Override
        public ResolveLogEventAction[] newArray(int size) {
            return new ResolveLogEventAction[size];
        }
    };
    private final long logEventId;
    private final String resolveComment;

    public long getLogEventId() {
        return logEventId;
    }

    public String getResolveComment() {
        return resolveComment;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The long and the string are read back in this same order in the Parcel constructor. A
        // null comment is written as a null string and restored as null.
        dest.writeLong(this.logEventId);
        dest.writeString(this.resolveComment);
    }

    public ResolveLogEventAction(int deviceId, long logEventId, String resolveComment) {
        super((short) 149, deviceId);

        this.logEventId = logEventId;
        this.resolveComment = resolveComment;

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("logEventId", logEventId);
        // A null comment omits the key, so ResolveLogEventAction(3, 10L, null) sends
        // {"deviceId":3,"logEventId":10}.
        if (resolveComment != null) {
            jsonObject.addProperty("resolveComment", resolveComment);
        }
        setBody(jsonObject.toString());
    }

    private ResolveLogEventAction(Parcel in) {
        super(in);
        this.logEventId = in.readLong();
        this.resolveComment = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
