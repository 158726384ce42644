package app.search

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.enums.DocType

data class Empty(
    override val docType: DocType,
    val message: String?
) : SearchResult(docType) {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The DocType is stored by its name, so renaming a constant makes valueOf throw when
        // reading a Parcel that still holds the old name.
        out.writeString(docType.name)
        // message may be null; readString returns it as null.
        out.writeString(message)
    }

    companion object CREATOR : Parcelable.Creator<Empty> {
        override fun createFromParcel(parcel: Parcel): Empty {
            return Empty(
                DocType.valueOf(parcel.readString()!!),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<out Empty?> {
            return arrayOfNulls(size)
        }
    }
}
