/*
 * Widget updater that writes one fixed font size into a ValueDisplay and returns false.
 * ValueDisplaySettingsFragment creates one for each font size change.
 */
package app.widget.display

import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.widget.displays.ValueDisplay

internal class FontSizeSetter(private val fontSize: FontSize) : (ValueDisplay) -> Boolean {

    override fun invoke(widget: ValueDisplay): Boolean {
        widget.fontSize = fontSize
        return false
    }
}
