/*
 * Static helper assigning a WidgetAdapterProvider to the activity's appAdapterProvider field; the
 * value is stored exactly as passed, with no null check, replacing any earlier one.
 */
package app.ui.injector;


import app.dashboard.adapters.WidgetAdapterProvider;

import cc.zenbefen.ui.widgets.activity.VideoFullscreenActivity;
import dagger.MembersInjector;

public abstract class VideoFullscreenActivityFieldInjector implements MembersInjector {
    public static void injectAppAdapterProvider(VideoFullscreenActivity videoFullscreenActivity, WidgetAdapterProvider widgetAdapterProvider) {
        videoFullscreenActivity.appAdapterProvider = widgetAdapterProvider;
    }
}
