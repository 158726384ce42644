/*
 * Draws a grid of dots at the corners of the dashboard's grid cells and enlarges the dots under an
 * active span. Bounds, padding, extra top padding and grid mode feed refreshBound, which derives
 * the step sizes and the grid origin. The scroll window from setScroll and the field count from
 * setFields limit drawing to the visible rows through refreshDrawIndexes. enableActive marks the
 * corner indices of a span, and draw walks the index range row by row; each setter that changes
 * something invalidates the drawable.
 */
package cc.zenbefen.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.apache.commons.lang3.ArrayUtils;
import app.util2.DeviceUtils;

import cc.zenbefen.model.additional.GridMode;

final class GridDrawable extends Drawable {

    private final int pointRadius;
    private final int activePointRadius;

    private GridMode gridMode;

    private int paddingVertical;
    private int paddingHorizontal;
    private int stepWidth;
    private int stepHeight;
    private int left;
    private int top;
    /**
     * Applied to both paints; at 0 or below no dots are drawn, though the background colour still
     * is.
     */
    private int alpha = 255;

    /**
     * Corner indices of the active span, filled by enableActive and reused in place while the
     * length stays the same.
     */
    private int[] active = new int[0];
    private boolean activeEnabled = false;
    private int skipFirstRowsCount = 0;
    private int scrollTop = 0;
    private int scrollBottom = 0;
    private int drawStart = 0;
    private int drawEnd = 0;
    /**
     * Number of fields from setFields. It caps drawEnd, and while it is 0 the draw range is never
     * computed.
     */
    private int maxDrawEnd = 0;
    /**
     * 0 means no background fill.
     */
    private int color;
    private int extraPaddingTop = 0;

    private final Paint pointPaint;
    private final Paint activePointPaint;

