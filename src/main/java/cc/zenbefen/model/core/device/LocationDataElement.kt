/*
 * One timestamped longitude/latitude sample that can be written to and read from a Parcel.
 * writeToParcel and CREATOR use the same order: ts as a long, then longitude and latitude as
 * floats.
 */
package cc.zenbefen.model.core.device

import android.os.Parcel
import android.os.Parcelable

data class LocationDataElement(
    val ts: Long,
    val longitude: Float,
    val latitude: Float
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocationDataElement) return false

        if (ts != other.ts) return false
        // Float.compareTo treats NaN as equal to NaN and separates 0.0f from -0.0f, which agrees
        // with toBits in hashCode.
        if (longitude.compareTo(other.longitude) != 0) return false
        if (latitude.compareTo(other.latitude) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ts.hashCode()
        result = 31 * result + longitude.toBits()
        result = 31 * result + latitude.toBits()
        return result
    }

    override fun toString(): String {
        return "LocationDataElement(" +
                "ts=$ts, " +
                "longitude=$longitude, " +
                "latitude=$latitude" +
                ")"
    }

    /**
     * This order (long, float, float) must match the reads in CREATOR.createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(ts)
        out.writeFloat(longitude)
        out.writeFloat(latitude)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationDataElement> {
            override fun createFromParcel(parcel: Parcel): LocationDataElement {
                return LocationDataElement(
                    ts = parcel.readLong(),
                    longitude = parcel.readFloat(),
                    latitude = parcel.readFloat()
                )
            }

            override fun newArray(size: Int): Array<LocationDataElement?> {
                return arrayOfNulls(size)
            }
        }
    }
}
