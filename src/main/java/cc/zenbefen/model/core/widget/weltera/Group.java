/*
 * Holds one device group built from a template: its ids, name, a control and a view array of data
 * streams, and a transient list of devices counted as offline. copy takes every field from another
 * group, and copyValue takes only values; both reuse the existing DataStream objects when array
 * lengths match. The static helpers copy whole collections through the copy constructor. setValue
 * writes a value into every stream on a given pin, and updateOfflineDeviceIds tracks device
 * status. Groups travel as Android Parcels in one field order, which writeToParcel and the Parcel
 * constructor must share.
 */
package cc.zenbefen.model.core.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.DataType;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.enums.Status;
import cc.zenbefen.model.core.widget.displays.supergraph.AggregationFunction;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public class Group implements Parcelable {

    private int id;
    private long templateId;
    /**
     * Defaults to empty, so a group from the no-arg constructor has no devices and
     * updateOfflineDeviceIds returns false for every id.
     */
    private int[] deviceIds = new int[0];
    private String name;
    /**
     * Both stream arrays default to the same shared DataStream.EMPTY object, not a fresh array per
     * group.
     */
    private DataStream[] controlDataStreams = DataStream.EMPTY;
    private DataStream[] viewDataStreams = DataStream.EMPTY;
    /**
     * Not written to the parcel, so a group read back from a Parcel starts with no offline
     * devices; transient also keeps it out of Java serialization and default Gson output.
     */
    transient private int[] offlineDeviceIds = new int[0];

    public Group() {
    }

    protected Group(Parcel in) {
        id = in.readInt();
        templateId = in.readLong();
        deviceIds = in.createIntArray();
        name = in.readString();

        // A count of -1, written for a null array, or 0 leaves the field at DataStream.EMPTY, so a
        // null array sent through a parcel comes back as that default, not null.
        int controlDataStreamsSize = in.readInt();
        if (controlDataStreamsSize > 0) {
            controlDataStreams = new DataStream[controlDataStreamsSize];
            for (int i = 0; i < controlDataStreamsSize; i++) {
                controlDataStreams[i] = in.readParcelable(DataStream.class.getClassLoader());
            }
        }

        int viewDataStreamSize = in.readInt();
        if (viewDataStreamSize > 0) {
            viewDataStreams = new DataStream[viewDataStreamSize];
            for (int i = 0; i < viewDataStreamSize; i++) {
                viewDataStreams[i] = in.readParcelable(DataStream.class.getClassLoader());
            }
        }
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    /**
     * Fills both arrays with new DataStream objects, each set to AVG aggregation; for example (2,
     * 1) gives two view streams and one control stream. A negative count throws
     * NegativeArraySizeException.
     */
    public Group(int viewDataStreamCount, int controlDataStreamsCount) {
        viewDataStreams = new DataStream[viewDataStreamCount];
        for (int i = 0; i < viewDataStreamCount; i++) {
            viewDataStreams[i] = new DataStream();
            viewDataStreams[i].setAggregationFunction(AggregationFunction.AVG);
        }
        controlDataStreams = new DataStream[controlDataStreamsCount];
        for (int i = 0; i < controlDataStreamsCount; i++) {
            controlDataStreams[i] = new DataStream();
            controlDataStreams[i].setAggregationFunction(AggregationFunction.AVG);
        }
    }

    /**
     * Stores both arrays by reference, so later changes the caller makes to them show up in this
     * group.
     */
    public Group(DataStream[] viewDataStreams, DataStream[] controlDataStreams) {
        DataType[] types = DataStream.DEFAULT_VIRTUAL_DS_TYPES;
        this.viewDataStreams = viewDataStreams;
        this.controlDataStreams = controlDataStreams;
    }

    /**
     * Fields start at their defaults before copy overwrites them from otherGroup, so the stream
     * arrays follow copy's length rules against those defaults.
     */
    public Group(Group otherGroup) {
        copy(otherGroup);
    }

    /**
     * Returns a new empty array for null or empty input; otherwise each element goes through the
     * copy constructor, so the result holds no Group objects from the input.
     */
    public static Group[] copy(Group[] other) {
        if (other == null || other.length == 0) {
            return new Group[0];
        }
        return Arrays.stream(other).map(Group::new).toArray(Group[]::new);
    }

    /**
     * Same as copy(Group[]) but for a list; the result keeps the list order.
     */
    public static Group[] copyAsArray(ArrayList<Group> other) {
        if (other == null || other.isEmpty()) {
            return new Group[0];
        }
        return other.stream().map(Group::new).toArray(Group[]::new);
    }

    /**
     * Returns the live array; updateOfflineDeviceIds replaces it with a new array on each change
     * rather than editing it.
     */
    public int[] getOfflineDeviceIds() {
        return offlineDeviceIds;
    }

    public void setOfflineDeviceIds(int[] offlineDeviceIds) {
        this.offlineDeviceIds = offlineDeviceIds;
    }

    /**
     * Returns true if value was changed, false otherwise.
     */
    public boolean updateOfflineDeviceIds(int deviceId, Status status) {
        // Ids not in deviceIds are ignored, and any status other than ONLINE counts as offline.
        // With deviceIds {1, 2}: (2, OFFLINE) turns offline ids {} into {2} and returns true, a
        // repeat returns false, then (2, ONLINE) gives {} and true, and (5, ONLINE) returns false
        // with no change.
        if (!ArrayUtils.contains(deviceIds, deviceId)) {
            return false;
        }
        if (status == Status.ONLINE) {
            if (ArrayUtils.contains(offlineDeviceIds, deviceId)) {
                offlineDeviceIds = ArrayUtils.removeElement(offlineDeviceIds, deviceId);
                return true;
            }
        } else {
            if (!ArrayUtils.contains(offlineDeviceIds, deviceId)) {
                offlineDeviceIds = ArrayUtils.add(offlineDeviceIds, deviceId);
                return true;
            }
        }
        return false;
    }

    /**
     * For each stream array, a length mismatch replaces the array with new DataStream.copy
     * results. Equal lengths keep the existing array and its DataStream objects and call set on
     * each, so code holding those streams sees the new state, while null slots are filled by copy.
     * Example: 2 view streams here and 3 in other build a new 3-slot array; 2 and 2 keep both
     * objects.
     */
    public void copy(Group other) {
        this.id = other.id;
        this.name = other.name;
        this.templateId = other.templateId;
        this.deviceIds = ArrayUtils.clone(other.deviceIds);
        this.offlineDeviceIds = ArrayUtils.clone(other.offlineDeviceIds);

        final int anotherViewDataStreamsCount = other.viewDataStreams.length;
        final int thisViewDataStreamsCount = viewDataStreams.length;
        if (thisViewDataStreamsCount != anotherViewDataStreamsCount) {
            DataStream[] result = new DataStream[anotherViewDataStreamsCount];
            for (int i = 0; i < anotherViewDataStreamsCount; i++) {
                result[i] = DataStream.copy(other.viewDataStreams[i]);
            }
            this.viewDataStreams = result;
        } else {
            //do not create a new instances, copy values only
            for (int i = 0; i < anotherViewDataStreamsCount; i++) {
                if (viewDataStreams[i] == null) {
                    viewDataStreams[i] = DataStream.copy(other.viewDataStreams[i]);
                } else {
                    viewDataStreams[i].set(other.viewDataStreams[i]);
                }
            }
        }


        final int anotherControlDataStreamsCount = other.controlDataStreams.length;
        final int thisControlDataStreamsCount = controlDataStreams.length;
        if (thisControlDataStreamsCount != anotherControlDataStreamsCount) {
            DataStream[] result = new DataStream[anotherControlDataStreamsCount];
            for (int i = 0; i < anotherControlDataStreamsCount; i++) {
                result[i] = DataStream.copy(other.controlDataStreams[i]);
            }
            this.controlDataStreams = result;
        } else {
            //do not create a new instances, copy values only
            for (int i = 0; i < anotherControlDataStreamsCount; i++) {
                if (controlDataStreams[i] == null) {
                    controlDataStreams[i] = DataStream.copy(other.controlDataStreams[i]);
                } else {
                    controlDataStreams[i].set(other.controlDataStreams[i]);
                }
            }
        }
    }

    /**
     * Copies only the offline ids and stream values, leaving id, name, templateId and device ids
     * as they are. On a length mismatch each slot gets new DataStream(other stream) plus its
     * value; with equal lengths only setValue runs, so each slot of this group's arrays must be
     * non-null.
     */
    public void copyValue(Group other) {
        this.offlineDeviceIds = ArrayUtils.clone(other.offlineDeviceIds);

        final int anotherViewDataStreamsCount = other.viewDataStreams.length;
        final int thisViewDataStreamsCount = viewDataStreams.length;
        if (thisViewDataStreamsCount != anotherViewDataStreamsCount) {
            DataStream[] result = new DataStream[anotherViewDataStreamsCount];
            for (int i = 0; i < anotherViewDataStreamsCount; i++) {
                result[i] = new DataStream(other.viewDataStreams[i]);
                result[i].setValue(other.viewDataStreams[i].getValue());
            }
            this.viewDataStreams = result;
        } else {
            //do not create a new instances, copy values only
            for (int i = 0; i < anotherViewDataStreamsCount; i++) {
                viewDataStreams[i].setValue(other.viewDataStreams[i].getValue());
            }
        }

        final int anotherControlDataStreamsCount = other.controlDataStreams.length;
        final int thisControlDataStreamsCount = controlDataStreams.length;
        if (thisControlDataStreamsCount !=anotherControlDataStreamsCount) {
            DataStream[] result = new DataStream[anotherControlDataStreamsCount];
            for (int i = 0; i < anotherControlDataStreamsCount; i++) {
                result[i] = new DataStream(other.controlDataStreams[i]);
                result[i].setValue(other.controlDataStreams[i].getValue());
            }
            this.controlDataStreams = result;
        } else {
            //do not create a new instances, copy values only
            for (int i = 0; i < anotherControlDataStreamsCount; i++) {
                controlDataStreams[i].setValue(other.controlDataStreams[i].getValue());
            }
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    /**
     * Returns the internal array, not a copy; updateOfflineDeviceIds tests membership against it.
     */
    public int[] getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(int[] deviceIds) {
        this.deviceIds = deviceIds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataStream[] getControlDataStreams() {
        return controlDataStreams;
    }

    public DataStream[] getViewDataStreams() {
        return viewDataStreams;
    }

    /**
     * Updates every stream in both arrays with the given pin type and index, not just the first
     * match, and returns true if at least one matched; a control and a view stream on the same pin
     * both get the value.
     */
    public boolean setValue(PinType pinType, int pinIndex, String value) {
        boolean found = false;
        for (DataStream controlDataStream : controlDataStreams) {
            if (controlDataStream.getPinType() == pinType
                    && controlDataStream.getPinIndex() == pinIndex) {
                controlDataStream.setValue(value);
                found = true;
            }
        }
        for (DataStream dataStream : viewDataStreams) {
            if (dataStream.getPinType() == pinType
                    && dataStream.getPinIndex() == pinIndex) {
                dataStream.setValue(value);
                found = true;
            }
        }
        return found;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Streams are compared element by element through DataStream.equals, and the transient
        // offline ids count too, so groups differing only in device status are unequal.
        Group group = (Group) o;
        return id == group.id
                && templateId == group.templateId
                && Arrays.equals(deviceIds, group.deviceIds)
                && Arrays.equals(controlDataStreams, group.controlDataStreams)
                && Arrays.equals(viewDataStreams, group.viewDataStreams)
                && Objects.equals(name, group.name)
                && Arrays.equals(offlineDeviceIds, group.offlineDeviceIds);
    }

    @Override
    public int hashCode() {
        // Uses only id and templateId, both of which equals also compares, so equal groups always
        // share a hash.
        return Objects.hash(id, templateId);
    }

    @Override
    public String toString() {
        // Leaves out the stream arrays and offline ids.
        return "Group{"
                + "id=" + id
                + ", templateId=" + templateId
                + ", deviceIds=" + Arrays.toString(deviceIds)
                + ", name='" + name + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor exactly; a new
        // field has to be added to both.
        dest.writeInt(id);
        dest.writeLong(templateId);
        dest.writeIntArray(deviceIds);
        dest.writeString(name);

        // -1 marks a null array, which the Parcel constructor treats like 0.
        if (controlDataStreams == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(controlDataStreams.length);
            for (DataStream dataStream : controlDataStreams) {
                dest.writeParcelable(dataStream, flags);
            }
        }
        if (viewDataStreams == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(viewDataStreams.length);
            for (DataStream dataStream : viewDataStreams) {
                dest.writeParcelable(dataStream, flags);
            }
        }
    }

}
