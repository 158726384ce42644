package cc.zenbefen.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * The scroll view of a dashboard tab. It scrolls with the app bar (nested scrolling), and its
 * touch scrolling can be switched off while a widget is dragged.
 */
public class LockableScrollView extends NestedScrollView {

    private boolean scrollDisabled = false;

    public LockableScrollView(Context context) {
        super(context);
    }

    public void setScrollDisabled(boolean scrollDisabled) {
        this.scrollDisabled = scrollDisabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !scrollDisabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !scrollDisabled && super.onTouchEvent(ev);
    }
}
