/*
 * Holds one group's id, template id, member device ids and two DataStream arrays, one for viewing
 * and one for control, and moves them between instances and Android parcels. copy takes a full
 * snapshot of another Group. copyValue refreshes only live state, which is offline ids and stream
 * values. Both reuse the existing DataStream objects whenever the array lengths match. equals and
 * hashCode use only id, templateId and deviceIds, and the parcel form leaves out offlineDeviceIds.
 */
package com.zenbefen.android.model.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.widget.displays.supergraph.AggregationFunction;

import java.util.Arrays;

import org.apache.commons.lang3.a_2;

public class Group implements Parcelable {

    private int id;

    private int templateId;
    private int[] deviceIds = new int[0];
    private DataStream[] controlDataStreams;
    private DataStream[] viewDataStreams;

    // do not persist
    private transient int[] offlineDeviceIds = new int[0];

    private String name;

    /**
     * Both stream arrays start as DataStream.EMPTY so copy and copyValue can read their lengths
     * without a null check.
     */
    public Group() {
        controlDataStreams = viewDataStreams = DataStream.EMPTY;
    }

    /**
     * Builds the given number of view and control streams, each a fresh DataStream set to AVG
     * aggregation; for example, (2, 1) gives two view streams and one control stream. A negative
     * count throws NegativeArraySizeException.
     */
    public Group(int dataStreamViewCount, int dataStreamControlCount) {
        controlDataStreams = viewDataStreams = DataStream.EMPTY;

        viewDataStreams = new DataStream[dataStreamViewCount];
        for (int i = 0; i < dataStreamViewCount; i++) {
            viewDataStreams[i] = new DataStream();
            viewDataStreams[i].setAggregationFunction(AggregationFunction.AVG);
        }

        controlDataStreams = new DataStream[dataStreamControlCount];
        for (int i = 0; i < dataStreamControlCount; i++) {
            controlDataStreams[i] = new DataStream();
            controlDataStreams[i].setAggregationFunction(AggregationFunction.AVG);
        }
    }

    /**
     * Copies identity, device ids and both stream arrays from group. When an array's length
     * matches, each existing DataStream is updated in place with set, so the same stream objects
     * stay in use. When the lengths differ, the array is replaced by new DataStream copies; for
     * example, 3 local streams against 2 in group gives a fresh two-element array.
     */
    public void copy(Group group) {
        id = group.id;
        name = group.name;
        templateId = group.templateId;
        deviceIds = a_2.h(group.deviceIds);
        offlineDeviceIds = a_2.h(group.offlineDeviceIds);

        int size = group.viewDataStreams.length;
        if (viewDataStreams.length != size) {
            viewDataStreams = new DataStream[size];
            for (int i = 0; i < size; i++) {
                viewDataStreams[i] = new DataStream(group.viewDataStreams[i]);
            }
        } else {
            for (int i = 0; i < size; i++) {
                viewDataStreams[i].set(group.viewDataStreams[i]);
            }
        }

        size = group.controlDataStreams.length;
        if (controlDataStreams.length != size) {
            controlDataStreams = new DataStream[size];
            for (int i = 0; i < size; i++) {
                controlDataStreams[i] = new DataStream(group.controlDataStreams[i]);
            }
        } else {
            for (int i = 0; i < size; i++) {
                controlDataStreams[i].set(group.controlDataStreams[i]);
            }
        }
    }

    /**
     * Refreshes only offlineDeviceIds and each stream's value, leaving id, name, templateId and
     * deviceIds as they are. If a stream array's length differs from group's, it is rebuilt with
     * the copy constructor and each value is then set explicitly.
     */
    public void copyValue(Group group) {
        offlineDeviceIds = a_2.h(group.offlineDeviceIds);
        // set value
        int size = group.viewDataStreams.length;
        if (viewDataStreams.length != size) {
            viewDataStreams = new DataStream[size];
            for (int i = 0; i < size; i++) {
                viewDataStreams[i] = new DataStream(group.viewDataStreams[i]);
                viewDataStreams[i].setValue(group.viewDataStreams[i].getValue());
            }
        } else {
            for (int i = 0; i < size; i++) {
                viewDataStreams[i].setValue(group.viewDataStreams[i].getValue());
            }
        }

        size = group.controlDataStreams.length;
        if (controlDataStreams.length != size) {
            controlDataStreams = new DataStream[size];
            for (int i = 0; i < size; i++) {
                controlDataStreams[i] = new DataStream(group.controlDataStreams[i]);
                controlDataStreams[i].setValue(group.controlDataStreams[i].getValue());
            }
        } else {
            for (int i = 0; i < size; i++) {
                controlDataStreams[i].setValue(group.controlDataStreams[i].getValue());
            }
        }
    }

    public DataStream[] getControlDataStreams() {
        return controlDataStreams;
    }

    public int[] getDeviceIds() {
        return deviceIds;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int[] getOfflineDeviceIds() {
        return offlineDeviceIds;
    }

    public int getTemplateId() {
        return templateId;
    }

    public DataStream[] getViewDataStreams() {
        return viewDataStreams;
    }

    /**
     * Stores the passed array itself, so later changes to it show through getDeviceIds, equals and
     * hashCode.
     */
    public void setDeviceIds(int[] deviceIds) {
        this.deviceIds = deviceIds;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfflineDeviceIds(int[] offlineDeviceIds) {
        this.offlineDeviceIds = offlineDeviceIds;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    @Override
    public String toString() {
        return "Group{" +
                "id=" + id +
                ", templateId=" + templateId +
                ", deviceIds=" + Arrays.toString(deviceIds) +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Groups are equal when id, templateId and the contents of deviceIds match, while name and
     * streams are ignored. hashCode uses the same three fields, so equal groups hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Group group = (Group) o;

        if (id != group.id) {
            return false;
        }
        if (templateId != group.templateId) {
            return false;
        }
        return Arrays.equals(deviceIds, group.deviceIds);
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + templateId;
        result = 31 * result + Arrays.hashCode(deviceIds);
        return result;
    }

    /**
     * Starts from DataStream.EMPTY so copy finds non-null arrays to compare, then takes a full
     * copy of source.
     */
    public Group(Group source) {
        controlDataStreams = viewDataStreams = DataStream.EMPTY;
        copy(source);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and changing one side alone
     * misreads every later field. offlineDeviceIds is not in the parcel, so it keeps its initial
     * empty array.
     */
    protected Group(Parcel in) {
        this.id = in.readInt();
        this.templateId = in.readInt();
        this.deviceIds = in.createIntArray();
        this.controlDataStreams = in.createTypedArray(DataStream.CREATOR);
        this.viewDataStreams = in.createTypedArray(DataStream.CREATOR);
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.templateId);
        dest.writeIntArray(this.deviceIds);
        dest.writeTypedArray(this.controlDataStreams, flags);
        dest.writeTypedArray(this.viewDataStreams, flags);
        dest.writeString(this.name);
    }

    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
