/*
 * Pins the widget fragment base to LabeledValueDisplay widgets, adding no members.
 */
package app.settings.labeledvalue;

import cc.zenbefen.model.core.widget.displays.LabeledValueDisplay;

public final class LabeledValueDisplayFragment extends HiltWidgetFragment<LabeledValueDisplay> {
}
