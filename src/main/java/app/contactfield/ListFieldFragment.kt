/*
 * Feeds a picker with a list field's options and current selection, and stores the chosen option
 * string back into the field. The position argument is ignored, and nothing is stored when no
 * field is set.
 */
package app.contactfield

import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.metafields.ListMetaField

class ListFieldFragment : PickerMetaFieldFragment(ListMetaField::class.java) {

    override fun getSelectedText(metaField: MetaField): String? {
        return (metaField as ListMetaField).selectedOption
    }

    override fun getOptions(metaField: MetaField): Array<String> {
        return (metaField as ListMetaField).options
    }

    override fun onOptionSelected(position: Int, option: String) {
        (metaField as ListMetaField?)?.let { it.selectedOption = option }
    }
}
