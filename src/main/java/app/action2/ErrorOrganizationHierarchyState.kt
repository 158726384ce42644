/*
 * Carries an optional error message for the organization hierarchy, with equality, hashing and
 * parcelling all based on that message alone.
 */
package app.action2

import android.os.Parcel
import android.os.Parcelable

class ErrorOrganizationHierarchyState(
    val errorMessage: String?,
) : TabBase(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so the is check admits only this exact type.
        if (other !is ErrorOrganizationHierarchyState) return false

        if (errorMessage != other.errorMessage) return false

        return true
    }

    override fun hashCode(): Int {
        // A null message hashes to 0, matching equals, which treats two null messages as equal.
        return errorMessage?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ErrorOrganizationHierarchyState(errorMessage=$errorMessage)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Parcel.writeString accepts null and readString returns it, so a missing message survives
        // the round trip.
        out.writeString(errorMessage)
    }

    class ErrorOrganizationHierarchyStateCreator : Parcelable.Creator<ErrorOrganizationHierarchyState> {
        override fun createFromParcel(parcel: Parcel): ErrorOrganizationHierarchyState {
            return ErrorOrganizationHierarchyState(
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ErrorOrganizationHierarchyState?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ErrorOrganizationHierarchyState> = ErrorOrganizationHierarchyStateCreator()
    }
}
