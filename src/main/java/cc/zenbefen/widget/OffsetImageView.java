/*
 * Shifts the image down by 1 dp while the view is pressed, by moving that much padding from the
 * bottom to the top, and restores the saved padding on release. setPressed posts the shift or the
 * restore only on an actual change of pressed state. Detaching cancels pending tasks and undoes an
 * applied shift.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.util2.DeviceUtils;
public class OffsetImageView extends ZenbefenImageView {

    private int savedPaddingTop = 0;
    private int savedPaddingBottom = 0;
    private boolean offsetApplied = false;


    public OffsetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OffsetImageView(Context context) {
        super(context);
    }

    /**
     * Field initializers run after the superclass constructor, so getContext() is available here.
     */
    protected final int offsetPx = DeviceUtils.dpToPx(1, getContext());
    private final Runnable pressOffsetTask = new Runnable() {
        @Override
        public void run() {
            applyPressOffset();
        }
    };
    private final Runnable releaseOffsetTask = new Runnable() {
        @Override
        public void run() {
            restorePadding();
        }
    };

    protected void applyPressOffset() {
        savedPaddingTop = getPaddingTop();
        savedPaddingBottom = getPaddingBottom();
        // Total vertical padding is unchanged, so the content moves without the view resizing.
        setPaddingRelative(getPaddingStart(), savedPaddingTop + offsetPx, getPaddingEnd(), savedPaddingBottom - offsetPx);
        offsetApplied = true;
    }

    protected void restorePadding() {
        setPaddingRelative(getPaddingStart(), savedPaddingTop, getPaddingEnd(), savedPaddingBottom);
        offsetApplied = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(pressOffsetTask);
        removeCallbacks(releaseOffsetTask);
        // Restores the padding so a view detached while pressed is not left shifted when it is
        // reattached.
        if (offsetApplied) {
            restorePadding();
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        // Compared before super.setPressed changes the state.
        boolean needHandler = (pressed != isPressed());
        super.setPressed(pressed);
        if (needHandler) {
            if (pressed) {
                post(pressOffsetTask);
            } else {
                post(releaseOffsetTask);
            }
        }
    }

}
