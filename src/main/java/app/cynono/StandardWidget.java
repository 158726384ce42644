/*
 * Concrete widget fragment type that the Hilt base injects itself as.
 */
package app.cynono;

import cc.zenbefen.model.core.widget.Widget;

public final class StandardWidget extends HiltWidgetBase<Widget> {
}
