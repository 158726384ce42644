/*
 * Custom Android view that draws a colour ramp as a slanted gradient wedge, optional range labels
 * and a centred caption under it, and a text box with a vertical line marking where a value falls
 * along the ramp. setRamp supplies colours, stop positions and the caption; setValue supplies the
 * value, the label range and the indicator text. Both feed computeLayout, which derives the wedge
 * path, shader, text anchors and box height from the view size, and layoutIndicator, which turns a
 * value into an x position and box rectangle. ValueAnimators slide the indicator or fade its
 * paints, while onDraw only paints the cached geometry.
 */
package cc.zenbefen.dashboard.views.cytalin;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.emoji2.text.EmojiCompat;

import cc.zenbefen.dashboard.WidgetGridLayout;
import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.displays.ColorRamp;

import textstyle.ChartAttrIds;

import java.util.Arrays;

import app.grid.FontScale;
import app.util2.DeviceUtils;

import java.text.DecimalFormat;

import org.apache.commons.lang3.ArrayUtils;

import app.res3.StyleRes;
import app.res3.Styleable;
import app.res3.ThemeAttrs;

/**
 * The auto-size text setters below resize only the indicator text; label and caption sizes come
 * from the style alone.
 */
public class CytaLinView extends View implements WidgetGridLayout.AutoSizeTextView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Vertical extent of the indicator line, from the bottom of the box down to the top of the
     * label band, both set by layoutIndicator.
     */
    private float lineTop;
    private float lineBottom;
    /**
     * One line of indicator text plus padding above and below, computed in computeLayout and used
     * as the box height by layoutIndicator.
     */
    private float boxHeight;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF boxRect = new RectF();
    /**
     * Holds the indicatorPadding style value: box padding, corner radius, and in computeLayout an
     * extra horizontal margin for the wedge beyond inset.
     */
    private int padding = 0;
    private int gap;
    private final Paint valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private CharSequence valueText;

    private FontSize fontSize = FontSize.MEDIUM;
    private final Paint leftTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rightTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private FontScale fontSizeHelper;
    private float textSizeMax;

    private boolean showLabels = false;

    private final Path gradientPath = new Path();
    private final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Ramp stops; positions are in value units, so the first and last entries are the lowest and
     * highest value the indicator can reach.
     */
    private int[] colors = new int[0];
    private float[] positions = new float[0];
    /**
     * Stays null until computeLayout has at least two colours and two distinct end positions;
     * onDraw draws nothing until then.
     */
    private LinearGradient shader = null;

    /**
     * Set once EmojiCompat has initialised; setRamp runs the caption through EmojiCompat only
     * while this is true.
     */
    private boolean ready = false;

    /**
     * Y of the wedge's slanted top edge at its tall and short sides; the indicator box rides along
     * this edge.
     */
    private float gradientTop;
    private float gradientBottom;

    private final EmojiCompat.InitCallback emojiInitListener = new EmojiCompat.InitCallback() {

        @Override
        public void onFailed(Throwable throwable) {
            ready = false;
        }

        @Override
        public void onInitialized() {
            ready = true;
            // Reprocesses a caption stored while EmojiCompat was not ready; postInvalidate is used
            // because it may be called off the UI thread.
            valueText = EmojiCompat.get().process(valueText);
            postInvalidate();
        }
    };
    /**
     * Height of the band under the wedge that holds the labels and caption, the tallest text plus
     * gap.
     */
    private float labelHeight = 0;

    private final PointF leftPoint = new PointF();
    private final PointF rightPoint = new PointF();
    private final PointF valueTextPoint = new PointF();
    private final PointF indicatorTextPoint = new PointF();

    /**
     * Colours of the previous ramp, compared in setRamp to skip redundant updates.
     */
    private final int[] lastColors = new int[6];
    private final Rect textBounds = new Rect();
    /**
     * Same style value as padding; shrinks the horizontal span for the wedge and indicator on both
     * sides.
     */
    private int inset = 0;
    /**
     * Line x, clamped so the line stays clear of the rounded box corners at both ends.
     */
    private float indicatorX;

    private int fontFamilyId = 0;
    private boolean showOutOfRange = false;
    private boolean inRange = true;
    /**
     * Float.MIN_VALUE is the "never set" marker; animatedValue keeps it until the indicator is
     * first placed, after which moves start from it.
     */
    private float lastValue = Float.MIN_VALUE;
    private float animatedValue = Float.MIN_VALUE;
    private ValueAnimator fadeAnimator;
    private ValueAnimator moveAnimator;
    private CharSequence indicatorText;
    /**
     * Last position minus first, cached by computeLayout and used by layoutIndicator to map a
     * value to a fraction of the width.
     */
    private float range;

    public CytaLinView(Context context) {
        super(context);
        init(context, null);
    }

    public CytaLinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    public boolean isWrapHeight() {
        return true;
    }

    @Override
    public int getFontFamilyId() {
        return fontFamilyId;
    }

    @Override
    public Typeface getFontTypeface() {
        return null;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public FontScale getFontSizeFactorHelper() {
        return fontSizeHelper;
    }

    public String getThemeFont() {
        return "";
    }

    protected void init(Context context, AttributeSet attrs) {
        // The shadow on boxPaint is a shadow layer on a shape, which hardware rendering on older
        // Android versions draws only for text.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        gap = DeviceUtils.dpToPxInt(4f, context);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DeviceUtils.dpToPx(1f, context));
        linePaint.setColor(0xFFFFFFFF);
        indicatorTextPaint.setTextAlign(Paint.Align.CENTER);

        gradientPaint.setStyle(Paint.Style.FILL);
        leftTextPaint.setSubpixelText(true);
        rightTextPaint.setSubpixelText(true);
        valueTextPaint.setTextAlign(Paint.Align.CENTER);

        var ta = context.obtainStyledAttributes(attrs, Styleable.CytaLinView,
                ThemeAttrs.cytaLinViewStyle, StyleRes.CytaLinView);

        var lineAndBoxColor = ta.getColor(Styleable.CytaLinView_indicatorColor, 0xFFFFFFFF);
        // This one style value sets the box padding, the horizontal inset and the shadow blur
        // radius.
        var indicatorPaddingAndInset = ta.getDimensionPixelSize(Styleable.CytaLinView_indicatorPadding, 0);

        var leftRightText = ta.getResourceId(Styleable.CytaLinView_labelTextAppearance, 0);
        var leftRightTextColor = ta.getColor(Styleable.CytaLinView_labelTextColor, 0xFF444444);

        var valueText = ta.getResourceId(Styleable.CytaLinView_valueTextAppearance, 0);
        var valueTextColor = ta.getColor(Styleable.CytaLinView_valueTextColor, 0xFF000000);

        var indicatorText = ta.getResourceId(Styleable.CytaLinView_indicatorTextAppearance, 0);
        var indicatorTextColor = ta.getColor(Styleable.CytaLinView_indicatorTextColor, 0xFF000000);

        ta.recycle();

        // Tracks which font family was last loaded so a later appearance using the same family
        // reuses that Typeface instead of loading it again.
        int textFamilyId = -1;
        Typeface typeface = null;

        linePaint.setColor(lineAndBoxColor);
        boxPaint.setColor(lineAndBoxColor);
        boxPaint.setShadowLayer(indicatorPaddingAndInset, 0, 4f, 0x1A000000);

        padding = inset = indicatorPaddingAndInset;

        // Each text appearance falls back to fontFamilyFallback when fontFamily is absent; only
        // the indicator appearance sets fontFamilyId.
        if (indicatorText != 0) {
            TypedArray taText = context.obtainStyledAttributes(indicatorText, ChartAttrIds.textAppearance);
            int size = taText.getDimensionPixelSize(ChartAttrIds.textSize, -1);
            int typefaceId = taText.getResourceId(ChartAttrIds.fontFamily, -1);
            if (typefaceId == -1) {
                typefaceId = taText.getResourceId(ChartAttrIds.fontFamilyFallback, -1);
            }
            taText.recycle();

            indicatorTextPaint.setTextSize(size);

            if (typefaceId != -1) {
                typeface = ResourcesCompat.getFont(context, typefaceId);
                indicatorTextPaint.setTypeface(typeface);
                fontFamilyId = typefaceId;
                textFamilyId = typefaceId;
            }

            indicatorTextPaint.setColor(indicatorTextColor);
        }

        if (leftRightText != 0) {
            TypedArray taText = context.obtainStyledAttributes(leftRightText, ChartAttrIds.textAppearance);
            int size = taText.getDimensionPixelSize(ChartAttrIds.textSize, -1);
            int typefaceId = taText.getResourceId(ChartAttrIds.fontFamily, -1);
            if (typefaceId == -1) {
                typefaceId = taText.getResourceId(ChartAttrIds.fontFamilyFallback, -1);
            }
            taText.recycle();

            leftTextPaint.setTextSize(size);
            rightTextPaint.setTextSize(size);

            if (typefaceId != -1) {
                // When the family matches the one loaded for the indicator text, the Typeface
                // loaded there is reused.
                if (typefaceId != textFamilyId) {
                    typeface = ResourcesCompat.getFont(context, typefaceId);
                    textFamilyId = typefaceId;
                }
                leftTextPaint.setTypeface(typeface);
                rightTextPaint.setTypeface(typeface);
            }

            leftTextPaint.setColor(leftRightTextColor);
            rightTextPaint.setColor(leftRightTextColor);
        }

        if (valueText != 0) {
            TypedArray taText = context.obtainStyledAttributes(valueText, ChartAttrIds.textAppearance);
            int size = taText.getDimensionPixelSize(ChartAttrIds.textSize, -1);
            int typefaceId = taText.getResourceId(ChartAttrIds.fontFamily, -1);
            if (typefaceId == -1) {
                typefaceId = taText.getResourceId(ChartAttrIds.fontFamilyFallback, -1);
            }
            taText.recycle();

            valueTextPaint.setTextSize(size);

            if (typefaceId != -1) {
                valueTextPaint.setTypeface(typefaceId != textFamilyId
                        ? ResourcesCompat.getFont(context, typefaceId)
                        : typeface);
            }

            valueTextPaint.setColor(valueTextColor);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached; if EmojiCompat is already initialised the callback fires
        // right away.
        EmojiCompat.get().registerInitCallback(emojiInitListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EmojiCompat.get().unregisterInitCallback(emojiInitListener);
        stopMoveAnimation();
        stopFadeAnimation();
        moveAnimator = null;
        fadeAnimator = null;
        // Alphas go back to full because a cancelled fade can leave them partly transparent, which
        // would hide the indicator after reattaching.
        indicatorTextPaint.setAlpha(0xFF);
        linePaint.setAlpha(0xFF);
        boxPaint.setAlpha(0xFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shader == null) {
            return;
        }

        canvas.drawPath(gradientPath, gradientPaint);

        // Both labels are needed; setValue fills them, so labels stay hidden until the first value
        // arrives.
        if (showLabels && leftText != null && rightText != null) {
            canvas.drawText(leftText, leftPoint.x, leftPoint.y, leftTextPaint);
            canvas.drawText(rightText, rightPoint.x, rightPoint.y, rightTextPaint);
        }

        if (valueText != null && !TextUtils.isEmpty(valueText)) {
            canvas.drawText(valueText, 0, valueText.length(), valueTextPoint.x, valueTextPoint.y, valueTextPaint);
        }

        // During a fade-out inRange is already false, so the running animator keeps the indicator
        // drawn until it has fully faded.
        if (indicatorText != null && (inRange || showOutOfRange
                || (fadeAnimator != null && fadeAnimator.isRunning()))) {
            canvas.drawLine(indicatorX, lineTop, indicatorX, lineBottom, linePaint);
            canvas.drawRoundRect(boxRect, padding, padding, boxPaint);
            canvas.drawText(indicatorText,
                    0, indicatorText.length(),
                    indicatorTextPoint.x, indicatorTextPoint.y,
                    indicatorTextPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Wedge geometry depends on width and height, so it is rebuilt only when the bounds
        // change.
        if (changed) {
            computeLayout();
            refreshIndicator();
        }
    }

    public void setFontSize(FontSize fontSize) {
        if (this.fontSize == fontSize) {
            return;
        }
        this.fontSize = fontSize;
        if (fontSizeHelper != null) {
            // The scaled size applies only to the indicator text; refreshIndicator then re-places
            // the box with the new text width.
            indicatorTextPaint.setTextSize(textSizeMax * fontSizeHelper.scaleFor(fontSize));
        }
        refreshIndicator();
        invalidate();
    }

    @Override
    public void setFontSizeFactorHelper(FontScale helper) {
        this.fontSizeHelper = helper;
    }

    public void setShowOutOfRangeValues(boolean show) {
        showOutOfRange = show;
    }

    public void setTextColor(ThemeColor textColor) {
        // The light variant is chosen unless night mode is on; the colour is applied to the
        // caption, and an unchanged colour skips the redraw.
        var boxColor = textColor.getColor(!DeviceUtils.isNightMode(getResources().getConfiguration()));
        if (boxColor == valueTextPaint.getColor()) {
            return;
        }
        valueTextPaint.setColor(boxColor);
        invalidate();
    }

    @Override
    public void setTextSizeMax(float textSizeMax) {
        this.textSizeMax = textSizeMax;
        if (fontSizeHelper != null) {
            indicatorTextPaint.setTextSize(textSizeMax * fontSizeHelper.scaleFor(fontSize));
        }
        refreshIndicator();
        invalidate();
    }

    /**
     * Rebuilds the ramp and caption; returns early when colours, positions, caption and the label
     * flag all match the last call.
     */
    public void setRamp(ColorRamp rampWidget, float[] positions,
                        String text,
                        boolean showLabels) {

        var colors = rampWidget.getThemeColors();
        var isLightTheme = !DeviceUtils.isNightMode(getResources().getConfiguration());

        var ramp = Arrays.stream(colors).mapToInt(c -> c.getColor(isLightTheme)).toArray();

        boolean same = true;
        // Compares the new ramp against the cached colours slot by slot, stopping at the first
        // difference.
        for (int i = 0, j = 0; i < ramp.length; i++, j++) {
            if (ramp[i] != lastColors[j]) {
                same = false;
                break;
            }
        }
        if (same && !Arrays.equals(this.positions, positions)
                || !TextUtils.equals(valueText, text)
                || showLabels != this.showLabels) {

            same = false;
        }
        if (same) {
            return;
        }

        if (ready) {
            valueText = EmojiCompat.get().process(text);
        } else {
            valueText = text;
        }
        this.showLabels = showLabels;

        this.colors = new int[ramp.length];
        for (int i = 0; i < this.colors.length; i++) {
            this.colors[i] = ramp[i];
            lastColors[i] = ramp[i];
        }

        // fall back to evenly spaced positions when they don't match the colors
        if (positions.length != this.colors.length) {
            int count = this.colors.length;
            if (count < 2) {
                // With fallback stops, positions span 0 to 1, so values given to setValue are
                // mapped on that scale. For five colours, n is 4 and step 0.25, giving 0, 0.25,
                // 0.5, 0.75, 1.
                this.positions = new float[]{0.0f};
            } else if (count == 2) {
                this.positions = new float[]{0.0f, 1.0f};
            } else if (count == 3) {
                this.positions = new float[]{0.0f, 0.5f, 1.0f};
            } else {
                int n = this.colors.length - 1;
                float step = 1.0f / n;
                this.positions = new float[count];
                this.positions[0] = 0.0f;
                this.positions[n] = 1.0f;
                for (int i = 1; i < n; i++) {
                    this.positions[i] = i * step;
                }
            }
        } else {
            // A copy is kept so later changes to the caller's array do not alter the stored stops.
            this.positions = ArrayUtils.clone(positions);
        }

        computeLayout();
        refreshIndicator();

        invalidate();
    }

    /**
     * The gradient shader needs stops in 0..1. For positions 10, 20, 50 the result is 0, 0.25, 1;
     * callers must ensure at least two stops with distinct ends, which computeLayout checks.
     */
    private float[] getPositions() {
        // basically convert float[] to float[0.0-1.0] range
        var poses = new float[positions.length];
        var count = this.positions.length - 1;
        var left = this.positions[0];
        var delta = this.positions[count] - left;

        poses[0] = 0.0f;
        poses[count] = 1.0f;
        for (int i = 1; i < count; i++) {
            poses[i] = (this.positions[i] - left) / delta;
        }

        return poses;
    }

    private void stopFadeAnimation() {
        var fadeAnimator = this.fadeAnimator;
        if (fadeAnimator != null) {
            if (fadeAnimator.isRunning()) {
                fadeAnimator.cancel();
            }
            // Listeners are removed so the old animator no longer changes paints or invalidates
            // once a new one takes over.
            fadeAnimator.removeAllUpdateListeners();
        }
    }

    private void stopMoveAnimation() {
        var moveAnimator = this.moveAnimator;
        if (moveAnimator != null) {
            if (moveAnimator.isRunning()) {
                moveAnimator.cancel();
            }
            moveAnimator.removeAllUpdateListeners();
        }
    }

    /**
     * Compares against the min and max passed to setValue, not the ramp positions; with fewer than
     * two stops every value counts as in range.
     */
    private void updateInRange(float value, float min, float max) {
        if (positions.length < 2) {
            inRange = true;
            return;
        }

        if (value < min) {
            inRange = false;
            return;
        }

        if (value > max) {
            inRange = false;
            return;
        }

        inRange = true;
    }

    private void refreshIndicator() {
        // While the move animation runs it lays out the indicator each frame, so a layout at
        // lastValue here would jump the box ahead of it.
        if (moveAnimator != null && moveAnimator.isRunning()) {
            return;
        }

        layoutIndicator(lastValue);
    }

    private void layoutIndicator(float value) {
        if (indicatorText == null || positions.length < 2) {
            return;
        }

        // Uses the height from the last computeLayout; the box width is measured here from the
        // current indicator text.
        var indicatorBoxHeight = boxHeight;

        var bottom = getHeight() - getPaddingBottom() - labelHeight;
        var maxValue = positions[positions.length - 1];
        var minValue = positions[0];
        // Values outside the ramp are pinned to its ends, so out-of-range values show at the
        // nearest edge.
        var clampedValue = Math.min(value, maxValue);
        clampedValue = Math.max(clampedValue, minValue);

        int left = getPaddingLeft() + inset;
        int right = getWidth() - getPaddingRight() - inset;

        float x;
        // In left-to-right layouts x is measured from the right, so the minimum sits at the right
        // edge. With left 10, right 110, positions 0..100 and value 25, x is 85; in right-to-left
        // layouts it is 35.
        if (DeviceUtils.isRtl(getContext())) {
            x = left + ((clampedValue - positions[0]) / range) * (right - left);
        } else {
            x = left + (right - left) - (((clampedValue - positions[0]) / range) * (right - left));
        }

        // The minimum value gives 1, putting the box at gradientBottom on the wedge's short side;
        // the maximum gives 0 and gradientTop on the tall side.
        float normalized = 1.0f - ((clampedValue - positions[0]) / range);
        float indicatorY = gradientTop + normalized * (gradientBottom - gradientTop);
        float boxTop = indicatorY - indicatorBoxHeight;

        float boxWidth = indicatorTextPaint.measureText(indicatorText, 0, indicatorText.length()) + padding * 2.0f;
        // Box is centred on x but not allowed past left. With left 10, right 110 and a 40 wide
        // box, x 20 gives 10..50, and x 100 gives 80..120, which the branch below moves to
        // 70..110.
        float boxLeft = Math.max(x - boxWidth / 2f, left);
        float boxBottom = boxTop + indicatorBoxHeight;

        // A box that would reach into the label band is pushed up; one above the view top is
        // pushed down, and the final min keeps the bottom at most at bottom.
        if (Float.compare(boxBottom, bottom) > 0) {
            boxTop -= (boxBottom - bottom);
            boxBottom = bottom;
        }

        if (Float.compare(boxTop, 0.0f) < 0) {
            float delta = -boxTop;
            boxTop = 0.0f;
            boxBottom += delta;
        }

        boxBottom = Math.min(bottom, boxBottom);

        float rightOffsetX = boxLeft + boxWidth;
        if (Float.compare(rightOffsetX, right) > 0) {
            boxRect.set(right - boxWidth, boxTop, right, boxBottom);
        } else {
            boxRect.set(boxLeft, boxTop, rightOffsetX, boxBottom);
        }

        this.indicatorX = Math.min(Math.max(x, left + padding + linePaint.getStrokeWidth()), right - padding);
        this.lineBottom = bottom;
        this.lineTop = boxBottom;
        // Baseline sits padding above the box bottom, lifted by the font descent so descenders
        // stay inside the box.
        indicatorTextPoint.set(boxRect.centerX(), boxRect.bottom - padding - indicatorTextPaint.descent());
    }

    private void computeLayout() {
        // Without two colours and two distinct end positions, range would be zero and getPositions
        // would divide by zero, so all cached geometry is left as it was.
        if (colors.length < 2 || positions.length < 2 || Float.compare(positions[0], positions[positions.length - 1]) == 0) {
            return;
        }

        final int left = getPaddingLeft() + inset + padding;
        final int top = getPaddingTop();
        final int right = getWidth() - getPaddingRight() - inset - padding;
        final int bottom = getHeight() - getPaddingBottom();

        boxHeight = indicatorTextPaint.getFontSpacing() + padding * 2.0f;

        // Caption height starts from the value font spacing and grows to fit the tallest measured
        // label or caption bounds.
        int textHeight = (int) valueTextPaint.getFontSpacing();
        if (showLabels) {
            if (leftText != null) {
                leftTextPaint.getTextBounds(leftText, 0, leftText.length(), textBounds);
                textHeight = Math.max(textHeight, textBounds.height());
            }

            if (rightText != null) {
                rightTextPaint.getTextBounds(rightText, 0, rightText.length(), textBounds);
                textHeight = Math.max(textHeight, textBounds.height());
            }
        }

        if (valueText != null) {
            valueTextPaint.getTextBounds(valueText.toString(), 0, valueText.length(), textBounds);
            textHeight = Math.max(textHeight, textBounds.height());
        }

        // With top 0, bottom 200 and a 20 px tall text plus gap 4, startY is 50, labelHeight 24
        // and endY 176.
        final int startY = top + (bottom - top) / 4;
        final int endY = (int) (bottom - (labelHeight = textHeight + gap));

        range = positions[positions.length - 1] - positions[0];

        // Colours run left to right over 0..right in both layout directions; MIRROR only matters
        // outside that span.
        shader = new LinearGradient(0, 0, right, 0, colors, getPositions(), Shader.TileMode.MIRROR);
        gradientPaint.setShader(shader);

        // Continuing the example, gradientBottom is 126 and gradientTop 50: the wedge is 126 px
        // tall on one side and 50 px on the other, both ending at endY 176.
        gradientBottom = (endY - (startY - top));
        gradientTop = startY;

        // Centres text in the label band, using the bounds of whichever string was measured last
        // above.
        final var textY = bottom - labelHeight / 2.0f - textBounds.exactCenterY();
        gradientPath.reset();
        if (DeviceUtils.isRtl(getContext())) {
            gradientPath.moveTo(left, endY);
            gradientPath.lineTo(left, gradientBottom);
            gradientPath.lineTo(right, gradientTop);
            gradientPath.lineTo(right, endY);

            leftPoint.set(left, textY);
            rightPoint.set(right, textY);

            leftTextPaint.setTextAlign(Paint.Align.LEFT);
            rightTextPaint.setTextAlign(Paint.Align.RIGHT);
        } else {
            // In left-to-right layouts the short side is on the right, matching layoutIndicator,
            // which puts the minimum at the right edge.
            gradientPath.moveTo(right, endY);
            gradientPath.lineTo(right, gradientBottom);
            gradientPath.lineTo(left, gradientTop);
            gradientPath.lineTo(left, endY);

            // The min label is drawn right-aligned at the right edge and the max label
            // left-aligned at the left, both next to the matching end of the wedge.
            leftPoint.set(right, textY);
            rightPoint.set(left, textY);

            leftTextPaint.setTextAlign(Paint.Align.RIGHT);
            rightTextPaint.setTextAlign(Paint.Align.LEFT);
        }
        gradientPath.close();

        valueTextPoint.set((left + right) / 2.0f, textY);
    }

    private String leftText;
    private String rightText;

    public void setValue(float value, float min, float max, CharSequence text, DecimalFormat decimalFormat) {
        // The text check compares references, so an equal but distinct CharSequence goes down the
        // full path below.
        if (lastValue == value && indicatorText == text) {
            // same value, only the range labels may have changed
            leftText = decimalFormat.format(min);
            rightText = decimalFormat.format(max);
            computeLayout();
            invalidate();
            return;
        }

        // make cached values current
        leftText = decimalFormat.format(min);
        rightText = decimalFormat.format(max);
        lastValue = value;
        indicatorText = text;

        // we need cached value true state
        boolean previous = inRange;

        updateInRange(value, min, max);
        // When out-of-range values are hidden, staying out does nothing, entering jumps to the
        // value and fades in, and leaving places the box at the new value before fading out.
        if (!showOutOfRange) {
            boolean current = inRange;
            if (!current && !previous) {
                return;
            }
            if (current && !previous) {
                animatedValue = value;

                computeLayout();
                layoutIndicator(value);

                fadeIn();
                return;
            }
            if (!current) {
                animatedValue = value;

                computeLayout();
                layoutIndicator(value);

                fadeOut();
                return;
            }
        }

        // First value ever shown: place the indicator directly and fade it in rather than sliding
        // from the marker value.
        if (animatedValue == Float.MIN_VALUE) {
            animatedValue = value;

            computeLayout();
            layoutIndicator(value);

            fadeIn();
            return;
        }

        computeLayout();
        // Geometry is refreshed first so the move animation lays out against the current labels
        // and size.
        animateTo(value);
    }

    private void fadeOut() {
        stopFadeAnimation();

        // Fades the indicator text, line and box together over 150 ms; onDraw keeps drawing them
        // only while this animator runs.
        fadeAnimator = ValueAnimator.ofInt(0xFF, 0x00);
        fadeAnimator.addUpdateListener(this::onFadeOutUpdate);
        fadeAnimator.setDuration(150);
        fadeAnimator.start();
    }

    private void onFadeOutUpdate(ValueAnimator animation) {
        int alpha = (int) animation.getAnimatedValue();

        indicatorTextPaint.setAlpha(alpha);
        linePaint.setAlpha(alpha);
        boxPaint.setAlpha(alpha);
        invalidate();
    }

    private void fadeIn() {
        stopFadeAnimation();

        fadeAnimator = ValueAnimator.ofInt(0x00, 0xFF);
        fadeAnimator.addUpdateListener(this::onFadeInUpdate);
        fadeAnimator.setDuration(150);
        fadeAnimator.start();
    }


    private void onFadeInUpdate(ValueAnimator animation) {
        int alpha = (int) animation.getAnimatedValue();

        indicatorTextPaint.setAlpha(alpha);
        linePaint.setAlpha(alpha);
        boxPaint.setAlpha(alpha);
        invalidate();
    }

    /**
     * Cancels any fade and restores full alpha, since a fade cut short would leave the indicator
     * partly transparent for the whole move.
     */
    private void animateTo(float animatedTo) {
        stopFadeAnimation();
        stopMoveAnimation();

        indicatorTextPaint.setAlpha(0xFF);
        linePaint.setAlpha(0xFF);
        boxPaint.setAlpha(0xFF);

        // Starts from animatedValue, the last drawn position, so a new target mid-move continues
        // from where the box is.
        moveAnimator = ValueAnimator.ofFloat(animatedValue, animatedTo);
        moveAnimator.addUpdateListener(this::onMoveUpdate);
        moveAnimator.setDuration(300);
        moveAnimator.start();
    }

    private void onMoveUpdate(ValueAnimator animation) {
        var value = (float) animation.getAnimatedValue();

        // Stored each frame so an interrupted move can resume from the current position.
        this.animatedValue = value;
        layoutIndicator(value);
        invalidate();
    }
}
