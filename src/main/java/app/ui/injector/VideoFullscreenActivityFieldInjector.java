package app.ui.injector;

import Te.a_2;

import app.dashboard.adapters.WidgetAdapterProvider;

import cc.zenbefen.ui.widgets.activity.VideoFullscreenActivity;

public abstract class VideoFullscreenActivityFieldInjector implements a_2 {
    /**
     * Writes the field directly from another package, so appAdapterProvider must stay public.
     */
    public static void injectAppAdapterProvider(VideoFullscreenActivity videoFullscreenActivity, WidgetAdapterProvider widgetAdapterProvider) {
        videoFullscreenActivity.appAdapterProvider = widgetAdapterProvider;
    }
}
