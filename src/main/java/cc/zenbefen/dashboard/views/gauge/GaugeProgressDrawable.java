/*
 * Draws a gauge as a 260-degree track arc open at the bottom, a progress arc over it in a
 * caller-set color, and integer min and max labels just past the arc ends. onBoundsChange fits a
 * square arc box into 90% of the bounds, takes the stroke from getStrokeWidth and calls
 * refreshMinMaxLayouts for the label anchors and layouts; draw only reads what these stored.
 * setWidgetSize rescales the stroke, and setMin, setMax, setRange and setProgressSweepAngle supply
 * the label texts and the filled sweep. The label strings must be set before the text code
 * measures or draws them.
 */
package cc.zenbefen.dashboard.views.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import app.res3.FontRes;
import app.res3.ThemeAttrs;

class GaugeProgressDrawable extends Drawable {

    /**
     * Canvas angles run clockwise from 3 o'clock, so the track goes from 140 over the top to 400,
     * which is 40, leaving a 100-degree gap centred straight down.
     */
    static final int START_ANGLE = 140;
    static final int SWEEP_ANGLE = 260;

    private final PointF pointTextMin = new PointF();
    private final PointF pointTextMax = new PointF();
    private final RectF arcRect = new RectF();

    private double min = Double.MIN_VALUE;
    private double max = Double.MAX_VALUE;
    private String minStr;
    private String maxStr;
    private float progressSweepAngle;

    /**
     * Set by setWidgetSize; lastWidth and lastHeight are divisors in getStrokeWidth, so a non-zero
     * pair must be stored before bounds with a non-zero area arrive.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;
    private int minWidth = 2;
    private int minHeight = 2;

    /**
     * Both are null when the label width budget is zero, and draw then falls back to drawText with
     * paintTextMin and paintTextMax.
     */
    private StaticLayout minTextLayout;
    private StaticLayout maxTextLayout;

    private final Paint paintBackground;
    private final Paint paintProgress;
    private final Paint paintTextMin;
    private final Paint paintTextMax;

