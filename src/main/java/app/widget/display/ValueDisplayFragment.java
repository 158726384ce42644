/*
 * Concrete value-display fragment; its injection and context handling come from
 * OnePinWidgetFragment.
 */
package app.widget.display;

import cc.zenbefen.model.core.widget.displays.ValueDisplay;

public final class ValueDisplayFragment extends OnePinWidgetFragment<ValueDisplay> {
}