    GridDrawable(@NonNull Context context, @NonNull GridMode gridMode) {
        this.gridMode = gridMode;

        this.pointRadius = DeviceUtils.dpToPxInt(1.0F, context);
        // Active dots have twice the normal radius, 2 dp.
        this.activePointRadius = pointRadius * 2;

        this.pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.pointPaint.setStyle(Paint.Style.FILL);
        this.pointPaint.setTextSize(pointRadius * 10);

        this.activePointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.activePointPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Zero-sized bounds leave the previous geometry in place. Example: width 1010, padding 20 and
     * 24 columns give availWidth 970, stepWidth 40 and remainder 10, so left = 5 + 20 = 25 and the
     * leftover pixels are split evenly on both sides.
     */
    private void refreshBound(@NonNull Rect bounds) {
        if (bounds.width() == 0 || bounds.height() == 0) {
            return;
        }
        int availWidth = bounds.width() - paddingHorizontal * 2;
        this.stepWidth = availWidth / gridMode.columns;
        this.stepHeight = gridMode.getGridCellHeight(stepWidth);
        int remainder = availWidth - stepWidth * gridMode.columns;
        this.left = remainder / 2 + paddingHorizontal;
        this.top = paddingVertical + extraPaddingTop;
        refreshDrawIndexes();
    }

    /**
     * Converts the scroll window into point indices in row-major order. Whole rows above scrollTop
     * are skipped, and one extra row past scrollBottom is included. Example: top 20, stepHeight
     * 40, 24 columns and scrollTop 500 give drawStart (480/40)·24 = 288. While the height step or
     * the field count is 0 the method returns early and the previous range stays.
     */
    private void refreshDrawIndexes() {
        if (stepHeight == 0 || maxDrawEnd == 0) {
            return;
        }
        int cols = gridMode.columns;
        this.drawStart = Math.max((scrollTop - top) / stepHeight * cols, 0);
        this.drawEnd = Math.min(((scrollBottom - top) / stepHeight + 1) * cols, maxDrawEnd);
    }

    void disableActive() {
        this.activeEnabled = false;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The background is filled even when alpha or the draw range suppresses the dots.
        if (color != 0) {
            canvas.drawColor(color);
        }
        if (alpha <= 0 || drawEnd <= 0) {
            return;
        }
        int cols = gridMode.columns;
        for (int j = drawStart; j < drawEnd; j++) {
            // Index j maps to row i and column k; each dot sits at the top-left corner of its
            // cell.
            int k = j % cols;
            int i = j / cols;

            int y = top + i * stepHeight;
            int x = left + k * stepWidth;
            if (activeEnabled) {
                if (ArrayUtils.contains(active, j)) {
                    canvas.drawCircle(x, y, activePointRadius, activePointPaint);
                } else {
                    canvas.drawCircle(x, y, pointRadius, pointPaint);
                }
            } else {
                canvas.drawCircle(x, y, pointRadius, pointPaint);
            }

            // The last column also gets the right-edge dot, so each row shows columns + 1 dots.
            // That dot uses index j for the active test.
            if (k == cols - 1) {
                x = left + (k + 1) * stepWidth;
                if (activeEnabled) {
                    if (ArrayUtils.contains(active, j)) {
                        canvas.drawCircle(x, y, activePointRadius, activePointPaint);
                    } else {
                        canvas.drawCircle(x, y, pointRadius, pointPaint);
                    }
                } else {
                    canvas.drawCircle(x, y, pointRadius, pointPaint);
                }
            }
        }
    }

    /**
     * x is a cell index, and w and h are the span in cells. The width is clamped so corner indices
     * stay within the row: with 24 columns, x 22 and w 2 the overlap is 1 and w becomes 1, giving
     * corners 22, 23, 46 and 47. The edge corner beyond 23 is the extra dot drawn for the last
     * column.
     */
    void enableActive(int x, int w, int h) {
        this.activeEnabled = true;
        int index = 0;
        int width = gridMode.columns;
        int overlap = (x % width) + w - width + 1;
        if (overlap > 0) {
            w -= overlap;
        }
        // One slot per corner point of the clamped span: (w + 1) × (h + 1).
        int len = (w + 1) * (h + 1);
        if (active.length != len) {
            active = new int[len];
        }
        for (int j = 0; j <= h; j++) {
            for (int i = 0; i <= w; i++) {
                // Indices move up by the skipped rows and are floored at 0, so a corner in a
                // skipped row maps to index 0.
                active[index++] = Math.max(0, x + j * width + i - width * skipFirstRowsCount);
            }
        }
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    public int getColor() {
        return this.color;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        refreshBound(bounds);
    }

    void setActiveColor(@ColorInt int activeColor) {
        activePointPaint.setColor(activeColor);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        this.pointPaint.setAlpha(alpha);
        this.activePointPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // ignore
    }

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    void setExtraPaddingTop(int value) {
        if (this.extraPaddingTop == value) {
            return;
        }
        this.extraPaddingTop = value;
        this.refreshBound(getBounds());
        invalidateSelf();
    }

    /**
     * Only the array's length matters; null counts as 0.
     */
    void setFields(@Nullable int[] fields) {
        int len = fields == null ? 0 : fields.length;
        if (len == maxDrawEnd) {
            return;
        }
        this.maxDrawEnd = len;
        this.refreshBound(getBounds());
        invalidateSelf();
    }

    void setGridMode(@NonNull GridMode gridMode) {
        if (this.gridMode == gridMode) {
            return;
        }
        this.gridMode = gridMode;
        this.refreshBound(getBounds());
        invalidateSelf();
    }

    void setPadding(int paddingHorizontal, int paddingVertical) {
        this.paddingHorizontal = paddingHorizontal;
        this.paddingVertical = paddingVertical;
        this.refreshBound(getBounds());
        invalidateSelf();
    }

    void setPointColor(@ColorInt int pointColor) {
        pointPaint.setColor(pointColor);
        invalidateSelf();
    }

    /**
     * Stores the visible window's top and bottom and recomputes the draw range immediately.
     */
    void setScroll(int top, int bottom) {
        this.scrollTop = top;
        this.scrollBottom = bottom;
        this.refreshDrawIndexes();
        invalidateSelf();
    }

    /**
     * The count affects only the indices computed by later enableActive calls; the draw range does
     * not depend on it.
     */
    public void setSkipFirstRowsCount(int rowCount) {
        if (this.skipFirstRowsCount == rowCount) {
            return;
        }
        this.skipFirstRowsCount = rowCount;
        this.refreshDrawIndexes();
        invalidateSelf();
    }

}
