package app.provisioning.requirements;

/**
 * Injects the members of a {@link RequiredPermissionsFragment}.
 */
public interface FragmentInjector {
    /**
     * Sets injected members on an existing fragment; InjectableFragment calls it once.
     */
    void injectFragment(RequiredPermissionsFragment fragment);
}
