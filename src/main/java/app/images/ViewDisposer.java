/*
 * Singleton that only forwards a view to Coil's dispose, which cancels the image request attached
 * to that view.
 */
package app.images;

import android.view.View;

public final class ViewDisposer
{
    public static final ViewDisposer INSTANCE = new ViewDisposer();

    public static final void dispose(final View view) {
        coil.util.CoilUtils.dispose(view);
    }

    private ViewDisposer() {}
}
