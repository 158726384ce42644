package ui.navigation;

/**
 * Member injection of {@link NavigationFragment} (its tab provider and tab fragment factory),
 * through the fragment component that its Hilt base casts generatedComponent() to.
 */
public interface NavigationFragmentInjector {
    void injectNavigationFragment(NavigationFragment fragment);
}
