/*
 * Draws a round LED indicator made of an outlined circle, a filled circle in the current colour
 * and a white quarter-arc highlight that appears only while alpha is above zero. onMeasure
 * computes the centre, radius and arc bounds, and onDraw only reads them, so the geometry always
 * reflects the last measure pass. Stroke width and colour come from the theme's LED style through
 * applyTheme or setStyle. setColor and setAlpha drive the fill and the highlight, and they redraw
 * only when a value changes.
 */
package cc.zenbefen.dashboard.views.led;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.LedStyle;

import theme.ThemeAware;
import theme.ThemeManager;

import app.util2.DeviceUtils;
public class LEDStateView extends View implements ThemeAware {

    /**
     * strokePaint draws the outline, fillPaint the body and arcPaint the highlight.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float centerX;
    private float centerY;
    private float radius;

    private final RectF arcRect = new RectF();
    private int strokeWidth;

    /**
     * Both start at 0, so a new view draws a transparent fill and no highlight until setColor and
     * setAlpha are called.
     */
    private int color;
    private int alpha;

    /**
     * Name of the last theme applied; it is null until init calls applyTheme, so that first call
     * always takes effect.
     */
    private String themeName;

    public LEDStateView(Context context) {
        super(context);
        init();
    }

    public LEDStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        strokeWidth = DeviceUtils.dpToPx(1f, getContext());
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);

        arcPaint.setColor(Color.WHITE);
        // 102 of 255 is about 40 percent opacity; setAlpha and setColor later replace it with the
        // LED alpha.
        arcPaint.setAlpha(102);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeJoin(Paint.Join.ROUND);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);

        // Runs last so that the theme's stroke settings override the defaults set above.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Returns early when this theme is already applied, which avoids redundant invalidation.
        if (theme.isSame(themeName)) {
            return;
        }
        themeName = theme.getName();

        LedStyle ledStyle = theme.widget.led;

        strokeWidth = DeviceUtils.dpToPx(1f, getContext());
        // Clamped to at least 1 px so that the outline stays visible on low-density screens.
        strokeWidth = Math.max(strokeWidth, 1);
        strokePaint.setStrokeWidth(strokeWidth);
        int strokeColor = theme.parseColor(ledStyle.getStrokeColor());
        strokePaint.setColor(strokeColor);

        arcPaint.setStrokeWidth(strokeWidth);

        invalidate();
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Both circles share one centre and radius, and the fill is drawn after the outline,
        // covering its inner half.
        if (w > 0 && h > 0) {
            canvas.drawCircle(centerX, centerY, radius, strokePaint);
            canvas.drawCircle(centerX, centerY, radius, fillPaint);

            if (alpha > 0) {
                // A start of 180 with a 90-degree sweep runs clockwise from the left of the circle
                // to its top, placing the highlight at the upper left.
                canvas.drawArc(arcRect, 180, 90, false, arcPaint);
            }
        }
    }

    /**
     * Exact specs are used as given. Otherwise the desired size is a 16 dp radius doubled plus one
     * stroke. With only width exact, the height becomes the desired size and the circle fits the
     * smaller of the two. With only height exact, the width is the smaller of the height and the
     * desired size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        boolean widthExact = widthMode == MeasureSpec.EXACTLY;
        boolean heightExact = heightMode == MeasureSpec.EXACTLY;

        int finalWidth;
        int finalHeight;

        int size;
        if (widthExact && heightExact) {
            finalWidth = widthSize;
            finalHeight = heightSize;

            centerX = widthSize / 2.0f;
            centerY = heightSize / 2.0f;

            size = Math.min(widthSize, heightSize);
        } else {
            int desiredSize = DeviceUtils.dpToPx(16f, getContext()) * 2;
            desiredSize += strokeWidth;

            if (widthExact) {
                finalWidth = widthSize;
                finalHeight = desiredSize;

                size = Math.min(widthSize, desiredSize);
            } else if (heightExact) {
                finalWidth = Math.min(heightSize, desiredSize);
                finalHeight = heightSize;
                size = finalWidth;
            } else {
                finalWidth = desiredSize;
                finalHeight = desiredSize;

                size = desiredSize;
            }

            centerX = finalWidth / 2.0f;
            centerY = finalHeight / 2.0f;
        }

        // Example: if dpToPx returns 32 for 16 dp and 2 for 1 dp and neither spec is exact,
        // desired size is 66 and size is 66 - 4 = 62. That gives radius 62 * 5 / 12 ≈ 25.8 and arc
        // radius 25.8 - 4 ≈ 21.8, leaving a margin around the circle.
        size -= strokeWidth * 2;

        radius = size * 5f / 12f;

        float arcRadius = radius - strokeWidth * 2;
        arcRect.left = centerX - arcRadius;
        arcRect.right = centerX + arcRadius;
        arcRect.top = centerY - arcRadius;
        arcRect.bottom = centerY + arcRadius;

        setMeasuredDimension(finalWidth, finalHeight);
    }

    public void setAlpha(int alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            // Paint.setColor also replaces the alpha channel, so the alpha is set again
            // immediately after it.
            fillPaint.setColor(color);
            fillPaint.setAlpha(alpha);
            arcPaint.setAlpha(alpha);
            invalidate();
        }
    }

    public void setColor(int color) {
        if (this.color != color) {
            this.color = color;
            fillPaint.setColor(color);
            fillPaint.setAlpha(alpha);
            arcPaint.setAlpha(alpha);
            invalidate();
        }
    }

    /**
     * Performs the same stroke update as applyTheme, but always applies it and does not record the
     * theme name, so a later applyTheme with this theme still runs.
     */
    public void setStyle(AppTheme theme) {
        LedStyle ledStyle = theme.widget.led;

        strokeWidth = DeviceUtils.dpToPx(1f, getContext());
        strokeWidth = Math.max(strokeWidth, 1);
        strokePaint.setStrokeWidth(strokeWidth);
        int strokeColor = theme.parseColor(ledStyle.getStrokeColor());
        strokePaint.setColor(strokeColor);

        arcPaint.setStrokeWidth(strokeWidth);

        invalidate();
    }

}
