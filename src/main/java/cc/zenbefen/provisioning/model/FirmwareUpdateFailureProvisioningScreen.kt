/*
 * Screen model with an optional contacts label and optional arrays of contact URIs and texts. It
 * overrides equals and hashCode so that arrays are compared by content rather than by reference,
 * with null handled explicitly.
 */
package cc.zenbefen.provisioning.model

data class FirmwareUpdateFailureProvisioningScreen(val contactsLabel: CharSequence? = null,
                                                   val contactUriArray: Array<String>? = null,
                                                   val contactTextArray: Array<CharSequence>? = null) : ProvisioningScreen() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FirmwareUpdateFailureProvisioningScreen

        if (contactsLabel != other.contactsLabel) return false
        // A null array equals only another null array. Non-null arrays must match element by
        // element.
        if (contactUriArray != null) {
            if (other.contactUriArray == null) return false
            if (!contactUriArray.contentEquals(other.contactUriArray)) return false
        } else if (other.contactUriArray != null) return false
        if (contactTextArray != null) {
            if (other.contactTextArray == null) return false
            if (!contactTextArray.contentEquals(other.contactTextArray)) return false
        } else if (other.contactTextArray != null) return false

        return true
    }

    override fun hashCode(): Int {
        // A null value contributes 0, so two instances that equals treats as equal get the same
        // hash.
        var result = contactsLabel?.hashCode() ?: 0
        result = 31 * result + (contactUriArray?.contentHashCode() ?: 0)
        result = 31 * result + (contactTextArray?.contentHashCode() ?: 0)
        return result
    }

}
