/*
 * Holds an ID3 URL link frame: a frame id, an optional description and a URL. Equality and hashing
 * use all three fields. The parcel form writes id, description and url in the order the Parcel
 * constructor reads them, and the id is passed on to the superclass.
 */
package id3;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.media3.common.util.Util;
import androidx.media3.extractor.metadata.id3.Id3Frame;

public final class UrlFrame extends Id3Frame {
    public static final Parcelable.Creator<UrlFrame> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new UrlFrame(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new UrlFrame[size];
        }
    };
    public final String description;
    public final String url;

    public UrlFrame(String id, String description, String url) {
        super(id);
        this.description = description;
        this.url = url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || UrlFrame.class != obj.getClass()) {
            return false;
        }
        UrlFrame urlFrame = (UrlFrame) obj;
        // id is dereferenced directly, so it must be non-null here. Description and url are
        // compared null-safely.
        return this.id.equals(urlFrame.id) && Util.areEqual(this.description, urlFrame.description) && Util.areEqual(this.url, urlFrame.url);
    }

    @Override
    public int hashCode() {
        String description = this.description;
        // Uses the same 17-then-31 pattern: (527 + id hash) * 31 + description hash, all times 31,
        // plus the url hash. Null fields count as 0.
        int hashCode = (((527 + this.id.hashCode()) * 31) + (description != null ? description.hashCode() : 0)) * 31;
        String url = this.url;
        return hashCode + (url != null ? url.hashCode() : 0);
    }

    @Override
    public String toString() {
        // The description is left out; only the id and URL are shown.
        return this.id + ": url=" + this.url;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order must match the reading order in UrlFrame(Parcel). Changing one without
        // the other shifts every field read.
        parcel.writeString(this.id);
        parcel.writeString(this.description);
        parcel.writeString(this.url);
    }

    UrlFrame(Parcel parcel) {
        super(Util.castNonNull(parcel.readString()));
        // Description is read as is and may come back null; id and url go through Util.castNonNull.
        this.description = parcel.readString();
        this.url = Util.castNonNull(parcel.readString());
    }
}
