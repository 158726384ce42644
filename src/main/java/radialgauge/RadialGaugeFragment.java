package radialgauge;

import cc.zenbefen.model.core.widget.displays.RadialGauge;

/**
 * Editor preview of the radial gauge: the gauge drawn by its dashboard adapter, showing generated values for its data stream (a tap or a shake draws new ones), as the gauge preview does.
 */
public final class RadialGaugeFragment extends RadialGaugeFragmentBase<RadialGauge> {
}
