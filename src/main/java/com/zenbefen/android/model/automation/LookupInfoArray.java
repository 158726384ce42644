/*
 * Maps device ids to their lookup info in a long-keyed sparse array and lets the map travel
 * through a Parcel. getDataStreamForAutomation goes from a device entry down to one of its data
 * streams. The Parcelable part writes keys and values as two parallel arrays, and the private
 * constructor reads them back in that same order.
 */
package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.LongSparseArray;

public class LookupInfoArray extends LongSparseArray<LookupInfoDTO> implements Parcelable {

    public LookupInfoArray() {
        super();
    }

    /**
     * The int device id widens to the long key. Returns null when the device has no entry,
     * otherwise whatever that device's stream container holds for the stream id.
     */
    public DataStreamForAutomationDTO getDataStreamForAutomation(int deviceId, int dataStreamId) {
        LookupInfoDTO lookupInfo = get(deviceId);
        return lookupInfo == null ? null : lookupInfo.getDataStreamsInfo().get(dataStreamId);
    }

    ///////////////////////////////////////////////////////////
    //  Parcelable
    ///////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        final int len = size();

        long[] keys = new long[len];
        LookupInfoDTO[] info = new LookupInfoDTO[len];

        // Index i of keys and info always belong together, because both arrays are filled in the
        // sparse array's own index order.
        for (int i = 0; i < len; i++) {
            keys[i] = keyAt(i);
            info[i] = valueAt(i);
        }
        // Keys go before values because the Parcel constructor reads them in that order. If either
        // array reads back as null, the map stays empty.
        dest.writeLongArray(keys);
        dest.writeTypedArray(info, flags);
    }

    private LookupInfoArray(Parcel in) {
        super();

        long[] keys = in.createLongArray();
        LookupInfoDTO[] info = in.createTypedArray(LookupInfoDTO.CREATOR);

        if (keys != null && info != null) {
            int size = keys.length;
            for (int i = 0; i < size; i++) {
                put(keys[i], info[i]);
            }
        }
    }

    public static final Parcelable.Creator<LookupInfoArray> CREATOR = new Parcelable.Creator<LookupInfoArray>() {
        public LookupInfoArray createFromParcel(Parcel in) {
            return new LookupInfoArray(in);
        }

        public LookupInfoArray[] newArray(int size) {
            return new LookupInfoArray[size];
        }
    };
}
