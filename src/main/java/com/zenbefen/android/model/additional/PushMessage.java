/*
 * Builds a push payload from a string key/value map and moves it between components as a
 * Parcelable. The map constructor reads the keys title, message, mode, name, deviceId, orgId,
 * userId and automationId. It passes 0 as the fallback when parsing each id, and it resolves mode
 * through PushMode.get. isValid checks only the message text. writeToParcel and the Parcel
 * constructor must keep the same field order, and mode is stored by its ordinal.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Map;

import util.NumberParser;

public class PushMessage implements Parcelable {

    private final String title;
    private final String message;
    private final PushMode mode;
    private final String channelName;
    private final int orgId;
    private final int deviceId;
    private final int userId;
    private final int automationId;

    public PushMessage(Map<String, String> data) {
        this.title = data.get("title");
        this.message = data.get("message");

        // PushMode.get matches names case-insensitively and returns DEVICES for null or unknown
        // text, so mode is never null after this constructor.
        this.mode = PushMode.get(data.get("mode"));
        // The channel name comes from the key "name", not "channelName".
        this.channelName = data.get("name");

        this.deviceId = NumberParser.parseOrDefault(data.get("deviceId"), 0);
        this.orgId = NumberParser.parseOrDefault(data.get("orgId"), 0);
        this.userId = NumberParser.parseOrDefault(data.get("userId"), 0);
        this.automationId = NumberParser.parseOrDefault(data.get("automationId"), 0);
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /**
     * A null or empty message makes the push invalid; title, mode and the ids are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(message);
    }

    public PushMode getMode() {
        return mode;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getOrgId() {
        return orgId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getUserId() {
        return userId;
    }

    public int getAutomationId() {
        return automationId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PushMessage that = (PushMessage) o;
        if (orgId != that.orgId) return false;
        if (deviceId != that.deviceId) return false;
        if (userId != that.userId) return false;
        if (automationId != that.automationId) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        if (mode != that.mode) return false;
        return channelName != null ? channelName.equals(that.channelName) : that.channelName == null;
    }

    @Override
    public int hashCode() {
        // Uses the title and the four ids but leaves out message, mode and channelName. Objects
        // equal under equals still get equal hashes, because equals also compares every field used
        // here.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + orgId;
        result = 31 * result + deviceId;
        result = 31 * result + userId;
        result = 31 * result + automationId;
        return result;
    }

    @Override
    public String toString() {
        return "PushMessage{" +
                "title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", mode=" + mode +
                ", channelName='" + channelName + '\'' +
                ", orgId=" + orgId +
                ", deviceId=" + deviceId +
                ", userId=" + userId +
                ", automationId=" + automationId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.message);
        // mode is written as its ordinal, or -1 for null. Reordering or inserting PushMode
        // constants would change what an existing parcel decodes to.
        dest.writeInt(this.mode == null ? -1 : this.mode.ordinal());
        dest.writeString(this.channelName);
        dest.writeInt(this.orgId);
        dest.writeInt(this.deviceId);
        dest.writeInt(this.userId);
        dest.writeInt(this.automationId);
    }

    private PushMessage(Parcel in) {
        this.title = in.readString();
        this.message = in.readString();
        int tmpMode = in.readInt();
        // -1 maps back to null. Any other value indexes PushMode.values(), so it must be a valid
        // ordinal.
        this.mode = tmpMode == -1 ? null : PushMode.values()[tmpMode];
        this.channelName = in.readString();
        this.orgId = in.readInt();
        this.deviceId = in.readInt();
        this.userId = in.readInt();
        this.automationId = in.readInt();
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

}
