/*
 * Single callback that reports a view together with its new checked state.
 */
package app.view.listener;

import android.view.View;

public interface ViewToggleListener {
    void onToggle(View view, boolean checked);
}
