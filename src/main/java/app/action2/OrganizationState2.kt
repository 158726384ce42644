/*
 * Describes an organization state as a parcelable sealed hierarchy. Idle is a stateless singleton,
 * Switching holds the current organization and the target id, and Available holds the
 * organization, an optional list of meta fields and four capability flags. Each variant's
 * writeToParcel and its CREATOR must agree field by field on order and encoding, so adding or
 * reordering a property means changing both.
 */
package app.action2

import android.os.Parcel
import android.os.Parcelable
import app.meta.AppMetaField
import cc.zenbefen.model.core.organization.Organization

sealed class OrganizationState2 : Parcelable {
    object Idle : OrganizationState2() {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<Idle> = object : Parcelable.Creator<Idle> {
            override fun createFromParcel(parcel: Parcel): Idle {
                // Reads back the placeholder int from writeToParcel and returns the one shared
                // Idle instance.
                parcel.readInt() // dummy
                return Idle
            }

            override fun newArray(size: Int): Array<Idle?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1) // dummy
        }
    }

    data class Switching(
        val organization: Organization,
        val newOrganizationId: Int,
    ) : OrganizationState2() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Organization is written first, then the id, matching the two arguments read in
            // CREATOR.
            dest.writeParcelable(organization, flags)
            dest.writeInt(newOrganizationId)
        }

        companion object {
            @JvmField
            @Suppress("unused")
            val CREATOR: Parcelable.Creator<Switching> = object : Parcelable.Creator<Switching> {
                override fun createFromParcel(parcel: Parcel): Switching {
                    return Switching(
                        requireNotNull(parcel.readParcelable(Switching::class.java.classLoader)),
                        parcel.readInt(),
                    )
                }

                override fun newArray(size: Int): Array<Switching?> = arrayOfNulls(size)
            }
        }
    }

    data class Available(
        val organization: Organization,
        val appMetaFields: ArrayList<AppMetaField>?,
        val editSupported: Boolean,
        val switchSupported: Boolean,
        val isMainOrg: Boolean,
        val isUnitConversionSupported: Boolean,
    ) : OrganizationState2() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(organization, flags)
            // A presence flag distinguishes null from empty: null writes 0, a list of two writes
            // 1, 2, then both items, while an empty list writes 1, 0.
            appMetaFields?.let { list ->
                dest.writeInt(1)
                dest.writeInt(list.size)
                list.forEach {
                    dest.writeParcelable(it, flags)
                }
            } ?: dest.writeInt(0)
            // Booleans are stored as ints, 1 for true and 0 for false; the reader treats any
            // nonzero value as true.
            dest.writeInt(if (editSupported) 1 else 0)
            dest.writeInt(if (switchSupported) 1 else 0)
            dest.writeInt(if (isMainOrg) 1 else 0)
            dest.writeInt(if (isUnitConversionSupported) 1 else 0)
        }

        companion object {
            @JvmField
            @Suppress("unused")
            val CREATOR: Parcelable.Creator<Available> = object : Parcelable.Creator<Available> {
                override fun createFromParcel(parcel: Parcel): Available {
                    return Available(
                        requireNotNull(parcel.readParcelable(Available::class.java.classLoader)),
                        if (parcel.readInt() == 0)
                            null
                        else
                            parcel.readInt().let { size ->
                                ArrayList<AppMetaField>(size).apply {
                                    repeat(size) {
                                        // requireNotNull makes a null entry throw
                                        // IllegalArgumentException instead of entering the list.
                                        add(requireNotNull(parcel.readParcelable(Available::class.java.classLoader)))
                                    }
                                }
                            },
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                    )
                }

                override fun newArray(size: Int): Array<Available?> = arrayOfNulls(size)
            }
        }
    }
}
