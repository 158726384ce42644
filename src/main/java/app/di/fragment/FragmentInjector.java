package app.di.fragment;

public interface FragmentInjector {
    /**
     * Called on the generated component, once per fragment, from BaseHiltFragment.inject.
     */
    void injectFragment(InAppUpdateFragment fragment);
}
