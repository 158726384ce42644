/*
 * Single-method contract for anything that can supply an Android View.
 */
package app.log.event;

import android.view.View;

public interface ViewProvider {

    View getView();
}
