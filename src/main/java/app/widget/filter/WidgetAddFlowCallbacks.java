/*
 * Hooks for an add-widget flow: a support check per context, and a show decision and a preparation
 * step per activity.
 */
package app.widget.filter;

import android.app.Activity;
import android.content.Context;

public interface WidgetAddFlowCallbacks {
    boolean isSupported(Context context);

    boolean shouldShow(Activity activity);

    void prepare(Activity activity);
}
