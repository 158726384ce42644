/*
 * Concrete number-input preview fragment with an empty body; injection and context handling come
 * from HiltWidgetFragment.
 */
package app.widget.numeric;

import cc.zenbefen.model.core.widget.interfaces.NumberInput;

public final class NumberInputFragment extends HiltWidgetFragment<NumberInput> {

}
