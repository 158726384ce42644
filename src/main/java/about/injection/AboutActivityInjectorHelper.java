package about.injection;

import Te.a_2;

import app.update.AppUpdateHandler;

import cc.zenbefen.about.activity.AboutActivity;
import cc.zenbefen.model.additional.AppLinksData;

/**
 * Static setters that write straight into AboutActivity fields, so those fields must stay
 * non-private.
 */
public abstract class AboutActivityInjectorHelper implements a_2 {

	public static void setAppLinksData(AboutActivity activity, AppLinksData appLinksData) {
		activity.appLinksData = appLinksData;
	}

	public static void setInAppUpdate(AboutActivity activity, AppUpdateHandler inAppUpdate) {
		activity.inAppUpdate = inAppUpdate;
	}
}
