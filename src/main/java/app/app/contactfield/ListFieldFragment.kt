package app.contactfield

import cc.zenbefen.model.core.device.metafields.ListMetaField

class ListFieldFragment : PickerMetaFieldFragment<ListMetaField>(ListMetaField::class.java) {

    override fun getSelectedText(metaField: ListMetaField): String? {
        return metaField.selectedOption
    }

    override fun getOptions(metaField: ListMetaField): Array<String> {
        return metaField.options
    }

    /**
     * Stores the option text, not its position. Nothing happens when no meta field is attached.
     */
    override fun onOptionSelected(position: Int, option: String) {
        getMetaField()?.let { it.selectedOption = option }
    }
}
