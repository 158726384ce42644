package formattedtext;

import cc.zenbefen.model.core.widget.interfaces.FormattedText;

/**
 * Editor preview of the formatted text: the text drawn by its dashboard adapter, with generated values for its data stream put into the /value/ placeholder (a tap or a shake draws new ones).
 */
public final class FormattedTextWidgetFragment extends FormattedTextWidgetFragmentBase<FormattedText> {
}
