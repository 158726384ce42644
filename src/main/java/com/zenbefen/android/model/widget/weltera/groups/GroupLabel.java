/*
 * A Label that also carries a data stream and an aggregation function, defaulting to AVG, for use
 * in group templates. copy, equals and the parcel methods first handle the Label base and then
 * these two fields. In a parcel, the aggregation is stored as its enum ordinal, with -1 standing
 * for null.
 */
package com.zenbefen.android.model.widget.weltera.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.widget.weltera.Label;
import com.zenbefen.android.model.widget.displays.supergraph.AggregationFunction;

import serialization.FieldName;

import java.util.Objects;

public final class GroupLabel extends Label {

    private DataStream dataStream = new DataStream();

    @FieldName("aggregationFunctionType")
    private AggregationFunction aggregation = AggregationFunction.AVG;

    public GroupLabel() {
        super();
    }

    @Override
    public void copy(Label source) {
        super.copy(source);

        // When the source is a plain Label, only the base fields are copied and the data stream
        // and aggregation stay as they were.
        if (source instanceof GroupLabel) {
            GroupLabel groupLabel = (GroupLabel) source;

            this.dataStream.set(groupLabel.dataStream);
            this.aggregation = groupLabel.aggregation;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GroupLabel that = (GroupLabel) o;

        // Enum values are compared with ==, which also matches two null aggregations.
        return Objects.equals(dataStream, that.dataStream) && aggregation == that.aggregation;
    }

    public AggregationFunction getAggregation() {
        return aggregation;
    }

    /**
     * There is no setter for the data stream; callers edit the returned object in place.
     */
    public DataStream getDataStream() {
        return dataStream;
    }

    public void setAggregation(AggregationFunction aggregation) {
        this.aggregation = aggregation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.dataStream, flags);
        // The ordinal ties the parcel to the enum's declaration order, so writer and reader must
        // use the same AggregationFunction ordering.
        dest.writeInt(this.aggregation == null ? -1 : this.aggregation.ordinal());
    }

    protected GroupLabel(Parcel in) {
        super(in);
        this.dataStream = in.readParcelable(DataStream.class.getClassLoader());
        int tmpAggregation = in.readInt();
        // A stored -1 becomes null again. Any other value must be a valid index into values(), or
        // ArrayIndexOutOfBoundsException is thrown.
        this.aggregation = tmpAggregation == -1 ? null : AggregationFunction.values()[tmpAggregation];
    }

    public static final Parcelable.Creator<GroupLabel> CREATOR = new Parcelable.Creator<GroupLabel>() {
        @Override
        public GroupLabel createFromParcel(Parcel source) {
            return new GroupLabel(source);
        }

        @Override
        public GroupLabel[] newArray(int size) {
            return new GroupLabel[size];
        }
    };
}
