/*
 * Holds an alias and a label tied to a numeric data stream id, and passes them between Android
 * components as a Parcelable. The copy constructors build a new instance from an existing one,
 * optionally replacing either the id or the alias while taking the other fields from the source.
 * Parceling writes id, alias, label in that order, and the private parcel constructor must read
 * them back in the same order.
 */
package cc.zenbefen.model.core.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class AliasNameAndLabel implements Parcelable {

    /**
     * The transient modifier keeps this id out of Java serialization, but writeToParcel still
     * writes it, so it survives parceling.
     */
    public transient int dataStreamId;
    public String alias;
    public String label;

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AliasNameAndLabel that = (AliasNameAndLabel) o;
        // Equality needs the id and both strings to match; Objects.equals lets either string be
        // null.
        return dataStreamId == that.dataStreamId &&
                Objects.equals(alias, that.alias) && Objects.equals(label, that.label);
    }

    @Override
    public int hashCode() {
        // Only the id feeds the hash, which stays consistent with equals because equal objects
        // always share an id; entries with the same id but different text still hash alike.
        return dataStreamId;
    }

    @Override
    public String toString() {
        return "AliasNameAndLabel{" +
                "dataStreamId=" + dataStreamId +
                ", alias='" + alias + '\'' +
                ", label='" + label + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dataStreamId);
        dest.writeString(this.alias);
        dest.writeString(this.label);
    }

    public AliasNameAndLabel() {
    }

    /**
     * Builds the copy through the copy constructor rather than Object.clone, so the class needs no
     * Cloneable; the strings are shared, which is harmless because they are immutable.
     */
    @Override
    public AliasNameAndLabel clone() {
        return new AliasNameAndLabel(this);
    }

    /**
     * Copies alias and label from the source but takes the given id, e.g. a source with id 3 and
     * the value 7 gives a copy with id 7.
     */
    public AliasNameAndLabel(AliasNameAndLabel source, int dataStreamId) {
        this.dataStreamId = dataStreamId;
        this.alias = source.alias;
        this.label = source.label;
    }

    /**
     * Takes the id and label from the source but uses the given value as the new alias.
     */
    public AliasNameAndLabel(AliasNameAndLabel source, String value) {
        this.dataStreamId = source.dataStreamId;
        this.alias = value;
        this.label = source.label;
    }

    public AliasNameAndLabel(AliasNameAndLabel source) {
        this.dataStreamId = source.dataStreamId;
        this.alias = source.alias;
        this.label = source.label;
    }

    private AliasNameAndLabel(Parcel in) {
        this.dataStreamId = in.readInt();
        this.alias = in.readString();
        this.label = in.readString();
    }

    public static final Parcelable.Creator<AliasNameAndLabel> CREATOR = new Parcelable.Creator<AliasNameAndLabel>() {
        @Override
        public AliasNameAndLabel createFromParcel(Parcel source) {
            return new AliasNameAndLabel(source);
        }

        @Override
        public AliasNameAndLabel[] newArray(int size) {
            return new AliasNameAndLabel[size];
        }
    };
}
