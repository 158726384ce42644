/*
 * Adapts FontCallback results to a FontApplyCallback. A retrieved typeface is applied as is, a
 * failed request applies the fallback typeface given at construction, and nothing is applied after
 * cancel.
 */
package styling;

import android.graphics.Typeface;

public final class TypefaceCallbackAdapter extends FontCallback {
    private final Typeface fontTypeface;

    private boolean cancelled;
    private final FontApplyCallback callback;

    public TypefaceCallbackAdapter
            (
                    FontApplyCallback callback,
                    Typeface fontTypeface
            ) {
        this.fontTypeface = fontTypeface;
        this.callback = callback;
    }

    private void applyFontIfActive(Typeface typeface) {
        if (cancelled) return;
        callback.onFontApplied(typeface);
    }

    @Override
    public void onFontRequestFailed(int reason) {
        // The failure reason is not inspected; every failure applies the same fallback.
        applyFontIfActive(fontTypeface);
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fromRequest) {
        applyFontIfActive(typeface);
    }

    public void cancel() {
        this.cancelled = true;
    }

    public interface FontApplyCallback {
        void onFontApplied(Typeface typeface);
    }
}
