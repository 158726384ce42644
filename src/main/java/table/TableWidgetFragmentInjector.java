package table;

/**
 * TableWidgetFragmentBase casts its generated component to this type and injects TableWidgetFragment through it, once per instance.
 */
public interface TableWidgetFragmentInjector {
	void inject(TableWidgetFragment fragment);
}
