/*
 * Draws a gauge ring, either an open arc or a full circle, and colors it with a sweep gradient or
 * with a bitmap of colored sectors. It can also draw a dash pattern, min and max labels at the two
 * ends of the arc, and either a short radial indicator tick or a needle at the current progress
 * angle. refreshOnStrokeOrBounds recomputes the shared geometry whenever the bounds or a style
 * input changes: the radius and center, the GaugeGradient, the path effect, the label positions
 * and the pointer endpoints. draw mostly reads those cached values; it only builds the segment
 * mask lazily when none is cached. Setters return early when nothing changed, clear the mask when
 * colors or geometry change, and call invalidateSelf. All angles are canvas degrees, measured
 * clockwise from the positive x axis.
 */
package cc.zenbefen.dashboard.views.gauge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.displays.ColorRamp;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

import app.util2.DeviceUtils;

import app.res3.FontRes;
import app.res3.ThemeAttrs;

public class EnhancedGaugeProgressDrawable extends Drawable {

    /**
     * Stroke paint for the ring itself. Its shader, color, cap and path effect are rewritten by
     * refreshOnStrokeOrBounds and refreshPathEffect. Its stroke width stays 0 until setStrokeWidth
     * is called.
     */
    private final Paint paint;

    private String minStr;
    private String maxStr;

    /**
     * Anchor points for the min and max labels, computed by refreshMinMaxPoints and read in draw.
     * They are only meaningful while arcOn is true.
     */
    private final PointF pointTextMin = new PointF();
    private final PointF pointTextMax = new PointF();

    private final Paint paintTextMin;
    private final Paint paintTextMax;

    /**
     * Single-line, width-limited layouts for the labels. They are null until refreshMinMaxPoints
     * succeeds, or when the allowed width is not positive; draw then falls back to plain drawText.
     */
    private StaticLayout minTextLayout;
    private StaticLayout maxTextLayout;

    private boolean showMinMax;
    private boolean arcOn = true;

    /**
     * Inset between the ring and the bounds edge that is subtracted from the radius, plus the
     * extra reach of the indicator tick beyond each side of the stroke.
     */
    private final float shadowPadding;
    private final float indicatorPadding;

    private float arcLeft;
    private float arcTop;
    private float arcRight;
    private float arcBottom;
    private float centerX;
    private float centerY;
    private float circleRadius;

    private ColorRamp colorRamp = new ColorRamp();
    private boolean lightTheme = true;
    private boolean reverse = false;
    private boolean smallMinMax = false;

    /**
     * Default gradient used before the first bounds change. refreshOnStrokeOrBounds replaces it
     * with a SolidGradient or a SegmentedGradient according to the ramp mode.
     */
    private GaugeGradient gradient = new SolidGradient(colorRamp, true, false, true);
    /**
     * Cached segment mask, sized to the bounds. Every setter that affects colors or geometry sets
     * it to null so draw rebuilds it; it stays null for SolidGradient, whose createMask returns
     * null.
     */
    private Bitmap mask;
    private Paint maskPaint;
    private Paint savePaint;

    private boolean indicatorOn;
    private boolean indicatorGradientColorOn;
    /**
     * Endpoints of the indicator tick. Before the first refresh they are all zero.
     */
    private float indicatorLineX1 = 0, indicatorLineY1 = 0;
    private float indicatorLineX2 = 0, indicatorLineY2 = 0;
    private final Paint indicatorLinePaint;
    private final Paint indicatorStrokePaint;

    private boolean needleOn;
    private boolean needleDrawFromCenter;
    /**
     * Endpoints of the needle. needleRadius equals circleRadius after each refresh.
     */
    private float needleLineX1 = 0, needleLineY1 = 0;
    private float needleLineX2 = 0, needleLineY2 = 0;
    private float needleRadius = 0;
    private final Paint needleLinePaint;
    private final Paint needleStrokePaint;
    private final Paint needleCenterPaint;
    private float needleCenterRadius;
    private final float needleCenterRadiusMin;

    /**
     * Dash and gap lengths are given in degrees of the ring and converted to pixels in
     * refreshPathEffect. A gap of 0 turns dashing off.
     */
    private int gap;
    private int dash;
    /**
     * Current progress angle in canvas degrees. It is used for the pointer position and for the
     * value-colored indicator.
     */
    private int angle = 0;
    private int indicatorColor = 0;

    /**
     * The arc runs from 157.5 to 382.5 degrees, which is 225 degrees clockwise. Because canvas 90
     * degrees points down, the 135-degree opening is centered on the bottom: 157.5 − 90 = 90 −
     * 22.5 = 67.5.
     */
    static final float ARC_START_ANGLE = 135f + 22.5f;
    static final float ARC_SWEEP_ANGLE = 360f - 135f;

    /**
     * Full-circle mode starts at the bottom (90 degrees) and covers all 360 degrees.
     */
    static final float CIRCLE_START_ANGLE = 90f;
    static final float CIRCLE_SWEEP_ANGLE = 360f;

