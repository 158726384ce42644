package imagebutton;

/**
 * ImageButtonWidgetFragmentBase casts its generated component to this type and injects ImageButtonWidgetFragment through it, once per instance.
 */
public interface ImageButtonWidgetFragmentInjector {
	void inject(ImageButtonWidgetFragment fragment);
}
