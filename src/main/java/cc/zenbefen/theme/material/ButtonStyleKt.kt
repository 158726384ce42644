package cc.zenbefen.theme.material

import com.google.android.material.button.MaterialButton

/**
 * Turns the button into an icon-only add button: the add glyph of the icon font, no text, the
 * icon centred. Its spoken description is left to the caller.
 */
fun ZenbefenMaterialButton.applyButtonStyle() {
    text = null
    iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
    iconPadding = 0
    setZenbefenIcon(com.zenbefen.android.R.string.icon_add)
}
