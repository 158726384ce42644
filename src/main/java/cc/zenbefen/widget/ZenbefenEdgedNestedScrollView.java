/*
 * NestedScrollView that reports the current app theme's primary color as its solid color for
 * fading edges. The color is read on each call, so it follows theme changes.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import theming.ThemeManager;

public class ZenbefenEdgedNestedScrollView extends NestedScrollView {

    public ZenbefenEdgedNestedScrollView(Context context) {
        super(context);
    }

    public ZenbefenEdgedNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getSolidColor() {
        return ThemeManager.getInstance().getAppTheme().getPrimaryColor();
    }
}
