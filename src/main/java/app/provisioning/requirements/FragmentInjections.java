package app.provisioning.requirements;

import app.permission.PermissionTextProvider;

/**
 * Member injection for {@link RequiredPermissionsFragment}.
 */
public abstract class FragmentInjections implements Te.a_2 {
    public static void injectFragmentCallback(RequiredPermissionsFragment fragment,
                                              PermissionTextProvider fragmentCallback) {
        // Plain field write with no null check; a later call replaces the earlier provider.
        fragment.dataProvider = fragmentCallback;
    }
}
