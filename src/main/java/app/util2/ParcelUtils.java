/*
 * Reads and writes a boolean in a Parcel through ParcelCompat; reads must come in the same order
 * as the writes.
 */
package app.util2;

import android.os.Parcel;

import androidx.core.os.ParcelCompat;

public abstract class ParcelUtils {
    public static boolean readBoolean(Parcel parcel) {
        return ParcelCompat.readBoolean(parcel);
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        ParcelCompat.writeBoolean(parcel, value);
    }
}
