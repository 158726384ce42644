/*
 * Holds an ID3 PRIV frame: an owner string and a raw byte payload. Instances compare and hash by
 * owner and byte content. They travel through a Parcel as owner then data, the same order the
 * Parcel constructor reads them back.
 */
package id3;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import androidx.media3.common.util.Util;
import androidx.media3.extractor.metadata.id3.Id3Frame;

public final class PrivFrame extends Id3Frame {
    public static final Parcelable.Creator<PrivFrame> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new PrivFrame(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new PrivFrame[size];
        }
    };
    public final byte[] data;
    public final String owner;

    public PrivFrame(String owner, byte[] data) {
        super("PRIV");
        this.owner = owner;
        this.data = data;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || PrivFrame.class != obj.getClass()) {
            return false;
        }
        PrivFrame privFrame = (PrivFrame) obj;
        // The owner is compared null-safely, and Arrays.equals compares the payload byte by byte
        // rather than by reference.
        return Util.areEqual(this.owner, privFrame.owner) && Arrays.equals(this.data, privFrame.data);
    }

    @Override
    public int hashCode() {
        String owner = this.owner;
        // Starts from 17, so 17 * 31 = 527. It then folds in the owner hash (0 when null) and the
        // array content hash, matching the fields equals compares.
        return ((527 + (owner != null ? owner.hashCode() : 0)) * 31) + Arrays.hashCode(this.data);
    }

    @Override
    public String toString() {
        // Only the id and owner are shown; the byte payload is left out.
        return this.id + ": owner=" + this.owner;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.owner);
        parcel.writeByteArray(this.data);
    }

    PrivFrame(Parcel parcel) {
        super("PRIV");
        this.owner = Util.castNonNull(parcel.readString());
        this.data = Util.castNonNull(parcel.createByteArray());
    }
}
