/*
 * Writes dependency values straight into the appLinksData and inAppUpdate fields of an
 * AboutActivity; each static setter assigns one field and touches nothing else.
 */
package about.injection;


import app.update.AppUpdateHandler;

import cc.zenbefen.about.activity.AboutActivity;
import cc.zenbefen.model.additional.AppLinksData;
import dagger.MembersInjector;

public abstract class AboutActivityInjectorHelper implements MembersInjector {

	public static void setAppLinksData(AboutActivity activity, AppLinksData appLinksData) {
		activity.appLinksData = appLinksData;
	}

	public static void setInAppUpdate(AboutActivity activity, AppUpdateHandler inAppUpdate) {
		activity.inAppUpdate = inAppUpdate;
	}
}
