/*
 * Holds one device's state for a template: ids, status, names, disabled and locked flags, creation
 * time, an array of DataStream values and a lifecycle status. copy, used by the copy constructor
 * and the array helpers, makes a full duplicate with new stream objects that keep the
 * EnumDataStream subtype. copyValue refreshes everything except the two ids and keeps the existing
 * stream objects when the stream count matches. setValue sends an incoming pin value to matching
 * streams, and the Parcel constructor reads fields back in the order writeToParcel writes them.
 */
package cc.zenbefen.model.core.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.EnumDataStream;
import cc.zenbefen.model.core.device.LifecycleStatus;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.enums.Status;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;
import io.gsonfire.annotations.ExcludeByValue;
import app.util2.ParcelUtils;

import java.util.Arrays;
import java.util.Objects;

import java.util.ArrayList;
import java.util.Collection;

public class Tile implements Parcelable {

    private int deviceId;
    private long templateId;
    /**
     * May be null; it travels through a Parcel as -1.
     */
    private Status status;
    private String deviceName;
    private String iconName;
    private long createdAt;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isDisabled = false;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isLocked = false;

    /**
     * Starts as DataStream.EMPTY rather than null. copy and copyValue read the source array's
     * length with no null check, so a source must hold a non-null array.
     */
    private DataStream[] dataStreams = DataStream.EMPTY;

    private LifecycleStatus lifecycleStatus;

    public Tile(int deviceId, long templateId) {
        this.deviceId = deviceId;
        this.templateId = templateId;
    }

    public Tile() {
    }

    protected Tile(Parcel in) {
        this.deviceId = in.readInt();
        this.templateId = in.readLong();
        this.deviceName = in.readString();
        int tmpStatus = in.readInt();
        // A stored -1 means null; any other value is an index into Status.values(), so writer and
        // reader need the same constant order.
        this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
        this.iconName = in.readString();
        this.createdAt = in.readLong();
        this.isDisabled = ParcelUtils.readBoolean(in);
        this.isLocked = ParcelUtils.readBoolean(in);

        // A written -1 (null array) or 0 leaves the field at its initializer, so both come back as
        // DataStream.EMPTY.
        int size = in.readInt();
        if (size > 0) {
            this.dataStreams = new DataStream[size];
            for (int i = 0; i < size; i++) {
                dataStreams[i] = in.readParcelable(DataStream.class.getClassLoader());
            }
        }

        this.lifecycleStatus = in.readParcelable(LifecycleStatus.class.getClassLoader());
    }

    public Tile(Tile another) {
        copy(another);
    }

    /**
     * Null or empty input gives a new empty array. Otherwise each element is copied with
     * Tile(Tile).
     */
    public static Tile[] copy(Tile[] input) {
        // Each element is copied through Tile(Tile), so the returned tiles share no stream objects
        // with the input.
        if (input == null || input.length == 0) {
            return new Tile[0];
        }
        return Arrays.stream(input).map(Tile::new).toArray(Tile[]::new);
    }

    /**
     * Same as copy(Tile[]) but takes a list; null or empty input gives a new empty array.
     */
    public static Tile[] copyAsArray(ArrayList<Tile> input) {
        if (input == null || input.isEmpty()) {
            return new Tile[0];
        }
        return input.stream().map(Tile::new).toArray(Tile[]::new);
    }

