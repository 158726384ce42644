/*
 * Contract for a fragment-bound widget flow that builds a launch Intent and reports, for a given
 * context, whether the flow is available and whether it is enabled.
 */
package app.widget.filter;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public interface FragmentWidgetFlow {
    void bindFragment(Fragment fragment);

    Intent createIntent(Context context);

    boolean isAvailable(Context context);

    boolean isEnabled(Context context);
}
