/*
 * Describes one sign-up form field by numeric id, optional display name and a required flag, and
 * lets it travel between Android components as a Parcelable. Fields sort by id alone. The
 * companion object supplies the known id values and a lookup over an array of fields.
 * writeToParcel and CREATOR must keep the same order of values, or reading back shifts every
 * field.
 */
package cc.zenbefen.model.core

import android.os.Parcel
import android.os.Parcelable

data class SignUpMetaField(
    val id: Int,
    val name: String?,
    val isRequired: Boolean
) : Parcelable, Comparable<SignUpMetaField> {

    /**
     * Only the id is compared, so two fields with the same id but different names sort as equal,
     * though the data-class equals still tells them apart.
     */
    override fun compareTo(other: SignUpMetaField): Int {
        return id.compareTo(other.id)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeInt(id)
        out.writeString(name)
        out.writeInt(if (isRequired) 1 else 0)
    }

    companion object {

        /**
         * Ids 19 to 28 have no constant here, and ORG_NAME sits apart at 44.
         */
        const val ORG_DESCRIPTION = 1
        const val ORG_FULL_ADDRESS = 2
        const val ORG_CITY = 3
        const val ORG_COUNTRY = 4
        const val ORG_STATE = 5
        const val ORG_ZIP = 6
        const val ORG_PHONE_NUMBER = 7
        const val ORG_CUSTOM_FIELD_1 = 8
        const val ORG_CUSTOM_FIELD_2 = 9
        const val ORG_CUSTOM_FIELD_3 = 10
        const val CONTACT_FIRST_NAME = 11
        const val CONTACT_LAST_NAME = 12
        const val CONTACT_TITLE = 13
        const val CONTACT_PROFILE_IMAGE = 14
        const val CONTACT_CUSTOM_FIELD_1 = 15
        const val CONTACT_CUSTOM_FIELD_2 = 16
        const val CONTACT_CUSTOM_FIELD_3 = 17
        const val CONTACT_PHONE_NUMBER = 18

        const val USER_NAME = 29
        const val USER_FIRST_NAME = 30
        const val USER_LAST_NAME = 31
        const val USER_TITLE = 32
        const val USER_NICKNAME = 33
        const val USER_PROFILE_IMAGE = 34
        const val USER_FULL_ADDRESS = 35
        const val USER_CITY = 36
        const val USER_COUNTRY = 37
        const val USER_STATE = 38
        const val USER_ZIP = 39
        const val USER_PHONE_NUMBER = 40
        const val USER_CUSTOM_FIELD_1 = 41
        const val USER_CUSTOM_FIELD_2 = 42
        const val USER_CUSTOM_FIELD_3 = 43

        const val ORG_NAME = 44

        /**
         * A linear scan returns the first field whose id matches, and a null array or no match
         * gives null; for example, fields with ids 3 and 30 searched for USER_FIRST_NAME return
         * the second field.
         */
        @JvmStatic
        fun findById(fields: Array<SignUpMetaField>?, id: Int): SignUpMetaField? {
            if (fields == null) {
                return null
            }
            for (field in fields) {
                if (field.id == id) {
                    return field
                }
            }
            return null
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SignUpMetaField> = object : Parcelable.Creator<SignUpMetaField> {
            override fun createFromParcel(parcel: Parcel): SignUpMetaField {
                // Any nonzero int reads back as required, matching the 1 or 0 that writeToParcel
                // writes.
                return SignUpMetaField(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(i: Int): Array<SignUpMetaField?> {
                return arrayOfNulls(i)
            }
        }
    }
}
