/*
 * Draws a bar filled to a percentage of its bounds, growing from the edge chosen by gravity and
 * layout direction. Setters and bounds changes recompute the filled rectangle and a rounded clip
 * path covering the full bounds. draw fills the rectangle inside that clip, so a partial fill
 * keeps the outer rounded corners of the track.
 */
package cc.zenbefen.dashboard.views.level;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class LevelProgressDrawable extends Drawable {

    private final Paint paintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    private float cornersRadius;
    private int gravity = Gravity.BOTTOM;
    private boolean leftToRight = true;
    private int progress;

    private final RectF clipRect = new RectF();
    private final Path clipPath = new Path();

    public LevelProgressDrawable() {
        paintProgress.setColor(Color.WHITE);
        paintProgress.setStyle(Paint.Style.FILL);
    }

    /**
     * The clip covers the whole bounds at the current corner radius and is rebuilt when the bounds
     * or the radius change.
     */
    private void refreshClipRect(final Rect bounds) {
        clipRect.set(bounds);
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornersRadius, cornersRadius, Path.Direction.CW);
        clipPath.close();
    }

    /**
     * Horizontal fills start at the left for START in left-to-right or END in right-to-left, and
     * at the right otherwise; e.g. width 200 at 30% gives a 60 px fill. TOP fills downward and
     * BOTTOM upward by the same share of the height; any other gravity fills the whole bounds.
     */
    private void refreshRect(Rect bounds) {
        if ((gravity == Gravity.START && leftToRight) || (gravity == Gravity.END && !leftToRight)) {
            rectF.top = bounds.top;
            rectF.bottom = bounds.bottom;
            rectF.left = bounds.left;
            rectF.right = bounds.left + progress * bounds.width() / 100f;
        } else if (gravity == Gravity.START || gravity == Gravity.END) {
            rectF.top = bounds.top;
            rectF.bottom = bounds.bottom;
            rectF.left = bounds.right - progress * bounds.width() / 100f;
            rectF.right = bounds.right;
        } else if (gravity == Gravity.TOP) {
            rectF.top = bounds.top;
            rectF.bottom = bounds.top + progress * bounds.height() / 100f;
            rectF.left = bounds.left;
            rectF.right = bounds.right;
        } else if (gravity == Gravity.BOTTOM) {
            rectF.top = bounds.bottom - progress * bounds.height() / 100f;
            rectF.bottom = bounds.bottom;
            rectF.left = bounds.left;
            rectF.right = bounds.right;
        } else {
            rectF.set(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing is skipped when the fill has no height, as with TOP or BOTTOM at 0%.
        if (rectF.height() > 0) {
            // Save and restore keep the clip from affecting later drawing on the same canvas.
            final int saveCount = canvas.save();
            canvas.clipPath(clipPath);
            canvas.drawRoundRect(rectF, cornersRadius, cornersRadius, paintProgress);
            canvas.restoreToCount(saveCount);
        }

    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        refreshRect(bounds);
        refreshClipRect(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        paintProgress.setAlpha(alpha);
        invalidateSelf();
    }

    public void setColor(int color) {
        paintProgress.setColor(color);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paintProgress.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setCornerRadius(float cornersRadius) {
        if (this.cornersRadius == cornersRadius) {
            return;
        }
        this.cornersRadius = cornersRadius;
        refreshClipRect(getBounds());
        invalidateSelf();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        refreshRect(getBounds());
        invalidateSelf();
    }

    public void setLeftToRight(boolean leftToRight) {
        this.leftToRight = leftToRight;
        // Only START and END depend on direction, so other gravities keep their current rectangle.
        if (gravity == Gravity.START || gravity == Gravity.END) {
            refreshRect(getBounds());
        }
        invalidateSelf();
    }

    /**
     * Clamps the value to 0–100: -5 becomes 0 and 150 becomes 100.
     */
    public void setProgressPercent(int progress) {
        if (progress < 0) {
            this.progress = 0;
        } else {
            this.progress = Math.min(progress, 100);
        }
        refreshRect(getBounds());
        invalidateSelf();
    }
}
