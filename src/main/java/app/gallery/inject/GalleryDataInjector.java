/*
 * Static member-injection helper for Dagger: setServerData assigns the given ServerData straight
 * to the activity's serverData field and replaces any earlier value.
 */
package app.gallery.inject;

import cc.zenbefen.gallery.activity.GalleryActivity;
import cc.zenbefen.model.additional.ServerData;
import dagger.MembersInjector;

public abstract class GalleryDataInjector implements MembersInjector {

    public static void setServerData(GalleryActivity activity, ServerData serverData) {
        activity.serverData = serverData;
    }
}
