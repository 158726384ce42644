/*
 * Image button that repeats its click while held. A press, through applyPressOffset, schedules
 * repeatRunnable after 200 ms. Each run calls the click listener and reschedules itself, speeding
 * up as the count grows. A release, through restorePadding, cancels the runnable. The repeating
 * flag makes performClick and callOnClick swallow the click that ends a held press, so a hold does
 * not fire one extra click on release.
 */
package cc.zenbefen.dashboard.views.step;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import cc.zenbefen.widget.OffsetImageButton;

public class StepButton extends OffsetImageButton {

    private Handler handler;
    private boolean repeating = false;
    private int repeatCount = 0;
    /**
     * Wait in ms before the next repeat; reset to 200 on each press.
     */
    private int repeatDelay = 200;

    public StepButton(Context context) {
        super(context);
        initHandler();
    }

    public StepButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    private void initHandler() {
        this.handler = new Handler();
    }

    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
        // Set before the listener runs so the click delivered on release is swallowed.
        repeating = true;
        if (clickListener != null) {
            clickListener.onClick(StepButton.this);
        }
        repeatCount++;
        // Example: the wait after runs 1 to 10 stays 200 ms, after runs 11 to 20 it is 150 ms, and
        // from run 21 on it is 100 ms.
        if (repeatCount > 20)
            repeatDelay = 100;
        else if (repeatCount > 10)
            repeatDelay = 150;
        handler.postDelayed(this, repeatDelay);
        }
    };

    @Override
    public boolean callOnClick() {
        if (repeating) {
            //don't perform any click action for repeatable touch
            return true;
        }
        //perform default click actions otherwise
        return super.callOnClick();
    }


    @Override
    protected void applyPressOffset() {
        super.applyPressOffset();

        // Reset on each new press, so the speed-up of an earlier hold does not carry over.
        repeating = false;
        repeatCount = 0;
        repeatDelay = 200;
        handler.postDelayed(repeatRunnable, repeatDelay);
    }

    @Override
    protected void restorePadding() {
        super.restorePadding();

        handler.removeCallbacks(repeatRunnable);
        // Cleared after the release click has been delivered, so later clicks go through.
        handler.post(() -> repeating = false);
    }

    @Override
    public boolean performClick() {
        // Same guard as callOnClick, so both click paths ignore the release that ends a repeating
        // hold.
        if (repeating) {
            //don't perform any click action for repeatable touch
            return true;
        }
        //perform default click actions otherwise
        return super.performClick();
    }


}
