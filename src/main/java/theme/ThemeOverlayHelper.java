/*
 * Builds a context themed by a view's attributes. readStyleAttribute resolves the overlay
 * attribute through the style chain, and createThemedContext wraps the context in a
 * ContextThemeWrapper for that style. It then applies the theme read by readThemeOverlayId on top,
 * with force. Without an overlay id, or when the context already wraps that theme, the input
 * context comes back unchanged.
 */
package theme;

import app.resources2.AttrIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Helper that wraps a context in the theme overlay given by view attributes
 */
public abstract class ThemeOverlayHelper {

    private static final int[] themeAttributes = new int[]{
            android.R.attr.theme,
            AttrIds.attrAppTheme
    };

    private static final int[] overlayAttributes = new int[]{
            AttrIds.attrThemeOverlay
    };


    // The android theme wins; the second attribute is the fallback
    private static int readThemeOverlayId(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttributes);
        int id = a.getResourceId(0, 0);
        int id2 = a.getResourceId(1, 0);
        a.recycle();
        // Example: with android:theme unset (0) and the second attribute set, the second id is
        // returned; with both unset the result is 0, which the caller skips.
        return (id == 0) ? id2 : id;
    }


    private static int readStyleAttribute(Context context, AttributeSet attrs, int defStyleAttr,
                                          int defStyleRes) {
        // defStyleAttr and defStyleRes let a default style supply the overlay when the view's own
        // attributes do not.
        TypedArray a = context.obtainStyledAttributes(attrs,
                overlayAttributes, defStyleAttr, defStyleRes);
        int id = a.getResourceId(0, 0);
        a.recycle();
        return id;
    }


    public static Context createThemedContext(Context context,
                                              AttributeSet attrs,
                                              int defStyleAttr,
                                              int defStyleRes) {
        int id = readStyleAttribute(context, attrs, defStyleAttr, defStyleRes);
        // A ContextThemeWrapper already on the same theme id is reused rather than wrapped again;
        // any other context gets a new wrapper whenever the id is non-zero.
        boolean createThemeContextWrapper = id != 0 &&
                (!(context instanceof ContextThemeWrapper)
                        || ((ContextThemeWrapper) context).getThemeResId() != id);
        if (createThemeContextWrapper) {
            // Make a theme context and apply overlays on top of it
            Context wrappedContext = new ContextThemeWrapper(context, id);
            // Read from the original context and attrs, not the wrapper; applyStyle with true
            // forces its values over those of the wrapper's theme.
            int overlayId = readThemeOverlayId(context, attrs);
            if (overlayId != 0) {
                wrappedContext.getTheme().applyStyle(overlayId, true);
            }
            return wrappedContext;
        }
        return context;
    }
}
