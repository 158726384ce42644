/*
 * Holds arrays of image, title and text resource ids, plus a call-to-action text resource that is
 * -1 when not given.
 */
package cc.zenbefen.model.additional

data class FirstTimeExperienceData(
    val images: IntArray, // Images resources
    val titles: IntArray, // Titles resources
    val texts: IntArray,  // Texts resources
    val callToActionText: Int = -1 // Call to action button text resource
) {

    /**
     * Arrays are compared by content, because the generated data class equality would compare
     * array references.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FirstTimeExperienceData

        if (!images.contentEquals(other.images)) return false
        if (!titles.contentEquals(other.titles)) return false
        if (!texts.contentEquals(other.texts)) return false
        return callToActionText == other.callToActionText
    }

    override fun hashCode(): Int {
        // Combines content hashes with 31, so objects that are equal under equals get equal
        // hashes.
        var result = images.contentHashCode()
        result = 31 * result + titles.contentHashCode()
        result = 31 * result + texts.contentHashCode()
        result = 31 * result + callToActionText
        return result
    }

    fun isEmpty( ): Boolean {
        // True if any one array is empty, even when the others have entries.
        return images.isEmpty() || titles.isEmpty() || texts.isEmpty()
    }

}
