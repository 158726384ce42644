/*
 * Launch input for image editing: caller tag, title resource id, and optional current image URL.
 */
package app.contract

data class ImageEditInput(
    val tagId: Int,
    val titleResId: Int,
    val imageUrl: String?
) {
    override fun toString(): String {
        return "ImageEditContractDTO(tagId=$tagId, titleResId=$titleResId, imageUrl=$imageUrl)"
    }
}
