/*
 * Holds the display data and meta fields of a device and flattens them into a Parcel.
 * writeToParcel and createFromParcel share one field order: image, icon name, name, name meta
 * field, two flags, the template count and templates, then the meta field list. Templates are
 * written inline by their own writer. The two meta field objects go through writeParcelable, which
 * records their class, and are read back with this class's class loader.
 */
package cc.zenbefen.provisioning.model

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.device.MetaFieldList
import cc.zenbefen.model.core.device.metafields.AbstractTextMetaField

data class ConnectedDevice(
    val image: String?,
    val iconName: String?,
    val name: String,
    val nameMetaField: AbstractTextMetaField? = null,
    val excludeFromAutomations: Boolean = false,
    val profilingMetaFields: Boolean = false,
    val templates: ArrayList<MetaFieldListTemplate> = arrayListOf(),
    val metaFields: MetaFieldList
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(image)
        out.writeString(iconName)
        out.writeString(name)
        out.writeParcelable(nameMetaField, flags)
        out.writeInt(if (excludeFromAutomations) 1 else 0)
        out.writeInt(if (profilingMetaFields) 1 else 0)
        // Writes the size first so the reader knows how many inline templates follow. Two
        // templates write 2 and then each template, and an empty list writes only 0.
        out.writeInt(templates.size)
        for (template in templates) {
            template.writeToParcel(out, flags)
        }
        out.writeParcelable(metaFields, flags)
    }

    companion object CREATOR : Parcelable.Creator<ConnectedDevice> {

        override fun createFromParcel(parcel: Parcel): ConnectedDevice {
            val image = parcel.readString()
            val iconName = parcel.readString()
            // name is non-null when written, so !! throws if the read comes back null.
            val name = parcel.readString()!!
            val nameMetaField = parcel.readParcelable<AbstractTextMetaField>(
                ConnectedDevice::class.java.classLoader
            )
            val excludeFromAutomations = parcel.readInt() != 0
            val profilingMetaFields = parcel.readInt() != 0

            val listSize = parcel.readInt()
            val templates = ArrayList<MetaFieldListTemplate>(listSize)
            repeat(listSize) {
                templates.add(MetaFieldListTemplate.CREATOR.createFromParcel(parcel))
            }

            // metaFields is a required property, so a null read throws here instead of building a
            // device.
            val metaFields: MetaFieldList = parcel.readParcelable(
                ConnectedDevice::class.java.classLoader
            )!!

            return ConnectedDevice(
                image = image,
                iconName = iconName,
                name = name,
                nameMetaField = nameMetaField,
                excludeFromAutomations = excludeFromAutomations,
                profilingMetaFields = profilingMetaFields,
                templates = templates,
                metaFields = metaFields
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<ConnectedDevice>(size)
    }
}
