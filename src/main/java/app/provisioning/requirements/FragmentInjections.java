/*
 * Holds one static injection step: it stores the given PermissionTextProvider in the fragment's
 * aboutDataProvider field and does nothing else.
 */
package app.provisioning.requirements;

import cc.zenbefen.provisioning.fragment.provisioning.requirements.RequiredPermissionsListFragment;

import app.permission.PermissionTextProvider;
import dagger.MembersInjector;

/**
 * Member injection for {@link RequiredPermissionsListFragment}.
 */
public abstract class FragmentInjections implements MembersInjector {
    public static void injectFragmentCallback(RequiredPermissionsListFragment fragment,
                                              PermissionTextProvider fragmentCallback) {
        // Overwrites any earlier value on each call; a null provider is stored as is.
        fragment.aboutDataProvider = fragmentCallback;
    }
}
