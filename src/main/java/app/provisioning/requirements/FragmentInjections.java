package app.provisioning.requirements;

import app.permission.PermissionTextProvider;
import dagger.MembersInjector;

/**
 * Member injection for {@link RequiredPermissionsFragment}.
 */
public abstract class FragmentInjections implements MembersInjector {
    public static void injectFragmentCallback(RequiredPermissionsFragment fragment,
                                              PermissionTextProvider fragmentCallback) {
        // Plain field write with no null check; a later call replaces the earlier provider.
        fragment.dataProvider = fragmentCallback;
    }
}
