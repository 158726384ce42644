/*
 * Extends TemplateLabel with a data stream and an aggregation function, which defaults to AVG, for
 * use as one label of a group template. Gson stores the aggregation under the JSON name
 * aggregationFunctionType. The Parcel path writes the base label first and then these two fields,
 * so the private Parcel constructor, reached through CREATOR, must read them back in that order.
 */
package cc.zenbefen.model.core.widget.weltera.groups;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.widget.weltera.TemplateLabel;
import cc.zenbefen.model.core.widget.displays.supergraph.AggregationFunction;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class GroupTemplateLabel extends TemplateLabel {

    public static final Parcelable.Creator<GroupTemplateLabel> CREATOR = new Parcelable.Creator<GroupTemplateLabel>() {
        public GroupTemplateLabel createFromParcel(Parcel source) {
            return new GroupTemplateLabel(source);
        }

        public GroupTemplateLabel[] newArray(int size) {
            return new GroupTemplateLabel[size];
        }
    };

    private DataStream dataStream = new DataStream();

    @SerializedName("aggregationFunctionType")
    private AggregationFunction aggregation = AggregationFunction.AVG;


    public GroupTemplateLabel() {
    }

    public GroupTemplateLabel(GroupTemplateLabel value) {
        super(value);
        this.dataStream.set(value.dataStream);
        this.aggregation = value.aggregation;
    }

    /**
     * The aggregation travels as its ordinal, with -1 for null: -1 reads back as null, and any
     * other value indexes AggregationFunction.values(), so writer and reader must see the same
     * constant order.
     */
    private GroupTemplateLabel(Parcel in) {
        super(in);
        dataStream = in.readParcelable(DataStream.class.getClassLoader());
        int tmpAggregation = in.readInt();
        this.aggregation = tmpAggregation == -1 ? null : AggregationFunction.values()[tmpAggregation];
    }

    @Override
    public void copy(TemplateLabel value) {
        // Base label fields are always copied; the stream and aggregation change only when the
        // source is also a GroupTemplateLabel, and the stream is written into this label's own
        // DataStream.
        super.copy(value);
        if (value instanceof GroupTemplateLabel) {
            GroupTemplateLabel tileTemplateLabel = (GroupTemplateLabel) value;
            this.dataStream.set(tileTemplateLabel.dataStream);
            this.aggregation = tileTemplateLabel.aggregation;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AggregationFunction getAggregation() {
        return aggregation;
    }

    public void setAggregation(AggregationFunction aggregation) {
        this.aggregation = aggregation;
    }

    public DataStream getDataStream() {
        return dataStream;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        GroupTemplateLabel that = (GroupTemplateLabel) o;
        return Objects.equals(dataStream, that.dataStream) &&
                aggregation == that.aggregation;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.dataStream, flags);
        dest.writeInt(this.aggregation == null ? -1 : this.aggregation.ordinal());
    }
}
