/*
 * Parcelable pair of public strings, alias and label, written and read in that order. The copy
 * constructor takes both values from another instance.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Alias name and label.
 */
public class AliasNameAndLabel implements Parcelable {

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
    /**
     * Public and mutable, and either field may be null; Parcel.writeString accepts null.
     */
    public String alias;
    public String label;

    public AliasNameAndLabel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alias);
        dest.writeString(label);
    }

    private AliasNameAndLabel(Parcel in) {
        this.alias = in.readString();
        this.label = in.readString();
    }

    /**
     * obj must be non-null; both string references are taken as they are.
     */
    public AliasNameAndLabel(AliasNameAndLabel obj) {
        this.alias = obj.alias;
        this.label = obj.label;
    }
}