    /**
     * Sets up every paint once. Both label paints take their color from a theme attribute and use
     * 12dp centered text. From Android Q they take the typeface from the resolved text appearance;
     * on older versions they load the font resource directly. The indicator and the needle each
     * get a wider white outline paint, which draw strokes under the colored line.
     */
    public EnhancedGaugeProgressDrawable(Context context) {
        super();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        paintTextMin = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTextMax = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedValue typedValue1 = new TypedValue();
        context.getTheme().resolveAttribute(ThemeAttrs.minMaxTextAppearance, typedValue1, true);
        TextAppearanceSpan textAppearanceSpan1 = new TextAppearanceSpan(context, typedValue1.resourceId);
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(ThemeAttrs.minMaxTextColor, typedValue, true);
        int lightColor = typedValue.data;

        paintTextMin.setTextAlign(Paint.Align.CENTER);
        paintTextMin.setSubpixelText(true);
        paintTextMin.setTextSize(DeviceUtils.dpToPx(12, context));
        paintTextMin.setColor(lightColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            paintTextMin.setTypeface(textAppearanceSpan1.getTypeface());
        } else {
            Typeface font = ResourcesCompat.getFont(context, FontRes.minMaxFont);
            paintTextMin.setTypeface(font);
        }
        paintTextMax.setTextAlign(Paint.Align.CENTER);
        paintTextMax.setSubpixelText(true);
        paintTextMax.setTextSize(DeviceUtils.dpToPx(12, context));
        paintTextMax.setColor(lightColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            paintTextMax.setTypeface(textAppearanceSpan1.getTypeface());
        } else {
            Typeface font = ResourcesCompat.getFont(context, FontRes.minMaxFont);
            paintTextMax.setTypeface(font);
        }

        shadowPadding = DeviceUtils.dpToPx(4, context);
        indicatorPadding = DeviceUtils.dpToPx(2, context);

        indicatorLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorLinePaint.setStrokeWidth(DeviceUtils.dpToPx(4, context));
        indicatorLinePaint.setStrokeCap(Paint.Cap.ROUND);
        indicatorLinePaint.setStrokeJoin(Paint.Join.ROUND);
        indicatorStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorStrokePaint.setColor(Color.WHITE);
        indicatorStrokePaint.setStrokeWidth(DeviceUtils.dpToPx(6, context));
        indicatorStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        indicatorStrokePaint.setStrokeJoin(Paint.Join.ROUND);

        needleLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needleLinePaint.setStrokeWidth(DeviceUtils.dpToPx(2, context));
        needleLinePaint.setStrokeCap(Paint.Cap.ROUND);
        needleLinePaint.setStrokeJoin(Paint.Join.ROUND);
        needleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needleStrokePaint.setStrokeWidth(DeviceUtils.dpToPx(3, context));
        needleStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        needleStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        needleStrokePaint.setColor(Color.WHITE);
        needleCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needleCenterRadiusMin = DeviceUtils.dpToPx(4, context);
        needleCenterRadius = needleCenterRadiusMin;
    }


