/*
 * Holds the automation list, the templates and the cover strings as nullable arrays. clear drops
 * the list and the templates but keeps the covers, and equals and hashCode look only at the list's
 * contents.
 */
package cc.zenbefen.model.repository

import cc.zenbefen.model.core.automation.AutomationListEntry
import cc.zenbefen.model.core.automation.template.AutomationTemplate

data class AutomationRepository(
    var automationList: Array<AutomationListEntry>? = null,
    var automationTemplates: Array<AutomationTemplate>? = null,
    var automationCovers: Array<String>? = null
) {
    fun clear() {
        automationList = null
        automationTemplates = null
    }

    fun removeById(id: Int) {
        // When the list is null, the elvis return exits before the assignment, so the list stays
        // null. Otherwise a new array without the entries that have that id replaces it.
        automationList = automationList?.filterNot { it.id == id }?.toTypedArray() ?: return
    }

    // Only the automation list takes part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AutomationRepository

        if (automationList != null) {
            if (other.automationList == null) return false
            if (!automationList.contentEquals(other.automationList)) return false
        } else if (other.automationList != null) return false

        return true
    }

    override fun hashCode(): Int {
        return automationList?.contentHashCode() ?: 0
    }
}
