package about.injection;

import Te.a_2;

import app.permission.PermissionTextProvider;

import cc.zenbefen.about.activity.PermissionAboutActivity;

public abstract class PermissionAboutActivityInjectorHelper implements a_2 {

	/**
	 * Stores the provider in the dataProvider field, whatever the parameter is called.
	 */
	public static void setPermissionStore(PermissionAboutActivity activity, PermissionTextProvider permissionStore) {
		activity.dataProvider = permissionStore;
	}

}
