package app.provisioning5

import cc.zenbefen.model.core.device.MetaFieldList

/**
 * Receives the meta field values of the template the user picked in the template dialog.
 */
interface OnMetaFieldTemplateListListener {
    fun onMetaFieldsSelected(metaFields: MetaFieldList)
}
