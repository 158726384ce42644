/*
 * Concrete fragment for TextInput widgets; it adds nothing to HiltWidgetFragment.
 */
package app.ui.hilt;

import cc.zenbefen.model.core.widget.interfaces.TextInput;

public final class TextInputFragment extends HiltWidgetFragment<TextInput> {
}
