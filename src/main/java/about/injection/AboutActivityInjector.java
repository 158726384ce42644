/*
 * Declares one operation that fills the dependencies of an AboutActivity.
 */
package about.injection;

import cc.zenbefen.about.activity.AboutActivity;

public interface AboutActivityInjector {
	void inject(AboutActivity activity);
}