    /**
     * Created lazily. SRC_IN keeps the mask's pixels only where the layer already holds the ring's
     * pixels, so the arc shape acts as a stencil for the segment colors.
     */
    private Paint getMaskPaint() {
        if (maskPaint == null) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskPaint = p;
        }
        return maskPaint;
    }

    /**
     * Layer paint for saveLayer. Bitmap filtering smooths the layer when it is composited back.
     */
    private Paint getSavePaint() {
        if (savePaint == null) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setFilterBitmap(true);
            savePaint = p;
        }
        return savePaint;
    }

    /**
     * Places the tick on the radial line at the given angle. It runs from one stroke width plus
     * padding inside the radius to the same distance outside it. For example, with radius 100,
     * stroke 10 and padding 2, the tick spans radii 88 to 112.
     */
    private void refreshIndicatorPosition(int currentRotation) {
        double angle = Math.toRadians(currentRotation);

        // The ring stroke is centered on circleRadius, so this reach is twice the half-stroke on
        // each side.
        float shiftX1 = circleRadius - paint.getStrokeWidth() - indicatorPadding;
        float shiftX2 = circleRadius + paint.getStrokeWidth() + indicatorPadding;

        indicatorLineX1 = centerX + shiftX1 * (float) Math.cos(angle);
        indicatorLineY1 = centerY + shiftX1 * (float) Math.sin(angle);

        indicatorLineX2 = centerX + shiftX2 * (float) Math.cos(angle);
        indicatorLineY2 = centerY + shiftX2 * (float) Math.sin(angle);
    }

    /**
     * Computes the label anchors and layouts. It does nothing if either string is null or the
     * bounds have no width, which leaves the previous points and layouts in place.
     */
    private void refreshMinMaxPoints(Rect bounds) {
        if (minStr == null || maxStr == null) {
            return;
        }

        if (bounds.width() <= 0) {
            return;
        }

        int minValueWidth = (int) paintTextMin.measureText(minStr);
        int maxValueWidth = (int) paintTextMax.measureText(maxStr);
        float maxMinValue = Math.max(minValueWidth, maxValueWidth) / 2f;
        // Moves each label down by half the text size plus half the stroke, so the text sits below
        // the stroke end rather than on it.
        float textSize = paintTextMin.getTextSize() / 2 + paint.getStrokeWidth() / 2;


        // Each label sits 5 degrees beyond its arc end, at 152.5 and 387.5 degrees. Its x is
        // clamped so that half of the wider label still fits between the left and right edges of
        // the bounds.
        updatePointOnCircleAngle(pointTextMin, circleRadius, ARC_START_ANGLE - 5f, centerX, centerY);
        pointTextMin.x = Math.max(pointTextMin.x, maxMinValue);
        pointTextMin.y += textSize;
        updatePointOnCircleAngle(pointTextMax, circleRadius, ARC_START_ANGLE + ARC_SWEEP_ANGLE + 5f, centerX, centerY);
        pointTextMax.x = Math.min(pointTextMax.x, bounds.width() - maxMinValue);
        pointTextMax.y += textSize;

        // Caps the label width at four-ninths of the bounds width in small mode, otherwise a
        // quarter. For a 360px-wide bounds that is 160px or 90px.
        int maxWidth = smallMinMax ? bounds.width() * 4 / 9 : bounds.width() / 4;

        if (maxWidth > 0) {
            // From Android M the builder adds end ellipsizing and a one-line limit. The older
            // constructor only wraps to the given width.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                minTextLayout = StaticLayout.Builder.obtain(minStr, 0, minStr.length(), new TextPaint(paintTextMin), Math.min(minValueWidth, maxWidth))
                        .setEllipsize(TextUtils.TruncateAt.END)
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .setIncludePad(false)
                        .setMaxLines(1)
                        .build();
                maxTextLayout = StaticLayout.Builder.obtain(maxStr, 0, maxStr.length(), new TextPaint(paintTextMax), Math.min(maxValueWidth, maxWidth))
                        .setEllipsize(TextUtils.TruncateAt.END)
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .setIncludePad(false)
                        .setMaxLines(1)
                        .build();
            } else {
                minTextLayout = new StaticLayout(minStr, new TextPaint(paintTextMin), Math.min(minValueWidth, maxWidth),
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                maxTextLayout = new StaticLayout(maxStr, new TextPaint(paintTextMax), Math.min(maxValueWidth, maxWidth),
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            }
        } else {
            minTextLayout = null;
            maxTextLayout = null;
        }
    }

    /**
     * The needle ends on the ring radius. When it does not start at the center, it starts at two
     * thirds of the radius, so only the outer third is drawn.
     */
    private void refreshNeedlePosition(int currentRotation) {
        double angle = Math.toRadians(currentRotation);

        if (needleDrawFromCenter) {
            needleLineX1 = centerX;
            needleLineY1 = centerY;
        } else {
            float shiftX = needleRadius * 2f / 3f;
            needleLineX1 = centerX + shiftX * (float) Math.cos(angle);
            needleLineY1 = centerY + shiftX * (float) Math.sin(angle);
        }

        needleLineX2 = centerX + needleRadius * (float) Math.cos(angle);
        needleLineY2 = centerY + needleRadius * (float) Math.sin(angle);
    }

    /**
     * Recomputes everything that depends on the bounds, the stroke width, the ramp or the flags.
     * Every setter that changes geometry or colors calls it.
     */
    private void refreshOnStrokeOrBounds(Rect bounds) {
        // This value is half of the shorter side minus two stroke widths, i.e. a radius.
        // Subtracting shadowPadding gives the ring radius. For example, 200×300 bounds with stroke
        // 10 give (200 − 20) / 2 = 90, before the padding is subtracted.
        float diameter = (Math.min(bounds.height(), bounds.width()) - paint.getStrokeWidth() * 2) / 2;
        circleRadius = diameter - shadowPadding;
        centerX = bounds.exactCenterX();
        centerY = bounds.exactCenterY();

        arcLeft = centerX - circleRadius;
        arcTop = centerY - circleRadius;
        arcRight = centerX + circleRadius;
        arcBottom = centerY + circleRadius;

        if (arcOn) {
            refreshMinMaxPoints(bounds);
        }

        // A new gradient object is built on every refresh, so reverse, arcOn and the theme flag
        // are read here rather than stored for later.
        gradient = colorRamp.getMode() == ColorRamp.RampMode.SOLID
                ? new SolidGradient(colorRamp, arcOn, reverse, lightTheme)
                : new SegmentedGradient(colorRamp, arcOn, reverse, lightTheme);

        gradient.applyToPaint(paint, centerX, centerY);
        if (indicatorGradientColorOn) {
            // The value-colored indicator is resampled because the new gradient may map the same
            // angle to a different color.
            indicatorLinePaint.setColor(gradient.colorAt(angle));
        }

        needleRadius = circleRadius;
        // The hub circle scales with the shorter side of the bounds (1/24 of it) but never shrinks
        // below its 4dp minimum.
        needleCenterRadius = Math.max(Math.min(bounds.height(), bounds.width()) / 24f, needleCenterRadiusMin);

        refreshPathEffect();

        // Only one pointer is kept current, and the indicator wins if both flags are set.
        if (indicatorOn) {
            refreshIndicatorPosition(angle);
        } else if (needleOn) {
            refreshNeedlePosition(angle);
        }
    }

    /**
     * Converts the dash and gap from degrees into pixel lengths along the ring. It picks a phase
     * that splits the leftover length evenly between the two ends of the pattern.
     */
    private void refreshPathEffect() {
        if (gap == 0) {
            paint.setPathEffect(null);
            // Round caps apply only to a continuous stroke. Dashes use butt caps so that each dash
            // keeps its computed length.
            paint.setStrokeCap(Paint.Cap.ROUND);
        } else {
            paint.setStrokeCap(Paint.Cap.BUTT);
            float length = (float) (circleRadius * Math.PI * 2);
            // 0.625 of the circumference is 225 degrees, the arc sweep, so percent below is pixels
            // per degree. With radius 100 the arc is about 392.7px long, or about 1.745px per
            // degree.
            length = arcOn ? (0.625f * length) : length;
            float percent = arcOn ? length / (ARC_SWEEP_ANGLE) : length / 360f;
            // Both lengths are halved and floored at 1px. With dash 10 and gap 4 at 1.745px per
            // degree they become about 8.73px and 3.49px.
            float dash = this.dash * percent / 2f;
            float gap = this.gap * percent / 2f;
            dash = Math.max(1f, dash);
            gap = Math.max(1f, gap);

            float targetWidth = dash + gap; //full pattern length
            // The remainder after whole patterns. In the example above the pattern is about
            // 12.22px, 32 patterns fit, and about 1.75px is left over.
            float rawPhase = length - (int) (length / targetWidth) * targetWidth;
            // If the remainder falls inside a dash, the phase shifts by half of it (about 0.87px
            // in the example). If it reaches into the gap, a negative phase of half the overshoot
            // is used instead. A non-positive remainder shifts by half a dash.
            float phase = rawPhase <= 0.f ? dash / 2f : rawPhase <= dash ? Math.max(0.f, rawPhase / 2f) : -1 * ((rawPhase - dash) / 2f); //make symmetric shift
            paint.setPathEffect(new DashPathEffect(new float[]{dash, gap}, phase));
        }
    }

    /**
     * Writes into the given point instead of allocating a new one. The angle is in canvas degrees.
     */
    private static void updatePointOnCircleAngle(PointF point, float radius, float angle, float cx, float cy) {
        double radian = Math.toRadians(angle);
        point.x = radius * (float) Math.cos(radian) + cx;
        point.y = radius * (float) Math.sin(radian) + cy;
    }

    @Override
    public void draw(Canvas canvas) {
        // Empty bounds draw nothing, which also avoids creating a zero-sized mask bitmap.
        Rect bounds = getBounds();
        if (bounds.width() == 0 || bounds.height() == 0) {
            return;
        }

        // Only a segmented gradient gets a mask. Its createMask may still return null when it has
        // no segments, in which case the ring is drawn with the plain paint color.
        boolean maskNeeded = gradient instanceof SegmentedGradient && mask == null;
        if (maskNeeded) {
            mask = gradient.createMask(bounds.width(), bounds.height(), arcLeft, arcTop, arcRight, arcBottom, paint.getStrokeWidth());
        }
        boolean useMask = mask != null;
        // The ring and the mask are drawn into an offscreen layer so that SRC_IN combines only
        // with the ring's pixels and not with what is already on the canvas.
        if (useMask) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.saveLayer(0, 0, bounds.width(), bounds.height(), getSavePaint());
            } else {
                canvas.saveLayer(0, 0, bounds.width(), bounds.height(), getSavePaint(), Canvas.ALL_SAVE_FLAG);
            }
        }

        if (arcOn) {
            canvas.drawArc(arcLeft, arcTop, arcRight, arcBottom, ARC_START_ANGLE, ARC_SWEEP_ANGLE, false, paint);
        } else {
            canvas.drawCircle(centerX, centerY, circleRadius, paint);
        }

        if (useMask) {
            // Restoring composites the masked layer back onto the canvas: the ring's shape, filled
            // with the segment colors.
            canvas.drawBitmap(mask, 0, 0, getMaskPaint());
            canvas.restore();
        }

        if (arcOn && showMinMax) {
            if (minTextLayout != null && maxTextLayout != null) {
                canvas.save();
                canvas.translate(pointTextMin.x, pointTextMin.y);
                // When the gauge is reversed, the max string is drawn at the start end and the min
                // string at the far end.
                if (reverse) {
                    maxTextLayout.draw(canvas);
                } else {
                    minTextLayout.draw(canvas);
                }
                canvas.restore();
                canvas.save();
                canvas.translate(pointTextMax.x, pointTextMax.y);
                if (reverse) {
                    minTextLayout.draw(canvas);
                } else {
                    maxTextLayout.draw(canvas);
                }
                canvas.restore();
            } else {
                // Fallback when no layouts exist. It uses the center-aligned paints directly at
                // the anchor points.
                if (reverse) {
                    canvas.drawText(maxStr, pointTextMin.x, pointTextMin.y, paintTextMin);
                    canvas.drawText(minStr, pointTextMax.x, pointTextMax.y, paintTextMax);
                } else {
                    canvas.drawText(minStr, pointTextMin.x, pointTextMin.y, paintTextMin);
                    canvas.drawText(maxStr, pointTextMax.x, pointTextMax.y, paintTextMax);
                }
            }
        }
        // The wider white line is drawn first, so the colored line on top appears outlined.
        if (indicatorOn) {
            canvas.drawLine(indicatorLineX1, indicatorLineY1, indicatorLineX2, indicatorLineY2, indicatorStrokePaint);
            canvas.drawLine(indicatorLineX1, indicatorLineY1, indicatorLineX2, indicatorLineY2, indicatorLinePaint);
        } else if (needleOn) {
            canvas.drawLine(needleLineX1, needleLineY1, needleLineX2, needleLineY2, needleStrokePaint);
            canvas.drawLine(needleLineX1, needleLineY1, needleLineX2, needleLineY2, needleLinePaint);
            if (needleDrawFromCenter) {
                canvas.drawCircle(centerX, centerY, needleCenterRadius, needleCenterPaint);
            }
        }
    }

    public void hideIndicatorAndNeedle() {
        this.indicatorOn = false;
        this.needleOn = false;
        invalidateSelf();
    }


    /**
     * Hides the labels without clearing the stored strings. showMinMax with the same strings then
     * still re-shows them, because its early return requires showMinMax to be true.
     */
    public void hideMinMax() {
        if (!showMinMax) {
            return;
        }
        this.showMinMax = false;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The mask bitmap is sized to the bounds, so any size change makes the cached one
        // unusable.
        mask = null; //regenerate on next draw
        refreshOnStrokeOrBounds(bounds);
    }

    /**
     * Only the ring paint takes the alpha. Labels, indicator and needle stay opaque.
     */
    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Switching between arc and circle changes the gradient positions, the dash length, the label
     * placement and the mask segments, so everything is recomputed.
     */
    public void setArcOn(boolean arcOn) {
        if (this.arcOn == arcOn) {
            return;
        }
        this.arcOn = arcOn;
        mask = null; //regenerate on next draw
        refreshOnStrokeOrBounds(getBounds());
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    /**
     * Stores a copy of the ramp, so later changes to the caller's object are not picked up without
     * another call.
     */
    public void setColorRamp(ColorRamp colorRamp, boolean lightTheme) {
        if (this.colorRamp.equals(colorRamp) && lightTheme == this.lightTheme) {
            return;
        }
        this.lightTheme = lightTheme;
        this.colorRamp = new ColorRamp(colorRamp);
        mask = null; //regenerate on next draw
        refreshOnStrokeOrBounds(getBounds());
        invalidateSelf();
    }

    /**
     * Builds a fresh ramp from plain ARGB ints. It is skipped when those ints already match the
     * current ramp.
     */
    public void setColors(@NonNull int[] colors) {
        if (Arrays.equals(colors, colorRamp.getColorsAsInt())) {
            return;
        }
        colorRamp = new ColorRamp(colors);
        mask = null; //regenerate on next draw
        refreshOnStrokeOrBounds(getBounds());
        invalidateSelf();
    }

    /**
     * Only the dash pattern depends on this value, so the rest of the geometry is left as is.
     */
    public void setDashWidth(int dash) {
        if (this.dash == dash) {
            return;
        }
        this.dash = dash;
        refreshPathEffect();
        invalidateSelf();
    }

    public void setGapWidth(int gap) {
        if (this.gap == gap) {
            return;
        }
        this.gap = gap;
        refreshPathEffect();
        invalidateSelf();
    }

    /**
     * The needle and its hub always take this color. The indicator tick takes it only while it is
     * not following the gradient value.
     */
    public void setIndicatorColor(int color) {
        if (this.indicatorColor == color) {
            return;
        }
        this.indicatorColor = color;
        this.needleLinePaint.setColor(color);
        this.needleCenterPaint.setColor(color);
        if (!indicatorGradientColorOn && this.indicatorLinePaint.getColor() != color) {
            this.indicatorLinePaint.setColor(color);
        }
        invalidateSelf();
    }

    /**
     * Switching back to a fixed color restores the last color given to setIndicatorColor.
     */
    public void setIndicatorValueColor(boolean valueColor) {
        if (this.indicatorGradientColorOn == valueColor) {
            return;
        }
        this.indicatorGradientColorOn = valueColor;
        if (valueColor) {
            if (gradient != null) {
                indicatorLinePaint.setColor(gradient.colorAt(angle));
                invalidateSelf();
            }
        } else {
            indicatorLinePaint.setColor(indicatorColor);
            invalidateSelf();
        }
    }

    /**
     * The angle is stored even while no pointer is shown, so a later showIndicator or showNeedle
     * starts at the current value. A redraw is requested only when a pointer is visible.
     */
    public void setProgressAngle(int angle) {
        this.angle = angle;
        if (gradient != null && indicatorGradientColorOn) {
            indicatorLinePaint.setColor(gradient.colorAt(angle));
        }
        if (indicatorOn) {
            refreshIndicatorPosition(angle);
            invalidateSelf();
        } else if (needleOn) {
            refreshNeedlePosition(angle);
            invalidateSelf();
        }
    }

    public void setReverse(boolean reverse) {
        if (this.reverse == reverse) {
            return;
        }
        this.reverse = reverse;
        mask = null; //regenerate on next draw
        refreshOnStrokeOrBounds(getBounds());
        invalidateSelf();
    }

    public void setSmallMinMax(boolean small) {
        if (this.smallMinMax == small) {
            return;
        }
        this.smallMinMax = small;
        mask = null; //regenerate on next draw
        refreshOnStrokeOrBounds(getBounds());
        invalidateSelf();
    }

    public void setStrokeWidth(float strokeWidth) {
        if (paint.getStrokeWidth() == strokeWidth) {
            return;
        }
        paint.setStrokeWidth(strokeWidth);
        mask = null; //regenerate on next draw
        refreshOnStrokeOrBounds(getBounds());
        invalidateSelf();
    }

    /**
     * Showing the indicator hides the needle. Its position is computed right away from the stored
     * angle.
     */
    public void showIndicator() {
        this.indicatorOn = true;
        this.needleOn = false;
        refreshIndicatorPosition(angle);
        invalidateSelf();
    }

    /**
     * Null strings are stored, but refreshMinMaxPoints then keeps its previous layouts. Anchors
     * are refreshed only in arc mode, since labels are drawn only there.
     */
    public void showMinMax(String min, String max) {
        if (showMinMax && TextUtils.equals(min, this.minStr) && TextUtils.equals(max, this.maxStr)) {
            return;
        }

        this.showMinMax = true;
        this.minStr = min;
        this.maxStr = max;
        if (arcOn) {
            refreshMinMaxPoints(getBounds());
        }
        invalidateSelf();
    }

    /**
     * An enhanced needle runs from the center and gets a hub circle. Otherwise it covers only the
     * outer third of the radius.
     */
    public void showNeedle(boolean enhancedNeedle) {
        this.needleOn = true;
        needleDrawFromCenter = enhancedNeedle;
        this.indicatorOn = false;
        refreshNeedlePosition(angle);
        invalidateSelf();
    }

    static float[] arcPositions(ColorRamp colorRamp) {
        return wrapArcPositions(colorRamp);
    }

    static float[] circleSolidPositions(ColorRamp colorRamp) {
        return wrapCircleSolidPositions(colorRamp);
    }

    static int[] circleSolidColors(int[] colors) {
        return wrapCircleSolidColors(colors);
    }

    static float[] positions(ColorRamp colorRamp) {
        return wrapPositions(colorRamp);
    }

    /**
     * Scales the ramp stops to the first three quarters of the sweep gradient's turn. For example,
     * [0, 0.5, 1] becomes [0, 0.375, 0.75]. Cloning keeps the in-place reversal in SolidGradient
     * from touching the array returned by the ramp. A missing or single stop yields [0].
     */
    private static float[] wrapArcPositions(ColorRamp colorRamp) {
        float[] positions = colorRamp.getValues();
        if (positions == null || positions.length == 1) {
            return new float[]{0};
        } else {
            float[] newPositions = ArrayUtils.clone(positions);
            for (int i = newPositions.length - 1; i >= 0; i--) {
                newPositions[i] *= 0.75f;
            }
            return newPositions;
        }
    }

    /**
     * Appends the first color again so that the full-circle sweep blends back into its starting
     * color. For example, [R, G, B] becomes [R, G, B, R].
     */
    private static int[] wrapCircleSolidColors(int[] colors) {
        if (colors.length > 1) {
            int[] finalC = new int[colors.length + 1];
            System.arraycopy(colors, 0, finalC, 0, colors.length);
            finalC[finalC.length - 1] = colors[0];
            return finalC;
        } else {
            return new int[]{colors[0]};
        }
    }

    /**
     * Makes room for the wrapped color by compressing the stops by n/(n+1) and adding a final stop
     * at 1. For three stops, [0, 0.5, 1] × 0.75 becomes [0, 0.375, 0.75, 1].
     */
    private static float[] wrapCircleSolidPositions(ColorRamp colorRamp) {
        float[] positions = colorRamp.getValues();
        if (positions == null || positions.length == 1) {
            return new float[]{0};
        } else {
            int origLength = positions.length;
            float[] finalP = new float[origLength + 1];
            System.arraycopy(positions, 0, finalP, 0, origLength);

            float ratio = 1f / (1f / origLength + 1); //1 new step

            for (int i = 0; i < origLength; i++) {
                finalP[i] *= ratio;
            }
            finalP[origLength] = 1;
            return finalP;
        }
    }

    /**
     * Segmented mode uses the raw 0..1 stops. It clones them because the reverse step edits them
     * in place.
     */
    private static float[] wrapPositions(ColorRamp colorRamp) {
        float[] stops = colorRamp.getValues();
        return stops == null ? new float[]{0f} : ArrayUtils.clone(stops);
    }

    /**
     * Strategy chosen by ramp mode in refreshOnStrokeOrBounds. applyToPaint is called on every
     * refresh, createMask lazily in draw, and colorAt whenever the indicator follows the value.
     * colorAt expects angles in the same unwrapped range as the arc or circle start and sweep.
     */
    public interface GaugeGradient {
        /**
         * Apply gradient to paint.
         *
         * @param paint the paint
         * @param centerX gauge center x
         * @param centerY gauge center y
         */
        void applyToPaint(Paint paint, float centerX, float centerY);

        /**
         * Create mask bitmap. Mask is SRC_IN bitmap
         * that will be applied to gauge arc and will represent gauge colors
         *
         * @param width  bitmap width
         * @param height bitmap height
         * @param left   gauge oval left
         * @param top    gauge oval top
         * @param right  gauge oval right
         * @param bottom gauge oval bottom
         * @param stroke arc stroke width
         *
         * @return the bitmap mask (optional)
         */
        @Nullable
        Bitmap createMask(int width, int height, float left, float top, float right, float bottom, float stroke);

        /**
         * Return gradient color for angle
         *
         * @param value angle
         *
         * @return color
         */
        int colorAt(int value);
    }

    /**
     * SweepGradient begins at 0 degrees (3 o'clock), so its local matrix rotates it: 140 degrees
     * for the arc and 90 for the circle, bringing the first color near each shape's start.
     */
    private static final int SOLID_GRADIENT_ARC_ROTATE_ANGLE = 135 + 5;
    private static final int SOLID_GRADIENT_CIRCLE_ROTATE_ANGLE = 90;

    public static final class SolidGradient implements GaugeGradient {

        private final boolean arcOn;

        @NonNull
        private final int[] colors;
        @NonNull
        private final float[] positions;

        /**
         * Converts each theme color for the current theme. In arc mode it uses the scaled
         * positions; in circle mode it uses the wrapped colors and positions.
         */
        public SolidGradient(@NonNull ColorRamp colorRamp, boolean arcOn, boolean reverse, boolean lightTheme) {
            this.arcOn = arcOn;

            int[] c = Arrays.stream(colorRamp.getThemeColors())
                    .mapToInt(color -> colorOf(lightTheme, color))
                    .toArray();

            if (arcOn) {
                this.colors = c;
                this.positions = EnhancedGaugeProgressDrawable.arcPositions(colorRamp);
            } else {
                this.colors = EnhancedGaugeProgressDrawable.circleSolidColors(c);
                this.positions = EnhancedGaugeProgressDrawable.circleSolidPositions(colorRamp);
            }

            // Reverses by mirroring each stop around the end value (0.75 for the arc, 1 for the
            // circle) and then reversing the order, so positions stay ascending. For example, [0,
            // 0.375, 0.75] becomes [0.75, 0.375, 0] and then [0, 0.375, 0.75].
            if (reverse) {
                ArrayUtils.reverse(colors);
                float maxV = arcOn ? 0.75f : 1.0f;
                for (int i = positions.length - 1; i >= 0; i--) {
                    positions[i] = maxV - positions[i];
                }
                ArrayUtils.reverse(positions);
            }
        }

        private static int colorOf(boolean lightTheme, ThemeColor color) {
            return color.getColor(lightTheme);
        }


        @Override
        public void applyToPaint(Paint paint, float centerX, float centerY) {
            // With no colors the paint is left untouched.
            if (colors.length == 0) {
                return;
            }
            // SweepGradient needs at least two colors and one position per color. Anything else
            // falls back to a flat first color with no shader.
            if (colors.length >= 2 && colors.length == positions.length) {
                Shader shader = new SweepGradient(centerX, centerY, colors, positions);
                Matrix matrix = new Matrix();
                matrix.setRotate(arcOn ? SOLID_GRADIENT_ARC_ROTATE_ANGLE : SOLID_GRADIENT_CIRCLE_ROTATE_ANGLE, centerX, centerY);
                shader.setLocalMatrix(matrix);
                paint.setShader(shader);
            } else {
                paint.setShader(null);
                paint.setColor(colors[0]);
            }
        }

        @Nullable
        @Override
        public Bitmap createMask(int width, int height, float left, float top, float right, float bottom, float stroke) {
            return null;
        }

        /**
         * Interpolates over evenly spaced sectors of the sweep and ignores the stored positions.
         * Angles at or before the start give the first color, and angles past the end give the
         * last. For example, 10 degrees counts as before the arc start of 157.5 and returns
         * colors[0].
         */
        @Override
        public int colorAt(int value) {
            if (colors.length == 0) {
                return Color.WHITE;
            }
            if (colors.length == 1) {
                return colors[0];
            }

            float start = arcOn ? ARC_START_ANGLE : CIRCLE_START_ANGLE;
            float sweep = arcOn ? ARC_SWEEP_ANGLE : CIRCLE_SWEEP_ANGLE;
            float angle = value;

            if (angle <= start) {
                return colors[0];
            } else if (angle >= start + sweep) {
                return colors[colors.length - 1];
            }

            if (colors.length == 2) {
                if (colors[0] == colors[1]) {
                    return colors[0];
                } else {
                    return ColorUtils.blendARGB(colors[0], colors[1],
                            ((angle - start) / sweep));
                }
            } else {
                // For three arc colors each sector is 112.5 degrees. At 200 degrees, diff is 42.5,
                // so the left index is 0 and the result is blended about 38% toward colors[1].
                float sector = sweep / (colors.length - 1);
                float diff = angle - start;
                int leftSectorIndex = (int) (diff / sector);
                // Clamped so that an angle at the very end of the last sector does not index past
                // the array.
                int rightSectorIndex = Math.min(colors.length - 1, leftSectorIndex + 1);

                int leftSectorColor = colors[leftSectorIndex];
                int rightSectorColor = colors[rightSectorIndex];

                if (leftSectorColor == rightSectorColor) {
                    return leftSectorColor;
                } else {
                    return ColorUtils.blendARGB(leftSectorColor, rightSectorColor,
                            (diff - (leftSectorIndex * sector)) / sector);
                }
            }
        }
    }


    public static final class SegmentedGradient implements GaugeGradient {

        private final boolean arcOn;
        private final ArcSegment[] segments;
        private final int[] colors;

        /**
         * Builds pie-shaped sectors that together cover the whole circle from 90 to 450 degrees.
         * Each boundary lies at start plus sweep times a stop. With reverse, the stops are
         * mirrored around 1 and reordered.
         */
        public SegmentedGradient(@NonNull ColorRamp colorRamp, boolean arcOn, boolean reverse, boolean lightTheme) {
            this.arcOn = arcOn;

            int[] c = Arrays.stream(colorRamp.getThemeColors())
                    .mapToInt(color -> colorOf(lightTheme, color))
                    .toArray();

            float[] positions = EnhancedGaugeProgressDrawable.positions(colorRamp);

            float start = arcOn ? ARC_START_ANGLE : CIRCLE_START_ANGLE;
            float sweep = arcOn ? ARC_SWEEP_ANGLE : CIRCLE_SWEEP_ANGLE;

            if (reverse) {
                ArrayUtils.reverse(c);
                for (int i = positions.length - 1; i >= 0; i--) {
                    positions[i] = 1 - positions[i];
                }
                ArrayUtils.reverse(positions);
            }
            this.colors = c;

            // Sectors are built only when there are at least two colors and one stop per color.
            // Otherwise segments stays null and no mask is produced.
            if (colors == null || colors.length < 2 || colors.length != positions.length) {
                this.segments = null;
            } else {
                this.segments = new ArcSegment[colors.length];
                // segments cover the whole circle so the mask has no gaps
                float s = CIRCLE_START_ANGLE;
                // In STEP_END mode, sector i ends at stop i and the last sector runs to 450. For
                // an arc with stops [0, 0.5, 1] that gives 90–157.5, 157.5–270 and 270–450. The
                // other branch ends sector i at stop i+1 instead: 90–270, 270–382.5 and 382.5–450.
                if (colorRamp.getMode() == ColorRamp.RampMode.STEP_END) {
                    int lastIndex = this.colors.length - 1;
                    for (int i = 0; i < lastIndex; i++) {
                        float e = start + sweep * positions[i];
                        segments[i] = new ArcSegment(s, e - s, colors[i]);
                        s = e;
                    }
                    segments[lastIndex] = new ArcSegment(s, CIRCLE_START_ANGLE + CIRCLE_SWEEP_ANGLE - s, colors[lastIndex]);
                } else {
                    for (int i = 1; i < this.colors.length; i++) {
                        float e = start + sweep * positions[i];
                        segments[i - 1] = new ArcSegment(s, e - s, colors[i - 1]);
                        s = e;
                    }
                    segments[this.colors.length - 1] = new ArcSegment(s, CIRCLE_START_ANGLE + CIRCLE_SWEEP_ANGLE - s, colors[this.colors.length - 1]);
                }
            }
        }


        private static int colorOf(boolean lightTheme, ThemeColor color) {
            return color.getColor(lightTheme);
        }

        /**
         * Segmented colors come from the mask, so the ring paint must carry no shader.
         */
        @Override
        public void applyToPaint(Paint paint, float centerX, float centerY) {
            paint.setShader(null);
        }

        @Nullable
        @Override
        public Bitmap createMask(int width, int height, float left, float top, float right, float bottom, float stroke) {
            if (segments == null) return null;
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Paint.Style.FILL);

            RectF oval = new RectF(left, top, right, bottom);
            oval.inset(-stroke / 2, -stroke / 2);

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            for (ArcSegment segment : segments) {
                p.setColor(segment.color);
                canvas.drawArc(oval, segment.start, segment.sweep, true, p);
            }

            return bitmap;
        }

        /**
         * Returns the flat color of the sector whose half-open range [start, start + sweep)
         * contains the angle. Angles outside the gauge's own start and sweep clamp to the first or
         * last color.
         */
        @Override
        public int colorAt(int value) {
            if (colors.length == 0) {
                return Color.WHITE;
            }
            if (colors.length == 1 || segments == null) {
                return colors[0];
            }

            float start = arcOn ? ARC_START_ANGLE : CIRCLE_START_ANGLE;
            float sweep = arcOn ? ARC_SWEEP_ANGLE : CIRCLE_SWEEP_ANGLE;
            float angle = value;

            if (angle <= start) {
                return colors[0];
            } else if (angle >= start + sweep) {
                return colors[colors.length - 1];
            }

            int index = 0;
            for (ArcSegment segment : segments) {
                float e = segment.start;
                if (angle >= e && angle < e + segment.sweep)
                    return colors[index];

                index++;
            }

            return colors[colors.length - 1];
        }
    }

    /**
     * One wedge of the mask: its start and sweep in canvas degrees and its ARGB fill color.
     */
    public static final class ArcSegment {
        float start;
        float sweep;
        int color;

        public ArcSegment(float start, float sweep, int color) {
            this.start = start;
            this.sweep = sweep;
            this.color = color;
        }
    }
}
