/*
 * Holds the content of the screen that opens provisioning: an illustration, a title, detail string
 * resources, optional contact entries and an optional read-more link. The defaults point at the
 * standard start resources, so a bare StartProvisioningScreen() shows the stock screen. equals and
 * hashCode are written out because the array fields would otherwise compare by reference.
 */
package cc.zenbefen.provisioning.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.provisioning.DrawableResources
import app.resources5.ResourceIds

data class StartProvisioningScreen(
    @DrawableRes val illustrationId: Int = DrawableResources.startProvisioningIllustration,
    @StringRes val titleResId: Int = ResourceIds.startProvisioningTitle,
    @StringRes val details: IntArray = intArrayOf(
        ResourceIds.startProvisioningDetailsFirst,
        ResourceIds.startProvisioningDetailsSecond
    ),
    val contactsLabel: CharSequence? = null,
    val contactUriArray: Array<String>? = null,
    val contactTextArray: Array<CharSequence>? = null,
    val readMoreUrl: String? = null
) : ProvisioningScreen() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StartProvisioningScreen

        if (illustrationId != other.illustrationId) return false
        if (titleResId != other.titleResId) return false
        if (!details.contentEquals(other.details)) return false
        // This uses CharSequence equals, so a String and a spanned text with the same characters
        // may not be equal.
        if (contactsLabel != other.contactsLabel) return false
        // Two null arrays match and a single null fails. Otherwise the arrays are compared element
        // by element.
        if (contactUriArray != null) {
            if (other.contactUriArray == null) return false
            if (!contactUriArray.contentEquals(other.contactUriArray)) return false
        } else if (other.contactUriArray != null) return false
        if (contactTextArray != null) {
            if (other.contactTextArray == null) return false
            if (!contactTextArray.contentEquals(other.contactTextArray)) return false
        } else if (other.contactTextArray != null) return false
        if (readMoreUrl != other.readMoreUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = illustrationId
        result = 31 * result + titleResId
        result = 31 * result + details.contentHashCode()
        // Null fields contribute 0, which agrees with equals treating two nulls as the same.
        result = 31 * result + (contactsLabel?.hashCode() ?: 0)
        result = 31 * result + (contactUriArray?.contentHashCode() ?: 0)
        result = 31 * result + (contactTextArray?.contentHashCode() ?: 0)
        result = 31 * result + (readMoreUrl?.hashCode() ?: 0)
        return result
    }
}
