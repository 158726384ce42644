/*
 * onValueChanged and onValueCommitted each receive the view and a double value.
 */
package app.view.listener;

import android.view.View;

public interface ViewValueListener {
    void onValueChanged(View view, double value);

    void onValueCommitted(View view, double value);
}
