/*
 * Launch input for page creation: page type, template id and blueprint flag, passed positionally
 * to the activity's intent factory.
 */
package app.contract

import cc.zenbefen.model.core.enums.PageType

data class PageCreateInput(
    val pageType: PageType,
    val templateId: Long,
    val blueprint: Boolean,
) {
    override fun toString(): String {
        return "PageCreateDTO(pageType=$pageType, templateId=$templateId, blueprint=$blueprint)"
    }
}
