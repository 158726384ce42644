/*
 * ScrollView whose scrolling can be switched off, and which reports the current app theme's
 * primary color as its solid color for fading edges.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import theming.ThemeManager;

public class ZenbefenEdgedScrollView extends ScrollView {

    private boolean scrollDisabled;

    public ZenbefenEdgedScrollView(Context context) {
        super(context);
    }

    public ZenbefenEdgedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getSolidColor() {
        return ThemeManager.getInstance().getAppTheme().getPrimaryColor();
    }

    public void setScrollDisabled(boolean scrollDisabled) {
        // Also asks ancestors not to intercept touches while scrolling is off.
        requestDisallowInterceptTouchEvent(scrollDisabled);
        this.scrollDisabled = scrollDisabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While scrolling is disabled, touches are neither intercepted from children nor handled,
        // so nothing scrolls.
        if (scrollDisabled) {
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollDisabled) {
            return false;
        }

        return super.onTouchEvent(event);
    }
}
