/*
 * Draws a frame with an optional "[label]" tag centred on its left edge. Without a tag the frame
 * is a closed rectangle inset by half the stroke; with one, the left side leaves a gap around the
 * vertical centre where the text sits. A non-zero background colour replaces the frame with a
 * filled rounded rectangle over the full bounds, and the tag is still drawn on top. The path is
 * rebuilt on each bounds change, or lazily on the first draw if none has happened yet.
 */
package cc.zenbefen.constructor.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

class IndexedRectDrawable extends Drawable {

    private final String indexStr;
    private final Rect textBounds = new Rect();

    private final float cornersRadius;
    private final int strokeWidthHalf;
    private final Paint paint;
    private final Paint textPaint;
    private final RectF backgroundRect = new RectF();

    private Path path;

    private int backgroundColor;
    private int strokeColor;

    IndexedRectDrawable(int index, int strokeWidth, int color, int textSize, String label, float cornersRadius) {
        if (index < 0) {
            this.indexStr = null;
        } else {
            // A negative index means no tag; otherwise a non-empty label wins, so index 2 with a
            // null label gives "[2]" and label "A" gives "[A]".
            this.indexStr = String.format("[%s]", label == null || label.length() == 0 ? index : label);
        }

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setSubpixelText(true);

        // Integer division: a stroke of 3 gives 1, so odd widths inset by half a pixel less than
        // half the stroke.
        this.strokeWidthHalf = strokeWidth / 2;

        textPaint.setTextSize(textSize);
        if (indexStr != null) {
            // Measured once here; the vertical offset in draw relies on these bounds.
            textPaint.getTextBounds(indexStr, 0, indexStr.length(), textBounds);
        }

        this.cornersRadius = cornersRadius;
        this.strokeColor = color;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Rounds the path's corners with the same radius the filled mode passes to drawRoundRect.
        paint.setPathEffect(new CornerPathEffect(cornersRadius));
    }

    private void refreshPath() {
        Rect bounds = getBounds();
        float lineLength = bounds.right - strokeWidthHalf;
        float lineHeight = bounds.left + strokeWidthHalf;

        path = new Path();

        boolean isWithoutIndex = indexStr == null;
        if (isWithoutIndex) {
            path.moveTo(lineHeight, bounds.top + strokeWidthHalf);
        } else {
            // The gap spans one text size above and below the centre; e.g. bounds 100 tall from 0
            // with text size 20 leave the left side open from 30 to 70.
            path.moveTo(lineHeight, bounds.centerY() - textPaint.getTextSize());
            path.lineTo(lineHeight, bounds.top + strokeWidthHalf);
        }
        path.lineTo(lineLength, bounds.top + strokeWidthHalf);
        path.lineTo(lineLength, bounds.bottom - strokeWidthHalf);
        path.lineTo(lineHeight, bounds.bottom - strokeWidthHalf);
        if (isWithoutIndex) {
            path.close();
        } else {
            path.lineTo(lineHeight, bounds.centerY() + textPaint.getTextSize());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();

        // A zero colour selects outline mode, so a fully transparent background also draws the
        // frame.
        if (backgroundColor == 0) {
            if (path == null) {
                refreshPath();
            }
            // One paint serves both modes. The style is reset when it flips, the colour on every
            // draw, so a colour set in either mode shows.
            if (paint.getStyle() == Paint.Style.FILL) {
                paint.setStyle(Paint.Style.STROKE);
            }
            paint.setColor(strokeColor);
            canvas.drawPath(path, paint);
        } else {
            if (paint.getStyle() == Paint.Style.STROKE) {
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(backgroundRect, cornersRadius, cornersRadius, paint);
        }

        if (indexStr != null) {
            // The text is centre-aligned, so x at bounds.left centres it on the left edge;
            // subtracting the text bounds' centre from centerY centres it vertically around the
            // baseline.
            canvas.drawText(indexStr, bounds.left, bounds.centerY() - textBounds.exactCenterY(), textPaint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        refreshPath();
        backgroundRect.set(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the text paint takes alpha and colour filters; the frame paint keeps its own
        // colour.
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        invalidateSelf();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidateSelf();
    }

    public void setTypeface(Typeface font) {
        textPaint.setTypeface(font);
    }

}
