/*
 * Holds one device's tile state (ids, name, status, icon, creation time, disabled flag and an
 * array of DataStream) and moves that state between instances and across a Parcel. Identity for
 * equals and hashCode rests only on deviceId and templateId, so two tiles with the same pair count
 * as the same tile whatever their other state. copy overwrites everything, identity included, with
 * freshly built DataStream objects. copyValue keeps identity and, when the array lengths match,
 * writes values into the streams this tile already holds. writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.zenbefen.android.model.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.enums.Status;

import java.util.Arrays;
import java.util.Collection;

/**
 * Model of a device item or device tile.
 */
public class Tile implements Parcelable {

    /* Device id */
    private int deviceId;
    /* Tile template id */
    private int templateId;

    /* Name of device */
    private String deviceName;

    /**
     * May be null; writeToParcel encodes null as -1 and the Parcel constructor turns -1 back into
     * null.
     */
    private Status status;

    /* Icon name */
    private String iconName;

    /* Created at timestamp */
    private long createdAt;

    /* Whether device is disabled or not */
    private boolean isDisabled;

    /* Array of datastreams */
    private DataStream[] dataStreams = DataStream.EMPTY;

    public Tile(int deviceId, int templateId) {
        this.deviceId = deviceId;
        this.templateId = templateId;
    }

    /**
     * Linear scan that matches on deviceId alone, ignoring templateId, and returns the first hit.
     * It returns null for an empty collection or when no tile matches.
     */
    public static Tile find(Collection<Tile> tiles, int deviceId) {
        for (Tile tile : tiles) {
            if (tile.getDeviceId() == deviceId) {
                return tile;
            }
        }
        return null;
    }

    /**
     * Copy state from another tile
     *
     * @param from tile to copy state from
     */
    public void copy(Tile from) {
        this.deviceId = from.deviceId;
        this.templateId = from.templateId;

        this.status = from.status;
        this.deviceName = from.deviceName;

        this.iconName = from.iconName;
        this.isDisabled = from.isDisabled;
        this.createdAt = from.createdAt;

        // Each source stream is passed to the DataStream constructor, so the two tiles do not
        // share stream objects, and this tile's array takes the source's length.
        DataStream[] dataStreams = from.dataStreams;
        int size = dataStreams.length;
        this.dataStreams = new DataStream[size];
        for (int i = 0; i < size; i++) {
            this.dataStreams[i] = new DataStream(dataStreams[i]);
        }
    }

    /**
     * Copies current values from tile to tile
     *
     * @param from tile to copy values from
     */
    public void copyValue(Tile from) {
        this.status = from.status;
        this.deviceName = from.deviceName;

        this.iconName = from.iconName;
        this.isDisabled = from.isDisabled;
        this.createdAt = from.createdAt;

        DataStream[] datastreams = from.dataStreams;
        int len = datastreams.length;
        DataStream[] myDatastreams = this.dataStreams;
        // Lengths differ (for example 2 here and 3 in the source), so a new array of 3 copied
        // streams replaces the old one. With equal lengths the existing objects are kept and only
        // setValue is called on each.
        if (myDatastreams.length != len) {
            myDatastreams = new DataStream[len];
            this.dataStreams = myDatastreams;
            for (int i = 0; i < len; i++) {
                myDatastreams[i] = new DataStream(datastreams[i]);
                // The value is also set explicitly after constructing the copy.
                myDatastreams[i].setValue(datastreams[i].getValue());
            }
        } else {
            for (int i = 0; i < len; i++) {
                myDatastreams[i].setValue(datastreams[i].getValue());
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Tile tile = (Tile) o;
        // Only the two ids take part; name, status and streams are ignored, which matches
        // hashCode.
        return deviceId == tile.deviceId && templateId == tile.templateId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public DataStream[] getDataStreams() {
        return dataStreams;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Returns null when the array is null or empty.
     */
    public DataStream getFirstDataStream() {
        if (dataStreams != null && dataStreams.length > 0) {
            return dataStreams[0];
        }

        return null;
    }

    public String getIconName() {
        return iconName;
    }

    public Status getStatus() {
        return status;
    }

    public int getTemplateId() {
        return templateId;
    }

    @Override
    public int hashCode() {
        // For example, deviceId 2 and templateId 5 give 31 * 2 + 5 = 67.
        return 31 * deviceId + templateId;
    }

    public boolean isEnabled() {
        return !isDisabled;
    }

    public boolean isOnline() {
        return status == Status.ONLINE;
    }

    public void setDataStreams(DataStream[] dataStreams) {
        this.dataStreams = dataStreams;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Tile{" +
                "deviceId=" + deviceId +
                ", templateId=" + templateId +
                ", deviceName='" + deviceName + '\'' +
                ", status=" + status +
                ", iconName='" + iconName + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", isDisabled=" + isDisabled +
                ", dataStreams=" + Arrays.toString(dataStreams) +
                '}';
    }

    /* ********************************************** Parcelable ********************************************** */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceId);
        dest.writeInt(templateId);

        dest.writeString(this.deviceName);
        // Writes the ordinal, which the reader uses as an index into Status.values(). Both sides
        // must therefore see the same order of Status constants.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());

        dest.writeString(this.iconName);

        dest.writeLong(this.createdAt);
        dest.writeByte(this.isDisabled ? (byte) 1 : (byte) 0);

        // Streams are written last; the Parcel constructor reads them last through
        // DataStream.CREATOR.
        dest.writeTypedArray(this.dataStreams, flags);
    }

    public Tile() {
    }

    /**
     * Delegates to copy, so the new tile gets its own DataStream objects.
     */
    public Tile(Tile tile) {
        copy(tile);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Any mismatch would shift every
     * later read.
     */
    protected Tile(Parcel in) {
        this.deviceId = in.readInt();
        this.templateId = in.readInt();

        this.deviceName = in.readString();
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];

        this.iconName = in.readString();

        this.createdAt = in.readLong();
        this.isDisabled = in.readByte() != 0;

        this.dataStreams = in.createTypedArray(DataStream.CREATOR);
    }

    public static final Parcelable.Creator<Tile> CREATOR = new Parcelable.Creator<Tile>() {
        @Override
        public Tile createFromParcel(Parcel source) {
            return new Tile(source);
        }

        @Override
        public Tile[] newArray(int size) {
            return new Tile[size];
        }
    };

}
