/*
 * Sends RESOLVE_LOG_EVENT to mark one device log event as resolved, with an optional comment. The
 * constructor takes ids from the LogEvent and builds a JSON body. That body leaves out deviceId
 * unless it is positive and leaves out the comment when it is null. The log event id and comment
 * are kept as fields and written to the Parcel after the superclass data, in the order the private
 * constructor reads them back.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.model.core.device.LogEvent;

import com.google.gson.JsonObject;

/** @noinspection ALL */
public class ResolveLogEventAction extends DeviceServerAction {

    public static final Parcelable.Creator<ResolveLogEventAction> CREATOR = new Parcelable.Creator<ResolveLogEventAction>() {
        public ResolveLogEventAction createFromParcel(Parcel in) {
            return new ResolveLogEventAction(in);
        }

        public ResolveLogEventAction[] newArray(int size) {
            return new ResolveLogEventAction[size];
        }
    };
    /**
     * Taken from LogEvent.getId(); it is the same value sent as "logEventId", not the "eventId"
     * field.
     */
    private final long logEventId;
    private final String resolveComment;

    public long getLogEventId() {
        return logEventId;
    }

    public String getResolveComment() {
        return resolveComment;
    }

    /**
     * Writes the long before the string, matching the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.logEventId);
        dest.writeString(this.resolveComment);
    }

    public ResolveLogEventAction(LogEvent logEvent, String resolveComment) {
        // logEvent must not be null, because its device id is read before any other step.
        super(Action.RESOLVE_LOG_EVENT, logEvent.getDeviceId());
        this.logEventId = logEvent.getId();
        this.resolveComment = resolveComment;
        JsonObject jsonObject = new JsonObject();
        // A device id of 0 or below leaves "deviceId" out of the body, even though that id is
        // still passed to DeviceServerAction above.
        if (logEvent.getDeviceId() > 0) {
            jsonObject.addProperty("deviceId", logEvent.getDeviceId());
        }
        jsonObject.addProperty("eventId", logEvent.getEventId());
        jsonObject.addProperty("logEventId", logEvent.getId());
        // A null comment leaves the key out entirely; an empty string is still sent as
        // "resolveComment":"".
        if (resolveComment != null) {
            jsonObject.addProperty("resolveComment", resolveComment);
        }
        this.setBody(jsonObject.toString());
    }

    /**
     * readString may return null here, which matches the constructor allowing a null comment.
     */
    private ResolveLogEventAction(Parcel in) {
        super(in);
        this.logEventId = in.readLong();
        this.resolveComment = in.readString();
    }

    /**
     * Returns 0 because nothing parceled here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
