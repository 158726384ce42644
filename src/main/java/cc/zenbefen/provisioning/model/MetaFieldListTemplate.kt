/*
 * Pairs a timestamp, which defaults to the moment of creation, with a meta field list, and makes
 * the pair Parcelable by hand. writeToParcel and the Creator must use the same order: first the
 * date as a Serializable, then the list as a Parcelable.
 */
package cc.zenbefen.provisioning.model

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.device.MetaFieldList
import java.time.LocalDateTime

data class MetaFieldListTemplate(
    val dateTime: LocalDateTime = LocalDateTime.now(),
    val metaFields: MetaFieldList = MetaFieldList()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeSerializable(dateTime)
        out.writeParcelable(metaFields, i)
    }

    class Creator : Parcelable.Creator<MetaFieldListTemplate> {
        override fun createFromParcel(parcel: Parcel): MetaFieldListTemplate {
            return MetaFieldListTemplate(
                parcel.readSerializable() as LocalDateTime,
                parcel.readParcelable<MetaFieldList>(MetaFieldListTemplate::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<MetaFieldListTemplate?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MetaFieldListTemplate> = Creator()
    }
}
