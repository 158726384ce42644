/*
 * Three flags, off by default, for highlighting required profile, organization and device fields.
 */
package cc.zenbefen.model.additional

data class EntityInfoSettings(
    val highlightRequiredProfileFields: Boolean = false,
    val highlightRequiredOrganizationFields: Boolean = false,
    val highlightRequiredDeviceFields: Boolean = false
)
