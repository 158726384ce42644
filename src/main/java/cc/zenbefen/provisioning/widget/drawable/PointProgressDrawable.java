/*
 * Draws a horizontal row of filled circles of one color, centered in its bounds, as a looping
 * progress indicator. The number of visible circles grows by one per step and wraps back to one.
 * start resets the count and schedules animUpdater, and each run advances the count, redraws and
 * schedules itself again after animDuration milliseconds while isRunning holds. The overridden
 * scheduleSelf and unscheduleSelf keep isRunning in step with the schedule, so stop and
 * jumpToCurrentState end the loop by unscheduling. setBounds must run before draw so that the row
 * offset and the vertical center are known.
 */
package cc.zenbefen.provisioning.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class PointProgressDrawable extends Drawable implements Animatable {

    private final int circlesCount;
    private final int circleRadius;
    private final int circleMargin;
    private final Paint paint;

    private boolean isRunning = false;
    private int animDuration = 200;

    private int paddingLeft = 0;
    private int circleY = 0;
    /**
     * Gap actually used between circles; setBounds sets it to circleMargin or half of it,
     * depending on the available width.
     */
    private int margin;

    /**
     * Number of circles drawn from the left, kept within 1..circlesCount.
     */
    private int visibleCircles = 1;

    /**
     * Uses a gap of one diameter between circles.
     */
    public PointProgressDrawable(int circlesCount, int circleRadius, int color) {
        this(circlesCount, circleRadius, color, circleRadius * 2);
    }

    private PointProgressDrawable(int circlesCount, int circleRadius, int color, int circleMargin) {
        this.circlesCount = circlesCount;
        this.circleRadius = circleRadius;
        this.circleMargin = circleMargin;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
        this.margin = circleMargin;
    }

    private final Runnable animUpdater = new Runnable() {
        @Override
        public void run() {
            updateOnAnimationStep();
        }
    };

    /**
     * Cycles the count, for example 1, 2, 3, 1 with three circles, and reschedules only while
     * isRunning, so an unschedule between steps ends the loop.
     */
    private void updateOnAnimationStep() {
        if (visibleCircles == circlesCount) {
            this.visibleCircles = 1;
        } else {
            this.visibleCircles += 1;
        }
        invalidateSelf();
        if (isRunning) {
            scheduleSelf(animUpdater, SystemClock.uptimeMillis() + animDuration);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The first center sits one radius right of the offset, and each following center moves
        // one diameter plus the current gap.
        int centerX = paddingLeft + circleRadius;
        for (int i = 0; i < visibleCircles; i++) {
            canvas.drawCircle(centerX, circleY, circleRadius, paint);
            centerX += circleRadius * 2 + margin;
        }
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void jumpToCurrentState() {
        super.jumpToCurrentState();
        stop();
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        isRunning = true;
        super.scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        int width = right - left;

        // Example: three circles of radius 4 with a gap of 8 need 3*8 + 2*8 = 40 px, so in bounds
        // 100 px wide the row starts 30 px from left.
        int requiredWidth = circlesCount * circleRadius * 2 + (circlesCount - 1) * circleMargin;
        if (requiredWidth <= width) {
            paddingLeft = left + (width - requiredWidth) / 2;
            margin = circleMargin;
        } else {
            // When the row is too narrow, the gap is halved and the row centered again; if it
            // still does not fit, the offset falls before left and the row spills over both edges.
            margin = circleMargin / 2;
            requiredWidth = circlesCount * circleRadius * 2 + (circlesCount - 1) * margin;
            paddingLeft = left + (width - requiredWidth) / 2;
        }
        circleY = top + (bottom - top) / 2;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setDuration(int duration) {
        this.animDuration = duration;
    }

    @Override
    public void start() {
        // Restarts from a single circle; the first advance happens only after one full duration.
        visibleCircles = 1;
        scheduleSelf(animUpdater, SystemClock.uptimeMillis() + animDuration);
        invalidateSelf();
    }

    @Override
    public void stop() {
        unscheduleSelf(animUpdater);
    }

    @Override
    public void unscheduleSelf(Runnable what) {
        isRunning = false;
        super.unscheduleSelf(what);
    }

}
