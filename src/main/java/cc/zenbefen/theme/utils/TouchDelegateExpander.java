/*
 * getHitRect reports the target's bounds in its parent's coordinates, so parentView has to be the
 * target's direct parent for the enlarged area to line up. A view holds a single TouchDelegate, so
 * expanding two children of the same parent this way leaves only the last one active. After either
 * entry point has run, the view references are cleared, so a second call throws
 * NullPointerException.
 */
package cc.zenbefen.theme.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Expands the touch area of a target view by installing a TouchDelegate on its parent view.
 * Works once, either run as a Runnable or as a layout change listener that removes itself.
 * Padding values enlarge the hit rect on each side; without padding the hit rect grows
 * by the view's own height and width.
 */
public final class TouchDelegateExpander implements Runnable, View.OnLayoutChangeListener {

    private View targetView;
    private View parentView;
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    /**
     * All padding zero selects the automatic mode that grows by the view's own size.
     */
    public TouchDelegateExpander(View targetView, View parentView) {
        this(targetView, parentView, 0,0,0,0);
    }

    public TouchDelegateExpander(View targetView, View parentView, int padding) {
        this(targetView, parentView, padding, padding, padding, padding);
    }

    public TouchDelegateExpander(View target, View parent, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        targetView = target;
        parentView = parent;
        left = paddingLeft;
        right = paddingRight;
        top = paddingTop;
        bottom = paddingBottom;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The parameters shadow the padding fields, hence the this. prefixes; the new layout
        // bounds passed in are not used.
        Rect rect = new Rect();
        targetView.getHitRect(rect);
        // Any single non-zero padding switches automatic growth off, so padding only the left side
        // grows only the left edge.
        if (this.top != 0 || this.bottom != 0 || this.right != 0 || this.left != 0) {
            rect.top -= this.top;
            rect.bottom += this.bottom;
            rect.left -= this.left;
            rect.right += this.right;
        } else {
            // A 100x40 hit rect at (10,20)-(110,60) becomes (-90,-20)-(210,100), three times as
            // wide and as tall.
            int hitOffset = rect.height();
            int width = rect.width();

            rect.top -= hitOffset;
            rect.bottom += hitOffset;
            rect.left -= width;
            rect.right += width;
        }

        TouchDelegate touchDelegate = new TouchDelegate(rect, targetView);
        parentView.setTouchDelegate(touchDelegate);
        // Unregisters from v, the view this listener was added to, which need not be the target.
        v.removeOnLayoutChangeListener(this);
        targetView = null;
        parentView = null;
    }

    @Override
    public void run() {
        Rect rect = new Rect();
        targetView.getHitRect(rect);
        if (this.top != 0 || this.bottom != 0 || this.right != 0 || this.left != 0) {
            rect.top -= this.top;
            rect.bottom += this.bottom;
            rect.left -= this.left;
            rect.right += this.right;
        } else {
            int hitOffset = rect.height();
            int width = rect.width();

            rect.top -= hitOffset;
            rect.bottom += hitOffset;
            rect.left -= width;
            rect.right += width;
        }

        TouchDelegate touchDelegate = new TouchDelegate(rect, targetView);
        parentView.setTouchDelegate(touchDelegate);
        targetView = null;
        parentView = null;
    }
}
