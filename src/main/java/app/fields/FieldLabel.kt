/*
 * Labels a field either by a string resource id or by its raw, unmapped name.
 */
package app.fields

sealed class FieldLabel{
    data class Localized(val fieldResId: Int, private val field: String?):FieldLabel()
    data class Unmapped(val field: String):FieldLabel()
}
