/*
 * Holds the privacy-policy and terms URLs as a Parcelable. Each secondary constructor takes a link
 * from app settings when it is set, and otherwise builds a dashboard path on serverData.host. The
 * two URLs are written to and read from a Parcel in the same order.
 */
package cc.zenbefen.model.additional

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.AppSettings
import cc.zenbefen.model.repository.AccountRepository

data class AppLinksData(val privacyPolicyUrl: String, val termsOfConditionsUrl: String) : Parcelable {
    /**
     * Reads the settings through the repository, and each link falls back on its own. For example,
     * a set privacyLink with a null termsLink keeps the given privacy URL and builds only the
     * terms URL from the host.
     */
    constructor(
        accountRepository: AccountRepository,
        serverData: ServerData
    ) : this(
        accountRepository.appSettings?.privacyLink ?: "https://${serverData.host}/dashboard/privacy-policy",
        accountRepository.appSettings?.termsLink ?: "https://${serverData.host}/dashboard/terms-and-conditions"
    )

    constructor(
        settings: AppSettings?,
        serverData: ServerData
    ) : this(
        settings?.privacyLink ?: "https://${serverData.host}/dashboard/privacy-policy",
        settings?.termsLink ?: "https://${serverData.host}/dashboard/terms-and-conditions"
    )

    override fun describeContents(): Int = 0

    /**
     * createFromParcel reads in this same order, so reordering either side swaps the two URLs.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(privacyPolicyUrl)
        out.writeString(termsOfConditionsUrl)
    }

    companion object CREATOR : Parcelable.Creator<AppLinksData> {
        override fun createFromParcel(parcel: Parcel): AppLinksData {
            // The !! throws if either read returns null.
            return AppLinksData(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AppLinksData?> {
            return arrayOfNulls(size)
        }
    }
}
