package app.dialogs

/**
 * Told by [ListPickerDialog] which row was picked: the dialog's tag, the row's position and the
 * row's id (its title when it has none). The hosting activity and the parent fragment are both
 * asked.
 */
interface CountrySelectionListener {
    fun onCountrySelected(tag: String?, index: Int, value: String?)
}