    /**
     * Returns the first tile with that deviceId, or null if none matches; the collection itself
     * must not be null.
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
     * Leaves deviceId and templateId unchanged. If this tile has 2 streams and the source has 3, a
     * new 3-element array of copies is built; if both have 2, the existing stream objects are kept
     * and only their values are assigned.
     */
    public void copyValue(Tile tile) {
        this.status = tile.status;
        this.deviceName = tile.deviceName;
        this.iconName = tile.iconName;
        this.isDisabled = tile.isDisabled;
        this.createdAt = tile.createdAt;
        this.isLocked = tile.isLocked;

        DataStream[] sourceDataStreams = tile.dataStreams;
        int size = sourceDataStreams.length;
        if (this.dataStreams.length != size) {
            dataStreams = new DataStream[size];
            for (int i = 0; i < size; i++) {
                // The instanceof check keeps EnumDataStream copies as EnumDataStream.
                if (sourceDataStreams[i] instanceof EnumDataStream) {
                    dataStreams[i] = new EnumDataStream(sourceDataStreams[i]);
                } else {
                    dataStreams[i] = new DataStream(sourceDataStreams[i]);
                }
                // The value is set explicitly from the source after each copy is built.
                dataStreams[i].setValue(sourceDataStreams[i].getValue());
            }
        } else {
            for (int i = 0; i < size; i++) {
                dataStreams[i].setValue(sourceDataStreams[i].getValue());
            }
        }
        // A null lifecycle status stays null; otherwise a new LifecycleStatus is built from the
        // source's.
        this.lifecycleStatus = tile.lifecycleStatus == null ? null : new LifecycleStatus(tile.lifecycleStatus);
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * A negative index or one past the end returns null instead of throwing.
     */
    public DataStream getDataStream(int index) {
        if (index < 0) {
            return null;
        }
        return dataStreams != null && dataStreams.length > index ? dataStreams[index] : null;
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

    public DataStream getFirstDataStream() {
        return dataStreams != null && dataStreams.length > 0 ? dataStreams[0] : null;
    }

    public String getIconName() {
        return iconName;
    }

    public LifecycleStatus getLifecycleStatus() {
        return lifecycleStatus;
    }

    public Status getStatus() {
        return status;
    }

    public long getTemplateId() {
        return templateId;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public boolean isEnabled() {
        return !isDisabled;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isOffline() {
        return status == Status.OFFLINE;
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

    public void setLifecycleStatus(LifecycleStatus lifecycleStatus) {
        this.lifecycleStatus = lifecycleStatus;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setValue(int deviceId, PinType pinType,
                         int pin, String value) {
        // Ignored unless the device id matches this tile.
        if (this.deviceId != deviceId || dataStreams == null) {
            return;
        }

        // Every stream matching both pin index and pin type is updated, so several can receive the
        // same value; null entries are skipped.
        for (DataStream dataStream : dataStreams) {
            if (dataStream == null) {
                continue;
            }
            if (dataStream.getPinIndex() == pin &&
                    dataStream.getPinType() == pinType) {
                dataStream.setValue(value);
            }
        }
    }

    @Override
    public int hashCode() {
        // deviceId, templateId and deviceName are all compared in equals, so equal tiles hash
        // alike.
        return Objects.hash(deviceId, templateId, deviceName);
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
        // Ignores createdAt, isLocked and lifecycleStatus; streams are compared element by element
        // with DataStream.equals.
        return deviceId == tile.deviceId &&
                templateId == tile.templateId
                && isDisabled == tile.isDisabled
                && Objects.equals(deviceName, tile.deviceName)
                && status == tile.status
                && Objects.equals(iconName, tile.iconName)
                && Arrays.equals(dataStreams, tile.dataStreams);
    }

    @Override
    public String toString() {
        return "Tile{"
                + "deviceId=" + deviceId
                + ", templateId=" + templateId
                + ", deviceName='" + deviceName + '\''
                + ", status=" + status
                + ", iconName='" + iconName + '\''
                + ", createdAt='" + createdAt + '\''
                + ", isDisabled=" + isDisabled
                + ", isLocked=" + isLocked
                + ", dataStreams=" + Arrays.toString(dataStreams)
                + ", lifecycleStatus=" + lifecycleStatus
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.deviceId);
        dest.writeLong(this.templateId);
        dest.writeString(this.deviceName);
        // Stores the enum ordinal, or -1 for null, matching the decoding in the Parcel
        // constructor.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeString(this.iconName);
        dest.writeLong(this.createdAt);
        ParcelUtils.writeBoolean(dest, this.isDisabled);
        ParcelUtils.writeBoolean(dest, this.isLocked);

        // A null array is written as -1 with no elements, and the reader turns it into an empty
        // array.
        if (this.dataStreams == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.dataStreams.length);
            for (DataStream dataStream : dataStreams) {
                dest.writeParcelable(dataStream, flags);
            }
        }
        dest.writeParcelable(this.lifecycleStatus, flags);
    }

    /**
     * Unlike copyValue, this also copies both ids and always builds a new stream array.
     */
    public void copy(Tile src) {
        this.deviceId = src.deviceId;
        this.templateId = src.templateId;
        this.status = src.status;
        this.deviceName = src.deviceName;
        this.iconName = src.iconName;
        this.isDisabled = src.isDisabled;
        this.createdAt = src.createdAt;
        this.isLocked = src.isLocked;

        DataStream[] sourceDataStreams = src.dataStreams;
        int size = sourceDataStreams.length;
        this.dataStreams = new DataStream[size];
        for (int i = 0; i < size; i++) {
            if (sourceDataStreams[i] instanceof EnumDataStream) {
                this.dataStreams[i] = new EnumDataStream(sourceDataStreams[i]);
            } else  {
                this.dataStreams[i] = new DataStream(sourceDataStreams[i]);
            }
            // A null source element still gets a DataStream built from it, but its value is set
            // only when the source element is non-null.
            if (sourceDataStreams[i] != null) {
                this.dataStreams[i].setValue(sourceDataStreams[i].getValue());
            }
        }
        this.lifecycleStatus = src.lifecycleStatus == null ? null : new LifecycleStatus(src.lifecycleStatus);
    }

    public static final Creator<Tile> CREATOR = new Creator<Tile>() {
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
