/*
 * Holds optional scan settings: a prefix and two string arrays. It overrides the data-class
 * equality so that arrays compare by content rather than by reference. equals and hashCode must
 * stay in step, and both treat a null array as different from any non-null array, including an
 * empty one.
 */
package cc.zenbefen.provisioning.model

data class HardwareScanData(
    val prefix: String?,
    val possibleNames: Array<String>?,
    val templateToNamesBindings: Array<String>?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HardwareScanData

        if (prefix != other.prefix) return false
        val otherPossibleNames = other.possibleNames
        if (possibleNames != null) {
            if (otherPossibleNames == null) return false
            if (!possibleNames.contentEquals(otherPossibleNames)) return false
        } else if (otherPossibleNames != null) return false
        val otherTemplateToNamesBindings = other.templateToNamesBindings
        if (templateToNamesBindings != null) {
            if (otherTemplateToNamesBindings == null) return false
            if (!templateToNamesBindings.contentEquals(otherTemplateToNamesBindings)) return false
        } else if (otherTemplateToNamesBindings != null) return false

        return true
    }

    /**
     * Folds the three fields together with the factor 31, and each null field adds 0, so instances
     * that equals treats as equal also get the same hash.
     */
    override fun hashCode(): Int {
        var result = prefix?.hashCode() ?: 0
        result = 31 * result + (possibleNames?.contentHashCode() ?: 0)
        result = 31 * result + (templateToNamesBindings?.contentHashCode() ?: 0)
        return result
    }
}
