/*
 * Carries one device's display data, status, owner, token, automation settings, meta fields and
 * hardware details, and moves it between Android components as a Parcelable. The secondary
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR sends
 * unparcelling through that constructor. Each of the two optional arrays is encoded as a presence
 * flag, then a size, then one parcelable per element. Equality and hashing are written by hand so
 * that arrays compare by content and the token is left out of both.
 */
package app.device.model

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.Tag
import cc.zenbefen.model.core.device.HardwareInfo
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.metafields.AbstractTextMetaField

data class DeviceInfo(val productLogoUrl: String?,
                      val deviceIconName: String?,
                      val tags: Array<Tag>?,
                      val name: AbstractTextMetaField?,
                      val status: DeviceStatusInfo,
                      val owner: String,
                      val token: String,
                      val automationInfo: DeviceAutomationInfo,
                      val metaFields: Array<MetaField>?,
                      val hardwareInfo: HardwareInfo?) : Parcelable {

    /** The firmware's type and build as the device reported them, or null when it reported neither. */
    val firmwareInfo: String?
        get() = listOfNotNull(hardwareInfo?.fwType, hardwareInfo?.build).filter { it.isNotEmpty() }
            .joinToString(" ").ifEmpty { null }

    /**
     * Reads must mirror writeToParcel field for field, because reordering either side shifts every
     * later read. For each array, a 0 flag yields null without reading a size. Otherwise the next
     * int sets the length and each slot reads one parcelable.
     */
    constructor(p: Parcel): this(p.readString(),
                                 p.readString(),
                                 if (p.readInt() == 0) null else Array(p.readInt()) { p.readParcelable<Tag>(DeviceInfo::class.java.classLoader) } as Array<Tag>,
                                 p.readParcelable(DeviceInfo::class.java.classLoader),
                                 DeviceStatusInfo.CREATOR.createFromParcel(p),
                                 p.readString()!!,
                                 p.readString()!!,
                                 DeviceAutomationInfo.CREATOR.createFromParcel(p),
                                 if (p.readInt() == 0) null else Array(p.readInt()) { p.readParcelable<MetaField>(DeviceInfo::class.java.classLoader) } as Array<MetaField>,
                                 p.readParcelable(DeviceInfo::class.java.classLoader))

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(productLogoUrl)
        out.writeString(deviceIconName)
        // The 0/1 flag comes before the array so the reader can tell null apart from an empty
        // array. For example, two tags write 1, then 2, then both tags.
        if (tags == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(tags.size)
            tags.forEach {
                out.writeParcelable(it, flags)
            }
        }
        out.writeParcelable(name, flags)
        // Nested types write their fields inline without a class name, so the reader calls their
        // CREATOR directly instead of readParcelable.
        status.writeToParcel(out, flags)
        out.writeString(owner)
        out.writeString(token)
        automationInfo.writeToParcel(out, flags)
        if (metaFields == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(metaFields.size)
            metaFields.forEach {
                out.writeParcelable(it, flags)
            }
        }
        out.writeParcelable(hardwareInfo, flags)
    }

    override fun describeContents(): Int = 0

    // token is not compared
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeviceInfo

        if (productLogoUrl != other.productLogoUrl) return false
        if (deviceIconName != other.deviceIconName) return false
        if (tags != null) {
            if (other.tags == null) return false
            if (!tags.contentEquals(other.tags)) return false
        } else if (other.tags != null) return false
        if (name != other.name) return false
        if (status != other.status) return false
        if (owner != other.owner) return false
        if (automationInfo != other.automationInfo) return false
        // The nullable contentEquals treats two null arrays as equal and null against non-null as
        // unequal, which matches the explicit check used for tags.
        if (!metaFields.contentEquals(other.metaFields)) return false
        if (hardwareInfo != other.hardwareInfo) return false

        return true
    }

    override fun hashCode(): Int {
        var result = productLogoUrl?.hashCode() ?: 0
        result = 31 * result + (deviceIconName?.hashCode() ?: 0)
        result = 31 * result + (tags?.contentHashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + status.hashCode()
        result = 31 * result + owner.hashCode()
        result = 31 * result + automationInfo.hashCode()
        // The token is skipped here as well, so instances that equals() treats as the same keep
        // equal hash codes. A null metaFields array hashes to 0.
        result = 31 * result + metaFields.contentHashCode()
        result = 31 * result + (hardwareInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DeviceInfo(productLogoUrl=$productLogoUrl, deviceIconName=$deviceIconName, tags=${tags.contentToString()}, name=$name, status=$status, owner=$owner, token=$token, automationInfo=$automationInfo, metaFields=${metaFields.contentToString()}, hardwareInfo=$hardwareInfo)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceInfo> = object : Parcelable.Creator<DeviceInfo> {
            override fun createFromParcel(p: Parcel): DeviceInfo = DeviceInfo(p)

            override fun newArray(size: Int): Array<DeviceInfo?> = arrayOfNulls(size)
        }
    }
}
