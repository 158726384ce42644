package app.dialogs

/**
 * Told by a list picker opened with create support that its "create" action was tapped; the
 * argument is the picker's tag.
 */
interface OnListPickerCreateClickListener {
    fun onCreateClick(tag: String?)
}
