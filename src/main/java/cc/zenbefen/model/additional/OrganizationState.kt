/*
 * Holds an organization's id, name and main-organization flag as Parcelable state values: Default,
 * Switching with an optional previous id, and Switched with a required previous id. Each variant
 * maps its constructor values onto the shared abstract properties. Each one writes its fields to a
 * Parcel in a fixed order. Its CREATOR reads them back in that same order.
 */
package cc.zenbefen.model.additional

import android.os.Parcel
import android.os.Parcelable

/**
 * orgId is open so each data class can redeclare it as its own constructor property, which makes
 * it part of that class's equals, hashCode and copy.
 */
sealed class OrganizationState(
    open val orgId: Int
) : Parcelable {

    abstract val organizationName: String

    abstract val isMainOrganization: Boolean

    data class Default(
        override val orgId: Int,
        val orgName: String,
        val isMainOrg: Boolean = false
    ) : OrganizationState(orgId) {
        override val organizationName: String = orgName

        override val isMainOrganization: Boolean = isMainOrg

        override fun describeContents(): Int {
            return 0
        }

        /**
         * createFromParcel reads these values in this same order, so changing the order on one
         * side only would misread the values.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(orgId)
            out.writeString(orgName)
            out.writeInt(if (isMainOrg) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Default> {
            override fun createFromParcel(parcel: Parcel): Default {
                // Any nonzero flag reads as true, and readString()!! throws if the parcel holds
                // null where the name is expected.
                return Default(
                    parcel.readInt(), parcel.readString()!!, parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<Default?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Switching(
        override val orgId: Int,
        val prevOrgId: Int?,
        val orgName: String,
        val isMainOrg: Boolean = false
    ) : OrganizationState(orgId) {
        override val organizationName: String = orgName

        override val isMainOrganization: Boolean = isMainOrg

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(orgId)
            // A null previous id is written as 0; otherwise a 1 marker followed by the value
            out.writeInt(
                prevOrgId?.let { prev ->
                    out.writeInt(1)
                    prev
                } ?: 0
            )
            out.writeString(orgName)
            out.writeInt(if (isMainOrg) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Switching> {
            override fun createFromParcel(parcel: Parcel): Switching {
                // The marker is read first, and a second int is consumed only when the marker is
                // nonzero.
                return Switching(
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<Switching?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Switched(
        override val orgId: Int,
        val prevOrgId: Int,
        val orgName: String,
        val isMainOrg: Boolean = false
    ) : OrganizationState(orgId) {
        override val organizationName: String = orgName

        override val isMainOrganization: Boolean = isMainOrg

        override fun describeContents(): Int {
            return 0
        }

        /**
         * prevOrgId is non-null here, so it is written directly with no marker.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(orgId)
            out.writeInt(prevOrgId)
            out.writeString(orgName)
            out.writeInt(if (isMainOrg) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Switched> {
            override fun createFromParcel(parcel: Parcel): Switched {
                return Switched(
                    parcel.readInt(), parcel.readInt(), parcel.readString()!!, parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<Switched?> {
                return arrayOfNulls(size)
            }
        }
    }
}
