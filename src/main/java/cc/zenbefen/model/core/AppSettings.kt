/*
 * Holds app-wide settings (links, a contact email, wording choices, sign-up switches and sign-up
 * metadata fields) as an immutable value that can be sent through an Android Parcel. The equals
 * and hashCode overrides make the three array properties count by their contents. writeToParcel
 * and Creator.createFromParcel must use the same field order and the same layout. Each nullable
 * field that is not a string is written as an int flag, 1 when a value follows and 0 when null.
 * Strings need no flag because writeString accepts null.
 */
package cc.zenbefen.model.core

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.organization.LocationTerm
import cc.zenbefen.model.core.organization.OrganizationTerm
import cc.zenbefen.model.core.organization.OrganizationType

/**
 * Only individualOrgName and locationTerm have non-null defaults. Every other property defaults to
 * null, meaning unset.
 */
data class AppSettings(
    val privacyLink: String? = null,
    val termsLink: String? = null,
    val docLink: String? = null,
    val copyTextLink: String? = null,
    val contactEmail: String? = null,
    val individualOrgName: OrganizationTerm? = OrganizationTerm.ORGANIZATION,
    val locationTerm: LocationTerm? = LocationTerm.LOCATION,
    val allowedPartnerTypes: Array<OrganizationType>? = null,
    val clientSignUp: Boolean? = null,
    val partnerSignUp: Boolean? = null,
    val collectUserMetadata: Boolean? = null,
    val collectOrgMetadata: Boolean? = null,
    val isDevMode: Boolean? = null,
    val orgMetaFields: Array<SignUpMetaField>? = null,
    val userMetaFields: Array<SignUpMetaField>? = null,
    val partnerSignUpText: String? = null,
    val partnerSignUpActionLinkText: String? = null
) : Parcelable {

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rejects null and any other type before the cast below.
        if (javaClass != other?.javaClass) return false

        other as AppSettings

        if (privacyLink != other.privacyLink) return false
        if (termsLink != other.termsLink) return false
        if (docLink != other.docLink) return false
        if (copyTextLink != other.copyTextLink) return false
        if (contactEmail != other.contactEmail) return false
        if (individualOrgName != other.individualOrgName) return false
        if (locationTerm != other.locationTerm) return false
        // One null array and one non-null array are unequal. Two null arrays are equal. Two
        // non-null arrays are equal only when they hold equal elements in the same order.
        if (allowedPartnerTypes != null) {
            if (other.allowedPartnerTypes == null) return false
            if (!allowedPartnerTypes.contentEquals(other.allowedPartnerTypes)) return false
        } else if (other.allowedPartnerTypes != null) return false
        if (clientSignUp != other.clientSignUp) return false
        if (partnerSignUp != other.partnerSignUp) return false
        if (collectUserMetadata != other.collectUserMetadata) return false
        if (collectOrgMetadata != other.collectOrgMetadata) return false
        if (isDevMode != other.isDevMode) return false
        if (orgMetaFields != null) {
            if (other.orgMetaFields == null) return false
            if (!orgMetaFields.contentEquals(other.orgMetaFields)) return false
        } else if (other.orgMetaFields != null) return false
        if (userMetaFields != null) {
            if (other.userMetaFields == null) return false
            if (!userMetaFields.contentEquals(other.userMetaFields)) return false
        } else if (other.userMetaFields != null) return false
        if (partnerSignUpText != other.partnerSignUpText) return false
        if (partnerSignUpActionLinkText != other.partnerSignUpActionLinkText) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds each property in with the usual 31 multiplier, and a null property adds 0. Arrays
        // use contentHashCode, so objects that are equal under the content comparison above also
        // get the same hash.
        var result = privacyLink?.hashCode() ?: 0
        result = 31 * result + (termsLink?.hashCode() ?: 0)
        result = 31 * result + (docLink?.hashCode() ?: 0)
        result = 31 * result + (copyTextLink?.hashCode() ?: 0)
        result = 31 * result + (contactEmail?.hashCode() ?: 0)
        result = 31 * result + (individualOrgName?.hashCode() ?: 0)
        result = 31 * result + (locationTerm?.hashCode() ?: 0)
        result = 31 * result + (allowedPartnerTypes?.contentHashCode() ?: 0)
        result = 31 * result + (clientSignUp?.hashCode() ?: 0)
        result = 31 * result + (partnerSignUp?.hashCode() ?: 0)
        result = 31 * result + (collectUserMetadata?.hashCode() ?: 0)
        result = 31 * result + (collectOrgMetadata?.hashCode() ?: 0)
        result = 31 * result + (isDevMode?.hashCode() ?: 0)
        result = 31 * result + (orgMetaFields?.contentHashCode() ?: 0)
        result = 31 * result + (userMetaFields?.contentHashCode() ?: 0)
        result = 31 * result + (partnerSignUpText?.hashCode() ?: 0)
        result = 31 * result + (partnerSignUpActionLinkText?.hashCode() ?: 0)
        return result
    }

    /**
     * For example, clientSignUp = false writes 1 then 0, while clientSignUp = null writes only 0.
     * orgMetaFields with two entries writes 1, then 2, then the two field records.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(privacyLink)
        parcel.writeString(termsLink)
        parcel.writeString(docLink)
        parcel.writeString(copyTextLink)
        parcel.writeString(contactEmail)
        if (individualOrgName == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The enum is stored by constant name and read back with valueOf. A name with no
            // matching constant makes the read throw IllegalArgumentException.
            parcel.writeString(individualOrgName.name)
        }
        if (locationTerm == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(locationTerm.name)
        }
        if (allowedPartnerTypes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The element count comes before the elements, so the reader knows how many to read.
            parcel.writeInt(allowedPartnerTypes.size)
            allowedPartnerTypes.forEach { parcel.writeParcelable(it, flags) }
        }
        if (clientSignUp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (clientSignUp) 1 else 0)
        }
        if (partnerSignUp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (partnerSignUp) 1 else 0)
        }
        if (collectUserMetadata == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (collectUserMetadata) 1 else 0)
        }
        if (collectOrgMetadata == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (collectOrgMetadata) 1 else 0)
        }
        if (isDevMode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isDevMode) 1 else 0)
        }
        if (orgMetaFields == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(orgMetaFields.size)
            // Elements are written inline with no class information. For that reason the reader
            // calls SignUpMetaField.CREATOR directly instead of readParcelable.
            orgMetaFields.forEach { it.writeToParcel(parcel, flags) }
        }
        if (userMetaFields == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(userMetaFields.size)
            userMetaFields.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeString(partnerSignUpText)
        parcel.writeString(partnerSignUpActionLinkText)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<AppSettings> {
        override fun createFromParcel(parcel: Parcel): AppSettings {
            // The arguments are positional and consume the parcel in the exact order writeToParcel
            // produced it. A single read out of step shifts every later value.
            return AppSettings(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) OrganizationTerm.valueOf(parcel.readString()!!) else null,
                if (parcel.readInt() != 0) LocationTerm.valueOf(parcel.readString()!!) else null,
                if (parcel.readInt() != 0) {
                    // Array runs the initializer once per index, so it reads exactly the stored
                    // count of elements. The !! throws if an element comes back null.
                    Array(parcel.readInt()) { parcel.readParcelable<OrganizationType>(AppSettings::class.java.classLoader)!! }
                } else {
                    null
                },
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) Array(parcel.readInt()) { SignUpMetaField.CREATOR.createFromParcel(parcel) } else null,
                if (parcel.readInt() != 0) Array(parcel.readInt()) { SignUpMetaField.CREATOR.createFromParcel(parcel) } else null,
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns a typed array of nulls for the parcel machinery to fill.
         */
        override fun newArray(size: Int): Array<AppSettings?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppSettings> = Creator()
    }
}
