/*
 * Integer-keyed map of DataStreamForAutomationDTO built on SparseArray and made parcelable by
 * splitting it into parallel key and value arrays. putAll merges another array into this one, and
 * incoming values replace existing ones under equal keys.
 */
package cc.zenbefen.model.core.automation;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class DataStreamForAutomationArray extends SparseArray<DataStreamForAutomationDTO> implements Parcelable {

    public void putAll(DataStreamForAutomationArray array) {
        for (int i = 0; i < array.size(); i++) {
            put(array.keyAt(i), array.valueAt(i));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keys and values are copied in index order, so position i in both arrays describes the
        // same entry; the Parcel constructor relies on that pairing.
        int[] keys = new int[size()];
        DataStreamForAutomationDTO[] array = new DataStreamForAutomationDTO[size()];
        for (int i = 0; i < size(); i++) {
            keys[i] = keyAt(i);
            array[i] = valueAt(i);
        }

        dest.writeIntArray(keys);
        dest.writeTypedArray(array, flags);
    }

    public DataStreamForAutomationArray() {
    }

    private DataStreamForAutomationArray(Parcel in) {
        final int[] keys = in.createIntArray();
        final DataStreamForAutomationDTO[] values = in.createTypedArray(DataStreamForAutomationDTO.CREATOR);
        // If either array came back null, the map stays empty. Otherwise each key takes the value
        // at the same position, so values must be at least as long as keys.
        if (keys != null && values != null) {
            int i = 0;
            for (int key : keys) {
                put(key, values[i++]);
            }
        }
    }

    /**
     * Android uses this to rebuild the map, and arrays of it, from a Parcel.
     */
    public static final Parcelable.Creator<DataStreamForAutomationArray> CREATOR = new Parcelable.Creator<DataStreamForAutomationArray>() {
        @Override
        public DataStreamForAutomationArray createFromParcel(Parcel source) {
            return new DataStreamForAutomationArray(source);
        }

        @Override
        public DataStreamForAutomationArray[] newArray(int size) {
            return new DataStreamForAutomationArray[size];
        }
    };
}
