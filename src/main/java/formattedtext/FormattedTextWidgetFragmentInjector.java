package formattedtext;

/**
 * FormattedTextWidgetFragmentBase casts its generated component to this type and injects FormattedTextWidgetFragment through it, once per instance.
 */
public interface FormattedTextWidgetFragmentInjector {
	void inject(FormattedTextWidgetFragment fragment);
}
