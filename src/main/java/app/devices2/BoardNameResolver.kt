package app.devices2

import app.setup.BoardVerificationFormatter
import cc.zenbefen.provisioning.model.BoardVerificationData
import provisioning.BoardInfo

/**
 * Resolves a display name for a board.
 *
 * Prefers a template name from [BoardVerificationData]; otherwise, when
 * [useProductNameAsDefaultDeviceName] is enabled, falls back to the board name with
 * [productName] removed and all characters other than letters, digits and spaces replaced.
 */
class BoardNameResolver(private val useProductNameAsDefaultDeviceName: Boolean, private val productName: String?) :
    BoardVerificationFormatter {

    /**
     * Returns null for a missing board or board name, or when no template name exists and the
     * product-name fallback is off.
     */
    override fun describeVerification(board: BoardInfo?, data: BoardVerificationData?): String? {
        if (board == null) return null

        val boardName = board.name ?: return null

        // Check if there is a template name
        val templateName = data?.getTemplateName(board.templateId)
        if (!templateName.isNullOrEmpty()) {
            val indexOfDash = boardName.indexOf('-')
            // Example: "Sensor-A1B2" has the dash at 6 and length 11, so the suffix length is 11 -
            // 6 - 1 = 4, giving "<template> A1B2".
            val threeCharacterLength = boardName.length - indexOfDash - 1
            // If dash is < 0 then we don't have postfix indexing or < 4 or >= 6 it is not correct length,
            // so an indexed name is generated from the template
            val indexedBoardName = if (board.templateId == null || (indexOfDash >= 0 && threeCharacterLength in 4..5)) {
                val threeLetterCode = boardName.substring(indexOfDash + 1)
                return "$templateName $threeLetterCode"
            } else {
                // templateId is non-null here because null takes the first branch, and data is
                // non-null because templateName came from it.
                val generatedIndexOrIsoName = data!!.generateIndexedName(board.templateId!!, templateName)
                generatedIndexOrIsoName
            }

            return indexedBoardName
        }

        // If product name is expected to be prefixed, strip it from the board name
        if (!useProductNameAsDefaultDeviceName) return null
        val name = when {
            // Example: board "Widget_X1" with product "Widget" becomes "_X1", then " X1", then
            // "X1" after trim.
            !productName.isNullOrEmpty() -> boardName.replace(productName, "")
            else -> boardName
        }

        // Replace all non letters and numbers
        return name.replace(Regex("[^A-Za-z 0-9]"), replacement = " ").trim()
    }
}
