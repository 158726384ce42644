package app.provisioning.requirements;

import cc.zenbefen.provisioning.fragment.provisioning.requirements.RequiredPermissionsListFragment;

/**
 * Injects the members of a {@link RequiredPermissionsListFragment}.
 */
public interface FragmentInjector {
    /**
     * Sets injected members on an existing fragment; InjectableFragment calls it once.
     */
    void injectFragment(RequiredPermissionsListFragment fragment);
}
