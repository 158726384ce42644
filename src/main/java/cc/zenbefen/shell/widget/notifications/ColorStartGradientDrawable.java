/*
 * Gradient rectangle that can paint a solid block of another color over its start edge, left or
 * right, rounding the block only on its outer side. The base GradientDrawable draws first, then
 * draw overlays the block when startWidth is positive. draw reuses startRect, whose top and bottom
 * come from the bounds in onBoundsChange, while draw sets only left and right. setCornerRadius
 * keeps a copy of the radius for the block's rounding.
 */
package cc.zenbefen.shell.widget.notifications;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

public final class ColorStartGradientDrawable extends GradientDrawable {

    private final RectF startRect = new RectF();
    private final Paint startPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isLeftToRight = true;
    private float radius = 0;

    private int startWidth = 0;

    public ColorStartGradientDrawable() {
        super();
        this.setOrientation(Orientation.LEFT_RIGHT);
        this.setShape(GradientDrawable.RECTANGLE);
        this.startPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (this.startWidth > 0) {
            Rect bounds = getBounds();
            // A round rect two radii wide gives the outer rounded corners, and the plain rect from
            // one radius to startWidth squares off the inner side. For example, radius 8 and
            // startWidth 20 from the left paint 0..16 rounded and 8..20 square.
            if (isLeftToRight) {
                this.startRect.left = bounds.left;
                this.startRect.right = bounds.left + radius * 2;
            } else {
                this.startRect.left = bounds.right - radius * 2;
                this.startRect.right = bounds.right;
            }
            canvas.drawRoundRect(startRect, radius, radius, this.startPaint);

            if (isLeftToRight) {
                this.startRect.left = bounds.left + radius;
                this.startRect.right = bounds.left + startWidth;
            } else {
                this.startRect.left = bounds.right - startWidth;
                this.startRect.right = bounds.right - radius;
            }
            canvas.drawRect(startRect, this.startPaint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.startRect.set(bounds);
    }

    @Override
    public void setCornerRadius(float radius) {
        super.setCornerRadius(radius);
        this.radius = radius;
        invalidateSelf();
    }

    public void setLeftToRight(boolean leftToRight) {
        // Skips the redraw when the direction does not change.
        if (this.isLeftToRight == leftToRight) {
            return;
        }

        this.isLeftToRight = leftToRight;
        invalidateSelf();
    }

    public void setStartColor(int color) {
        this.startPaint.setColor(color);
        invalidateSelf();
    }

    public void setStartWidth(int startWidth) {
        this.startWidth = startWidth;
        invalidateSelf();
    }

}
