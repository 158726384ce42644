/*
 * Carries a blueprint's version, source product and organization ids, settings, product, tile
 * template, owner, status and timestamps across Android Parcel boundaries. writeToParcel emits the
 * fields in a fixed sequence, and Creator.createFromParcel reads them back in exactly that
 * sequence, so adding, removing or reordering a field means editing both together. The CREATOR
 * companion field is what the platform uses to rebuild instances.
 */
package cc.zenbefen.model.core.blueprint

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.organization.Product
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import java.time.ZonedDateTime

data class Blueprint(
    val version : Int,
    val originalProductId : Int,
    val originalOrgId : Int,
    val settings: BlueprintSettings,
    val product: Product,
    val tileTemplate: TileTemplate,
    val ownerId: Long,
    val status: BlueprintStatus,
    val createdAt: ZonedDateTime,
    val updatedAt: ZonedDateTime,
    val fileLastModifiedAt: ZonedDateTime?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(version)
        out.writeInt(originalProductId)
        out.writeInt(originalOrgId)
        // Written inline without a class name, so the read side must call
        // BlueprintSettings.CREATOR directly rather than readParcelable.
        settings.writeToParcel(out, flags)
        out.writeParcelable(product, flags)
        out.writeParcelable(tileTemplate, flags)
        out.writeLong(ownerId)
        // Stored as the enum constant name, so renaming a constant makes valueOf throw on data
        // written under the old name.
        out.writeString(status.name)
        out.writeSerializable(createdAt)
        out.writeSerializable(updatedAt)
        // May be null; writeSerializable accepts null and the read side casts back to a nullable
        // type.
        out.writeSerializable(fileLastModifiedAt)
    }

    class Creator : Parcelable.Creator<Blueprint> {
        override fun createFromParcel(parcel: Parcel): Blueprint {
            return Blueprint(
                version = parcel.readInt(),
                originalProductId = parcel.readInt(),
                originalOrgId = parcel.readInt(),
                settings = BlueprintSettings.CREATOR.createFromParcel(parcel),
                product = parcel.readParcelable(Blueprint::class.java.classLoader)!!,
                tileTemplate = parcel.readParcelable(Blueprint::class.java.classLoader)!!,
                ownerId = parcel.readLong(),
                status = BlueprintStatus.valueOf(parcel.readString()!!),
                createdAt = parcel.readSerializable() as ZonedDateTime,
                updatedAt = parcel.readSerializable() as ZonedDateTime,
                fileLastModifiedAt = parcel.readSerializable() as ZonedDateTime?
            )
        }

        override fun newArray(size: Int): Array<Blueprint?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Blueprint> = Creator()
    }
}
