package image.transform;

import android.view.View;

public abstract class ViewTransformers {
    public static ViewTransformer createViewTransformer(View view, boolean enabled) {
        return new ViewTransformerImpl(view, enabled);
    }

    // Default-argument bridge: bit 2 of the mask means "enabled" was not given.
    public static ViewTransformer createViewTransformer$default(View view, boolean enabled, int mask, Object marker) {
        // With mask 2 or 3, enabled becomes true. With mask 0 or 1, the passed value is kept.
        // marker is ignored.
        if ((mask & 2) != 0) {
            enabled = true;
        }
        return createViewTransformer(view, enabled);
    }
}
