package app.fragment;

/**
 * Injects dependencies into the widget fragment.
 */
public interface FragmentInjector {

    /**
     * InjectableWidgetFragment.inject calls this at most once per fragment, from onAttach.
     */
    void injectFragment(IconWidgetView fragment);
}
