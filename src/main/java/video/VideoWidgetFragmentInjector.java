package video;

/**
 * VideoWidgetFragmentBase casts its generated component to this type and injects VideoWidgetFragment through it, once per instance.
 */
public interface VideoWidgetFragmentInjector {
	void inject(VideoWidgetFragment fragment);
}
