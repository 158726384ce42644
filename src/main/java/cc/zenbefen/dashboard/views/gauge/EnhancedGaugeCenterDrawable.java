/*
 * Draws a round gauge center that can carry a pointer notch, which turns to a given angle.
 * onBoundsChange sets the circle's center and radius from the bounds. setPointerOn(true) creates
 * the paths, paint and matrix and builds the shapes, and setPointerOn(false) drops them so draw
 * falls back to a plain filled circle. The background path is turned step by step as
 * setPointerAngle is called. The pointer triangle is instead turned on the canvas at draw time,
 * using the stored angle.
 */
package cc.zenbefen.dashboard.views.gauge;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class EnhancedGaugeCenterDrawable extends Drawable {
    private final Paint backgroundPaint;

    /**
     * Scales the pointer: corner rounding is pointerSize/4 and the triangle apex sits at y =
     * pointerSize/3; for pointerSize 12 that is a 3 px corner radius and an apex at y 4.
     */
    private int pointerSize;

    private Path backgroundPath;
    private float centerX;
    private float centerY;
    private int circleRadius;

    private Paint pointerPaint;
    private Path pointerPath;
    /**
     * Kept so that a color set while the pointer is off can be applied when setPointerOn(true)
     * later creates pointerPaint.
     */
    private int pointerColor;
    private Matrix matrix;
    /**
     * When false, backgroundPath, pointerPath, pointerPaint and matrix are null, so every path
     * access is guarded by this flag.
     */
    private boolean pointerOn;

    private float arcLeft;
    private float arcTop;
    private float arcRight;
    private float arcBottom;

    /**
     * Current rotation in degrees, kept even while the pointer is off, so a later rebuild restores
     * the same heading.
     */
    private int angle = 0;

    public EnhancedGaugeCenterDrawable(int pointerSize) {
        this.pointerSize = pointerSize;
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeJoin(Paint.Join.ROUND);
        backgroundPaint.setDither(true);
    }

    /**
     * Rebuilds both shapes from the current bounds, so it must run after the center and radius are
     * known and whenever they change.
     */
    private void recalculateBackgroundPath() {
        // circle with a notch at the top, rotated so the notch follows the pointer
        backgroundPath.reset();
        // The arc skips 30 degrees centered on -90 degrees (the top), from 255 round to 285; the
        // lineTo below closes that gap into a spike that reaches y 0.
        backgroundPath.arcTo(arcLeft, arcTop, arcRight, arcBottom, -75, 330, true);
        backgroundPath.lineTo(centerX, 0);
        backgroundPath.close();
        matrix.reset();
        // The extra 90 degrees makes the notch point toward positive x (right of center) at angle
        // 0. This matches the angle + 90 canvas rotation used for the pointer in draw.
        matrix.setRotate(90, centerX, centerY);
        backgroundPath.transform(matrix);
        backgroundPaint.setPathEffect(new CornerPathEffect(pointerSize / 4f));

        // The triangle's base runs between the circle points at -82 and -98 degrees, 16 degrees
        // either side of straight up, and its apex sits above the circle at y = pointerUp.
        float startAngle = -82;
        float endAngle = -98;
        float gapHalfWidth = pointerSize / 6f;
        float pointerUp = gapHalfWidth * 2;
        float r = circleRadius;
        double angle0 = Math.toRadians(startAngle);
        double angle1 = Math.toRadians(endAngle);

        pointerPath.reset();
        pointerPath.moveTo(centerX + (float) Math.cos(angle0) * r, centerY + (float) Math.sin(angle0) * r);
        pointerPath.lineTo(centerX, pointerUp);
        pointerPath.lineTo(centerX + (float) Math.cos(angle1) * r, centerY + r * (float) Math.sin(angle1));
        pointerPath.close();
        pointerPaint.setPathEffect(new CornerPathEffect(pointerSize / 4f));

        // The rebuilt background starts at 0 degrees, so it is turned by the full stored angle to
        // line up with the pointer.
        refreshPointerPath(angle);
    }

    /**
     * Rotation is applied to the existing path, so callers must pass only the change from the last
     * angle; passing an absolute angle twice would over-rotate.
     */
    private void refreshPointerPath(int deltaAngle) {
        matrix.reset();
        matrix.setRotate(deltaAngle, centerX, centerY);
        backgroundPath.transform(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        if (pointerOn) {
            // Until onBoundsChange has produced a path, nothing is drawn.
            if (backgroundPath.isEmpty()){
                return;
            }
            canvas.drawPath(backgroundPath, backgroundPaint);
            canvas.save();
            // Only the canvas is turned here, so pointerPath itself always stays at its upright
            // base shape.
            canvas.rotate(angle + 90, centerX, centerY);
            canvas.drawPath(pointerPath, pointerPaint);
            canvas.restore();
        } else {
            canvas.drawCircle(centerX, centerY, circleRadius, backgroundPaint);
        }
    }

    @Override
    public void getOutline(Outline outline) {
        if (pointerOn) {
            // setConvexPath needs a convex path, so an empty path or the notched shape when it is
            // not convex falls back to the bounding circle.
            if (backgroundPath.isEmpty() || !backgroundPath.isConvex()) {
                outline.setOval((int) arcLeft, (int) arcTop, (int) arcRight, (int) arcBottom);
            } else {
                outline.setConvexPath(backgroundPath);
            }
        } else {
            outline.setOval((int) arcLeft, (int) arcTop, (int) arcRight, (int) arcBottom);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // For a 120 px square: space = 10, radius = 50, which leaves a 10 px margin around the
        // circle for the notch spike.
        int size = Math.min(bounds.height(), bounds.width());
        int space = size / 12;
        circleRadius = size / 2 - space;
        centerX = bounds.centerX();
        centerY = bounds.centerY();
        arcLeft = centerX - circleRadius;
        arcTop = centerY - circleRadius;
        arcRight = centerX + circleRadius;
        arcBottom = centerY + circleRadius;

        // With the pointer off there are no paths to rebuild; draw then uses only the center and
        // radius.
        if (pointerOn) {
            recalculateBackgroundPath();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setColor(int centerColor) {
        backgroundPaint.setColor(centerColor);
        invalidateSelf();
    }

    /**
     * Angles set while the pointer is off are ignored and do not update the stored angle.
     */
    public void setPointerAngle(int angle) {
        if (pointerOn) {
            // Passes the change in angle because refreshPointerPath rotates incrementally; going
            // from 30 to 45 turns the path by 15 degrees.
            refreshPointerPath(angle - this.angle);
            this.angle = angle;
            invalidateSelf();
        }
    }

    public void setPointerColor(int pointerColor) {
        // When the pointer is off, the color is only stored; setPointerOn(true) applies it later.
        this.pointerColor = pointerColor;
        if (pointerPaint != null) {
            pointerPaint.setColor(pointerColor);
            invalidateSelf();
        }
    }

    public void setPointerOn(boolean pointerOn) {
        this.pointerOn = pointerOn;
        if (pointerOn) {
            // Fresh objects are created on each enable, and the shapes are built at angle 0 and
            // then turned by the stored angle.
            pointerPath = new Path();
            backgroundPath = new Path();
            matrix = new Matrix();
            pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            pointerPaint.setColor(pointerColor);
            pointerPaint.setStyle(Paint.Style.FILL);
            pointerPaint.setStrokeCap(Paint.Cap.ROUND);
            pointerPaint.setStrokeJoin(Paint.Join.ROUND);
            pointerPaint.setDither(true);

            recalculateBackgroundPath();
        } else {
            pointerPaint = null;
            pointerPath = null;
            backgroundPath = null;
            matrix = null;
        }
    }
}
