/*
 * Assigns a PermissionTextProvider to a PermissionAboutActivity; the setter named for a permission
 * store writes the activity's dataProvider field.
 */
package about.injection;


import app.permission.PermissionTextProvider;

import cc.zenbefen.about.activity.PermissionAboutActivity;
import dagger.MembersInjector;

public abstract class PermissionAboutActivityInjectorHelper implements MembersInjector {

	public static void setPermissionStore(PermissionAboutActivity activity, PermissionTextProvider permissionStore) {
		activity.dataProvider = permissionStore;
	}

}
