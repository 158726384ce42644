/*
 * Binds the one-pin widget fragment to the Gauge model, inheriting all behavior from
 * OnePinWidgetFragment.
 */
package widgets;

import cc.zenbefen.model.core.widget.displays.Gauge;

public final class GaugeWidgetFragment extends OnePinWidgetFragment<Gauge> {
}
