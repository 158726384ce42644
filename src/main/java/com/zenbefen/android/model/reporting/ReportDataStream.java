package com.zenbefen.android.model.reporting;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.model.core.enums.PinType;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One pin entry within a report source: pin index, pin type, optional label and a selection flag.
 * Identity rests on pin index and type alone, so the label and the selection state never affect
 * equals or hashCode. It travels between components as a Parcelable, with fields written and read
 * back in a fixed order, and the copy constructor and static copy produce independent entries for
 * editing.
 */
public class ReportDataStream implements Parcelable {

    private static final String DEFAULT_LABEL = "Stream";

    public static final Creator<ReportDataStream> CREATOR = new Creator<ReportDataStream>() {
        @Override
        public ReportDataStream createFromParcel(Parcel parcel) {
            return new ReportDataStream(parcel);
        }

        @Override
        public ReportDataStream[] newArray(int size) {
            return new ReportDataStream[size];
        }
    };


    /**
     * Each entry passes through the copy constructor, so changing the returned entries leaves the
     * source list untouched; a null source list throws.
     */
    public static ArrayList<ReportDataStream> copy(List<ReportDataStream> source) {
        ArrayList<ReportDataStream> target = new ArrayList<>(source.size());
        for (ReportDataStream profileDataStream : source) {
            target.add(new ReportDataStream(profileDataStream));
        }
        return target;
    }

    /**
     * Gson reads and writes this field under the key "pin"; -1 means no pin is chosen, which
     * isPinEmpty reports.
     */
    @SerializedName("pin")
    public int pinIndex = -1;

    public PinType pinType;

    public String label;

    public boolean isSelected;

    public ReportDataStream() {

    }

    public ReportDataStream(int pinIndex, PinType pinType, String label) {
        this.pinIndex = pinIndex;
        this.pinType = pinType;
        this.label = label;
    }

    public ReportDataStream(ReportDataStream source) {
        this.pinIndex = source.pinIndex;
        this.pinType = source.pinType;
        this.label = source.label;
        this.isSelected = source.isSelected;
    }

    /**
     * Two streams with the same index and type are equal even when their labels or selection
     * differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ReportDataStream that = (ReportDataStream) o;

        if (pinIndex != that.pinIndex) {
            return false;
        }
        return pinType == that.pinType;
    }

    /**
     * A non-empty label wins; otherwise index 3 with no type gives "Stream 3", and with a type
     * gives its code character followed by 3, with no space.
     */
    public String getName() {
        if (!TextUtils.isEmpty(label)) {
            return label;
        }
        if (pinType == null) {
            return String.format(Locale.ENGLISH, "%s %d", DEFAULT_LABEL, pinIndex);
        }
        return String.format(Locale.ENGLISH, "%c%d", pinType.code, pinIndex);
    }

    /**
     * Built from the same two fields as equals, so equal streams hash alike.
     */
    @Override
    public int hashCode() {
        int result = pinIndex;
        result = 31 * result + (pinType != null ? pinType.hashCode() : 0);
        return result;
    }

    public boolean isPinEmpty() {
        return pinIndex < 0 || pinType == null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor; a null type is sent as -1 and any other
     * type as its ordinal.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pinIndex);
        dest.writeInt(this.pinType == null ? -1 : this.pinType.ordinal());
        dest.writeString(this.label);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    private ReportDataStream(Parcel in) {
        this.pinIndex = in.readInt();

        int tmpPinType = in.readInt();
        // The ordinal is looked up in PinType.values(), so both sides rely on the same constant
        // order.
        this.pinType = tmpPinType == -1 ? null : PinType.values()[tmpPinType];

        this.label = in.readString();
        this.isSelected = in.readByte() != 0;
    }
}
