/*
 * Callbacks for adding widgets: launching the add flow from a fragment or an activity, filtering
 * allowed widget types, and handling an add click. Defaults.onAddWidgetClick forwards to the
 * instance method and passes null for the existing widget when the mask asks for the default.
 */
package app.widget.filter;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import cc.zenbefen.model.core.WidgetList;
import cc.zenbefen.model.core.enums.WidgetType;

public interface WidgetAddCallbacks {
    void launchFromFragment(Fragment fragment);

    void launchFromActivity(Activity activity);

    boolean isTypeAllowed(Context context, WidgetType type);

    boolean isAddEnabled(Context context);

    abstract class Defaults {
        // Default-argument bridge: when the mask marks the third argument as omitted, null is passed for it.
        public static boolean onAddWidgetClick(final WidgetAddCallbacks callbacks,
                                               final Context context,
                                               final WidgetType widgetType,
                                               final WidgetList existingWidget,
                                               final int mask,
                                               final Object marker) {
            // Any non-null marker is rejected, so only the plain default-argument call is
            // supported.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onAddWidgetClick");
            }

            // Only the bit with value 4 is tested: mask 4 or 5 passes null, while mask 0 or 3
            // passes existingWidget.
            return callbacks.onAddWidgetClick(
                    context,
                    widgetType,
                    (mask & 4) != 0 ? null : existingWidget
            );
        }
    }

    boolean onAddWidgetClick(final Context context,
                             final WidgetType widgetType,
                             final WidgetList existingWidget);
}
