/*
 * A LongSparseArray that maps long keys to data-stream descriptions. It is made Parcelable by
 * writing its keys and its values as two parallel arrays.
 */
package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.LongSparseArray;

public class DataStreamForAutomationArray extends LongSparseArray<DataStreamForAutomationDTO>
        implements Parcelable {

    public DataStreamForAutomationArray() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keys and values are read out by index so the i-th key pairs with the i-th value; for
        // example, entries {5: a, 9: b} are written as [5, 9] and [a, b].
        int count = size();
        long[] keys = new long[count];
        DataStreamForAutomationDTO[] values = new DataStreamForAutomationDTO[count];

        for (int i = 0; i < count; i++) {
            keys[i] = keyAt(i);
            values[i] = valueAt(i);
        }

        dest.writeLongArray(keys);
        dest.writeTypedArray(values, flags);
    }

    private DataStreamForAutomationArray(Parcel in) {
        long[] keys = in.createLongArray();
        DataStreamForAutomationDTO[] values = in.createTypedArray(
                DataStreamForAutomationDTO.CREATOR);
        // If either array is absent the result stays empty. Otherwise keys and values are paired
        // by position, which relies on both arrays having the same length.
        if (keys != null && values != null) {
            int index = 0;
            for (long key : keys) {
                put(key, values[index]);
                index++;
            }
        }
    }

    public static final Creator<DataStreamForAutomationArray> CREATOR = new Creator<DataStreamForAutomationArray>() {
        @Override
        public DataStreamForAutomationArray createFromParcel(Parcel in) {
            return new DataStreamForAutomationArray(in);
        }

        @Override
        public DataStreamForAutomationArray[] newArray(int size) {
            return new DataStreamForAutomationArray[size];
        }
    };

}
