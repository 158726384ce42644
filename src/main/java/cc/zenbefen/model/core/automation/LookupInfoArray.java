/*
 * Maps integer device ids to LookupInfoDTO entries in a SparseArray and makes the whole map
 * Parcelable. writeToParcel flattens the map into a key array followed by a typed value array. The
 * private Parcel constructor, reached through CREATOR, rebuilds the map by pairing the two arrays
 * by position. getDataStreamForAutomation looks up the device entry first and then the stream
 * inside that entry's DataStreamForAutomationArray.
 */
package cc.zenbefen.model.core.automation;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class LookupInfoArray
                                                         extends SparseArray<LookupInfoDTO>
                                                         implements Parcelable {

    public static final Creator<LookupInfoArray> CREATOR =
            new Creator<LookupInfoArray>() {
                @Override
                public LookupInfoArray createFromParcel(Parcel in) {
                    return new LookupInfoArray(in);
                }

                @Override
                public LookupInfoArray[] newArray(int size) {
                    return new LookupInfoArray[size];
                }
            };

    /**
     * Returns null when the device id has no entry; otherwise it returns whatever the entry's
     * data-stream collection yields for dataStreamId.
     */
    public DataStreamForAutomationDTO getDataStreamForAutomation(int deviceId, int dataStreamId) {
        LookupInfoDTO lookupInfoDTO = get(deviceId);
        if (lookupInfoDTO == null) {
            return null;
        }
        return lookupInfoDTO.getDataStreamsInfo().get(dataStreamId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keys and values go into two arrays of equal length, so index i of each describes the
        // same entry; the reading constructor relies on this pairing.
        int size = size();
        int[] keys = new int[size];
        LookupInfoDTO[] array = new LookupInfoDTO[size];

        for (int i = 0; i < size; i++) {
            int key = keyAt(i);
            keys[i] = key;

            LookupInfoDTO lookupInfoDTO = valueAt(i);
            array[i] = lookupInfoDTO;
        }

        dest.writeIntArray(keys);
        dest.writeTypedArray(array, flags);
    }

    public LookupInfoArray() {
    }

    private LookupInfoArray(Parcel in) {
        // Reads in the same order writeToParcel wrote: keys first, then values.
        int[] keys = in.createIntArray();
        LookupInfoDTO[] array = in.createTypedArray(LookupInfoDTO.CREATOR);

        // If either array is null, the map stays empty. The loop indexes the value array by key
        // position, so both arrays must have the same length.
        if (keys != null && array != null) {
            int i = 0;
            for (int deviceId : keys) {
                put(deviceId, array[i]);
                i++;
            }
        }
    }

}
