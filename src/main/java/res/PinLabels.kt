package res

import cc.zenbefen.model.core.widget.OnePinWidget

/**
 * The widget's pin as the header shows it: the pin type's code upper-cased, then the pin index
 * ("V5"), as BaseDataStream.getPinLabel spells a stream's pin; empty while no pin type is set.
 */
val OnePinWidget.pinLabel: String
    get() = pinType?.let { "" + Character.toUpperCase(it.code) + pinIndex } ?: ""
