/*
 * Receives either a font failure reason or the retrieved typeface.
 */
package styling;

import android.graphics.Typeface;

public abstract class FontCallback {
    public abstract void onFontRequestFailed(final int reason);

    public abstract void onFontRetrieved(final Typeface typeface, final boolean fromCache);
}
