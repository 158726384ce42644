/*
 * Declares one operation that fills the dependencies of a PermissionAboutActivity.
 */
package about.injection;

import cc.zenbefen.about.activity.PermissionAboutActivity;

public interface PermissionAboutActivityInjector {
	void inject(PermissionAboutActivity activity);
}
