package radialgauge;

/**
 * RadialGaugeFragmentBase casts its generated component to this type and injects RadialGaugeFragment through it, once per instance.
 */
public interface RadialGaugeFragmentInjector {
	void inject(RadialGaugeFragment fragment);
}
