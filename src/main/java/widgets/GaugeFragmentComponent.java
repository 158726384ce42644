/*
 * Injection entry point that OnePinWidgetFragment.inject calls to fill a GaugeWidgetFragment.
 */
package widgets;

public interface GaugeFragmentComponent {
	void inject(GaugeWidgetFragment gaugeWidget);
}
