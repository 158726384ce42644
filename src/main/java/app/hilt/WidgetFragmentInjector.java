package app.hilt;

/**
 * Injects the dependencies of a widget fragment.
 */
public interface WidgetFragmentInjector {

    /**
     * Called at most once per fragment, from injectIfNeeded, with the fragment cast to this type.
     */
    void inject(ImageAnimationViewBinder fragment);
}