    public GaugeProgressDrawable(Context context) {
        paintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBackground.setStrokeCap(Paint.Cap.ROUND);
        paintBackground.setStrokeJoin(Paint.Join.ROUND);
        paintBackground.setStyle(Paint.Style.STROKE);
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(ThemeAttrs.gaugeTrackColor, typedValue, true);
        paintBackground.setColor(typedValue.data);

        paintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintProgress.setStrokeCap(Paint.Cap.ROUND);
        paintProgress.setStrokeJoin(Paint.Join.ROUND);
        paintProgress.setStyle(Paint.Style.STROKE);

        int textColor;

        // Text size, and from Android Q the typeface, come from the theme's text appearance; older
        // versions load the typeface from a font resource, and the color has its own attribute.
        TypedValue typedValueTextAppearance = new TypedValue();
        context.getTheme().resolveAttribute(ThemeAttrs.gaugeLabelTextAppearance, typedValueTextAppearance, true);
        TextAppearanceSpan textAppearanceSpan =
                new TextAppearanceSpan(context, typedValueTextAppearance.resourceId);

        TypedValue typedValueTextColor = new TypedValue();
        context.getTheme().resolveAttribute(ThemeAttrs.gaugeLabelTextColor, typedValueTextColor, true);
        textColor = typedValueTextColor.data;

        paintTextMin = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Left alignment makes pointTextMin.x the start of the min label; the max paint below is
        // right-aligned, so pointTextMax.x ends its label.
        paintTextMin.setTextAlign(Paint.Align.LEFT);
        paintTextMin.setSubpixelText(true);
        paintTextMin.setTextSize(textAppearanceSpan.getTextSize());
        paintTextMin.setColor(textColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            paintTextMin.setTypeface(textAppearanceSpan.getTypeface());
        } else {
            paintTextMin.setTypeface(ResourcesCompat.getFont(context, FontRes.gaugeLabelFont));
        }

        paintTextMax = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTextMax.setTextAlign(Paint.Align.RIGHT);
        paintTextMax.setSubpixelText(true);
        paintTextMax.setTextSize(textAppearanceSpan.getTextSize());
        paintTextMax.setColor(textColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            paintTextMax.setTypeface(textAppearanceSpan.getTypeface());
        } else {
            paintTextMax.setTypeface(ResourcesCompat.getFont(context, FontRes.gaugeLabelFont));
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, paintBackground);
        // With no progress a 0.5-degree arc is still drawn, so the round cap shows a dot at the
        // track start.
        if (progressSweepAngle > 0) {
            canvas.drawArc(arcRect, START_ANGLE, progressSweepAngle, false, paintProgress);
        } else {
            canvas.drawArc(arcRect, START_ANGLE, 0.5F, false, paintProgress);
        }

        // In both paths the min point is where the label starts and the max point is where it
        // ends: the layout's top corner in the layout path, the baseline in the drawText path.
        if (minTextLayout != null && maxTextLayout != null) {
            canvas.save();
            canvas.translate(pointTextMin.x, pointTextMin.y);
            minTextLayout.draw(canvas);
            canvas.restore();
            canvas.save();
            canvas.translate(pointTextMax.x - maxTextLayout.getWidth(), pointTextMax.y);
            maxTextLayout.draw(canvas);
            canvas.restore();
        } else {
            canvas.drawText(minStr, pointTextMin.x, pointTextMin.y, paintTextMin);
            canvas.drawText(maxStr, pointTextMax.x, pointTextMax.y, paintTextMax);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // The arc box is a square whose side is the smaller of the two 90% sides, centred in the
        // bounds: for 200 by 100, w is 180 and h is 90, so the side is 90 with left 55 and top 5.
        int w = bounds.width() * 9 / 10;
        int h = bounds.height() * 9 / 10;

        int stroke = 0;

        if (w != 0 && h != 0) {
            stroke = getStrokeWidth(bounds);
        }

        if (w > h) {
            arcRect.left = (bounds.width() - h) / 2f;
            arcRect.right = arcRect.left + h;
            arcRect.top = (bounds.height() - h) / 2f;
            arcRect.bottom = arcRect.top + h;
        } else {
            arcRect.left = (bounds.width() - w) / 2f;
            arcRect.right = arcRect.left + w;
            arcRect.top = (bounds.height() - w) / 2f;
            arcRect.bottom = arcRect.top + w;
        }

        paintBackground.setStrokeWidth(stroke);
        paintProgress.setStrokeWidth(stroke);

        refreshMinMaxLayouts(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        paintBackground.setAlpha(alpha);
        paintProgress.setAlpha(alpha);
        paintTextMin.setAlpha(alpha);
        paintTextMax.setAlpha(alpha);
        // The layouts hold their own TextPaint copies of the label paints, so alpha, and the color
        // filter below, must be set on them too.
        if (minTextLayout != null && maxTextLayout != null) {
            minTextLayout.getPaint().setAlpha(alpha);
            maxTextLayout.getPaint().setAlpha(alpha);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paintBackground.setColorFilter(colorFilter);
        paintProgress.setColorFilter(colorFilter);
        paintTextMin.setColorFilter(colorFilter);
        paintTextMax.setColorFilter(colorFilter);
        if (minTextLayout != null && maxTextLayout != null) {
            minTextLayout.getPaint().setColorFilter(colorFilter);
            maxTextLayout.getPaint().setColorFilter(colorFilter);
        }
        invalidateSelf();
    }

    public void setMax(double max) {
        // A repeated value is skipped only once a label exists. The label is the value cast to
        // int, dropping the fraction toward zero, so 9.7 shows 9 and -2.5 shows -2. Only a redraw
        // follows; the layouts are rebuilt by onBoundsChange or setRange.
        if (Double.compare(this.max, max) == 0 && maxStr != null) {
            return;
        }

        this.max = max;
        this.maxStr = String.valueOf((int) max);

        invalidateSelf();
    }

    public void setMin(double min) {
        if (Double.compare(this.min, min) == 0 && minStr != null) {
            return;
        }

        this.min = min;
        this.minStr = String.valueOf((int) min);

        invalidateSelf();
    }

    public void setProgressColor(@ColorInt int color) {
        if (paintProgress.getColor() != color) {
            paintProgress.setColor(color);
            invalidateSelf();
        }
    }

    public void setProgressSweepAngle(float arc) {
        this.progressSweepAngle = arc;
        invalidateSelf();
    }

    public void setRange(double min, double max) {
        if (Double.compare(this.min, min) == 0 && minStr != null && Double.compare(this.max, max) == 0 && maxStr != null) {
            return;
        }

        this.min = min;
        this.minStr = String.valueOf((int) min);
        this.max = max;
        this.maxStr = String.valueOf((int) max);

        refreshMinMaxLayouts(getBounds());
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setWidgetSize(int lastWidth, int lastHeight, int minWidth, int minHeight) {
        // Zero sizes or an unchanged last size are ignored, and the minimums are taken only with a
        // new last size. Only the stroke is recomputed for the current bounds; the arc box and
        // labels stay as they are.
        if ((this.lastWidth != lastWidth || this.lastHeight != lastHeight) && lastWidth != 0 && lastHeight != 0) {
            this.lastWidth = lastWidth;
            this.lastHeight = lastHeight;
            this.minHeight = minHeight;
            this.minWidth = minWidth;

            int stroke = getStrokeWidth(getBounds());

            paintBackground.setStrokeWidth(stroke);
            paintProgress.setStrokeWidth(stroke);
            invalidateSelf();
        }
    }

    private int getStrokeWidth(Rect bounds) {
        // Each bounds side is scaled by minimum over last size, cut to 90%, and a tenth of the
        // smaller result becomes the stroke, in integer steps left to right: bounds 300 by 200
        // with sizes 300 by 200 and minimums 100 by 100 give 90 for both sides and a stroke of 9.
        int w = bounds.width() * minWidth / lastWidth * 9 / 10;
        int h = bounds.height() * minHeight / lastHeight * 9 / 10;

        int stroke2;
        if (w > h) {
            stroke2 = h / 10;
        } else {
            stroke2 = w / 10;
        }

        return stroke2;
    }

    private void refreshMinMaxLayouts(Rect bounds) {
        if (bounds.width() < 0) {
            return;
        }

        int minTextWidth = (int) paintTextMin.measureText(minStr);
        int maxTextWidth = (int) paintTextMax.measureText(maxStr);

        int minXOffset = 10; //degrees beyond the arc ends

        updatePointOnCircleAngle(pointTextMin, arcRect.width() / 2f, START_ANGLE - minXOffset, arcRect.centerX(), arcRect.centerY());
        // Each label is centred on its anchor, then kept from passing the arc box's left or right
        // edge; in a box from 0 to 100 the 130-degree anchor is about (17.9, 88.3), so a 20-pixel
        // label starts near 7.9.
        pointTextMin.x = Math.max(pointTextMin.x - (minTextWidth / 2f), arcRect.left);

        updatePointOnCircleAngle(pointTextMax, arcRect.width() / 2f,START_ANGLE + SWEEP_ANGLE + minXOffset, arcRect.centerX(), arcRect.centerY());
        pointTextMax.x = Math.min(pointTextMax.x + (maxTextWidth / 2f), arcRect.right);

        //textLayoutWidth
        int textLayoutWidth = bounds.width() * 4 / 9;

        // Each layout is as wide as its text, capped at 4/9 of the bounds width, which is 80 for
        // bounds 180 wide; on M and later a longer label is held to one line and cut with an
        // ellipsis.
        if (textLayoutWidth > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                minTextLayout = StaticLayout.Builder.obtain(minStr, 0, minStr.length(), new TextPaint(paintTextMin), Math.min(minTextWidth, textLayoutWidth))
                        .setEllipsize(TextUtils.TruncateAt.END)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setIncludePad(false)
                        .setMaxLines(1)
                        .build();
                maxTextLayout = StaticLayout.Builder.obtain(maxStr, 0, maxStr.length(), new TextPaint(paintTextMax), Math.min(maxTextWidth, textLayoutWidth))
                        .setEllipsize(TextUtils.TruncateAt.END)
                        .setAlignment(Layout.Alignment.ALIGN_OPPOSITE)
                        .setIncludePad(false)
                        .setMaxLines(1)
                        .build();
            } else {
                minTextLayout = new StaticLayout(minStr, new TextPaint(paintTextMin), Math.min(minTextWidth, textLayoutWidth), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
                maxTextLayout = new StaticLayout(maxStr, new TextPaint(paintTextMax), Math.min(maxTextWidth, textLayoutWidth), Layout.Alignment.ALIGN_OPPOSITE, 1f, 0f, false);
            }
        } else {
            minTextLayout = null;
            maxTextLayout = null;
        }
    }

    /**
     * With y growing downward, 90 degrees lands straight below the centre, matching the Canvas arc
     * angles used for the track.
     */
    private static void updatePointOnCircleAngle(PointF targetPoint, float radius, int angleDegrees, float centerX, float centerY) {
        targetPoint.x = (float) Math.cos(Math.toRadians(angleDegrees)) * radius + centerX;
        targetPoint.y = (float) Math.sin(Math.toRadians(angleDegrees)) * radius + centerY;
    }
}
