/*
 * Picker input. Both page ids are nullable, and PageSelectLauncher defaults them to null.
 */
package app.contract

data class PageSelectDTO(
    val templateId: Long,
    val blueprint: Boolean,
    val currentPageId: Int?,
    val selectedPageId: Int?
)
