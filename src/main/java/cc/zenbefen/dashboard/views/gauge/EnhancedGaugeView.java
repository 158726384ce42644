/*
 * Draws a gauge from three child views: the drawable on bp.divider paints the arc or ring and its
 * progress, the drawable on bp.separator paints an arrow, and text views show the value, its
 * suffix and a trend label. Values pass through setValueAndAngle into updateNeedleAngle, which
 * turns value and max into an angle, then jumps or animates to it. setNeedleAngle passes that
 * angle to both drawables. Size changes flow from onLayout through applySize and
 * updateStrokeAndMargins to a ConstraintSet that insets bp.separator. The style setters share
 * needleAngle, the cached sizes and marginValue, and each reapplies the indicator through
 * applyIndicatorStyle after the margins and trend label are updated.
 */
package cc.zenbefen.dashboard.views.gauge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.AnticipateOvershootInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.WidgetGridLayout;
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialTextView;
import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.displays.ColorRamp;
import cc.zenbefen.model.utils.widget.WidgetDisplayValue;

import app.grid.FontScale;

import app.binding3.WidgetValueBinding;

import app.util2.DeviceUtils;

import app.res3.ThemeAttrs;

import sensor.SensorListener;

/**
 * Gauge widget view: an arc or circle with a needle, the value text and a trend label.
 */

public class EnhancedGaugeView extends ConstraintLayout implements WidgetGridLayout.AutoSizeTextView {

    /**
     * Clips the container to a circle centred in the view with the radius from computeRadius. For
     * example, a 300x200 view gives radius 125 and the oval (25,-25)-(275,225), which reaches past
     * the top and bottom edges.
     */
    private static class GaugeOutlineProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(View view, Outline outline) {
            int width = view.getWidth();
            int height = view.getHeight();
            int radius = computeRadius(width);
            int midX = width / 2;
            int midY = height / 2;
            outline.setOval(midX - radius, midY - radius, midX + radius, midY + radius);
        }
    }

    /**
     * Indicator paddings in dp. updateStrokeAndMargins uses the MIN value for indicator style 0,
     * LARGE for style 2 and SMALL_INDICATOR_PADDING_BASE_DP for any other style.
     * INDICATOR_PADDING_BASE_DP is added in every case.
     */
    private static final int SMALL_INDICATOR_PADDING_BASE_DP = 4;
    private static final int SMALL_INDICATOR_PADDING_MIN_DP = 4;

    private static final int LARGE_INDICATOR_PADDING_BASE_DP = 16;

    private static final int INDICATOR_PADDING_BASE_DP = 8;

    /**
     * Set once sensorListener.start throws IllegalStateException. After that, registerSensor never
     * tries again for the life of this view.
     */
    private boolean sensorFailed;

    private boolean sensorRegistered;

    private SensorListener sensorListener;

    private double maxValue;

    private double value;

    private boolean reverse;

    /**
     * Only 1 and 2 show the trend text. Any nonzero value also enables the trend-text truncation
     * in adjustTrendText.
     */
    private int trend = 0;

    private CharSequence trendText;

    /**
     * gaugeStyle 0 is the 225-degree arc, and any other value is the full 360-degree circle.
     * indicatorStyle picks a case in applyIndicatorStyle.
     */
    private int gaugeStyle = 0;
    private int indicatorStyle = 0;
    private ThemeColor indicatorColor = new ThemeColor();
    private boolean valueVisible = true;
    private boolean indicatorVisible = true;

    /**
     * -1 means no angle has been shown yet. With -1, updateNeedleAngle jumps instead of animating,
     * and animateNeedle starts from 0.
     */
    private int needleAngle = -1;

    private int accentColor;

    /**
     * Degrees the needle swings to each side in the animateNeedle wiggle.
     */
    private final static int RANDOMNESS = 20;

    /**
     * Smallest gap, in dp, between the trend label's offset and the circle edge before the label
     * is cut to its first line.
     */
    private final static int MIN_MARGIN_DP = 8;

    /**
     * Relative stroke setting: it is scaled by 20% of half the shorter side and divided by 100
     * (see updateStrokeAndMargins).
     */
    private int strokeWidth = 20;

    /**
     * Last size passed to applySize. Setters that change the margins reuse these values, and both
     * stay 0 until the first layout.
     */
    private int measuredHeightCache = 0;

    private int measuredWidthCache = 0;

    private WidgetValueBinding bp;

    /**
     * True selects the centered constraint layout and false the shifted one. marginValue is the
     * inset last applied, so updateMargins can skip work when nothing changed.
     */
    private boolean marginsApplied = true;

    private int marginValue = 0;

    /**
     * Wall-clock time in ms when the current animation ends, or -1 if none is running.
     * updateNeedleAngle uses it to jump rather than stack animations.
     */
    private long animationEndTime = -1;

    private ValueAnimator animator;
    private ValueAnimator.AnimatorUpdateListener animListener;

    /**
     * 0 means MIN_MARGIN_DP has not yet been converted to pixels.
     */
    private int cachedMinMargin = 0;
    private GestureDetectorCompat gestureDetector;

    public EnhancedGaugeView(Context context) {
        super(context);
        init(context);
    }

    public EnhancedGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Radius as 5/12 of the width, truncated. For example, width 300 gives 150 * 5 / 6 = 125.
     */
    private static int computeRadius(int width) {
        return (int) (width / 2.0F * 5.0F / 6.0F);
    }

    /**
     * Inflates before binding, so the bound views exist before their drawables and listeners are
     * installed. Turning off child and padding clipping lets children draw past their bounds.
     */
    private void init(Context context) {
        setClipChildren(false);
        setClipToPadding(false);

        View.inflate(context, LayoutIds.enhancedGauge, this);
        bp = WidgetValueBinding.bind(this);

        TypedValue primaryColorTypedValue = new TypedValue();
        // The resolved accent colour seeds the arrow here and again whenever case 0 of
        // applyIndicatorStyle has to rebuild it.
        context.getTheme().resolveAttribute(ThemeAttrs.accentColor, primaryColorTypedValue, true);
        accentColor = primaryColorTypedValue.data;

        EnhancedGaugeProgressDrawable progressDrawable = new EnhancedGaugeProgressDrawable(context);
        bp.divider.setBackground(progressDrawable);

        EnhancedGaugeArrowDrawable arrowDrawable = new EnhancedGaugeArrowDrawable(accentColor);
        arrowDrawable.setArrowOn(true);
        bp.separator.setBackground(arrowDrawable);

        bp.container.setOutlineProvider(new GaugeOutlineProvider());
        bp.container.setClipToOutline(true);
        // Each time the container's bounds change, adjustTrendText re-checks whether the needle
        // fits and whether the trend text needs cutting.
        bp.container.addOnLayoutChangeListener(this::adjustTrendText);

        GestureDetector.SimpleOnGestureListener simpleOnGestureListener =
                new GestureDetector.SimpleOnGestureListener() {

                    private boolean consumed;

                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning true on down keeps the detector tracking the gesture, so taps
                        // and double taps are reported at all.
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // A double tap plays the same wiggle that the sensor callback triggers.
                        animateNeedle();
                        return true;
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e) {
                        return consumed;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        consumed = false;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // A confirmed single tap, meaning no double tap followed, is forwarded as
                        // an ordinary click.
                        return performClick();
                    }
                };

        // From API 28 the detector's handler is asynchronous, so its messages are not held back by
        // display sync barriers. Older versions fall back to a plain main-thread handler.
        Handler handler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? Handler.createAsync(Looper.getMainLooper())
                : new Handler(Looper.getMainLooper());

        gestureDetector = new GestureDetectorCompat(context, simpleOnGestureListener, handler);
        gestureDetector.setOnDoubleTapListener(simpleOnGestureListener);

        // animateNeedle is handed to the sensor listener as its callback. The listener is only
        // started later, by registerSensor.
        sensorListener = new SensorListener(this::animateNeedle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A disabled gauge does not register the sensor. setEnabled(true) registers it later.
        if (isEnabled()) {
            registerSensor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the sensor and cancels any running animation so nothing calls back into a detached
        // view.
        if (sensorRegistered) {
            sensorListener.stop();
            sensorRegistered = false;
        }
        if (animator != null) {
            if (animListener != null) {
                animator.removeUpdateListener(animListener);
            }
            animator.cancel();
        }
        // Resetting the sentinel makes the first angle after reattaching jump instead of animating
        // from a stale value.
        needleAngle = -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An enabled gauge takes every touch away from its children, so the gesture detector sees
        // the whole gesture.
        return this.isEnabled();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Uses the new bounds from the layout pass. applySize recomputes the stroke and margins
        // only when the size or stroke actually changed.
        applySize(strokeWidth, r - l, b - t);

        // The outlines must be recomputed because GaugeOutlineProvider derives its circle from the
        // current width.
        bp.separator.invalidateOutline();
        bp.container.invalidateOutline();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean isWrapHeight() {
        return true;
    }

    public void setFontSize(FontSize fontSize) {
        bp.subtitleText.setFontSize(fontSize);
        bp.valueText.setFontSize(fontSize);
        bp.titleText.setFontSize(fontSize);
    }

    public ValueAnimator.AnimatorUpdateListener getAngleAnimatorUpdateListener() {
        // Creates the listener once and reuses it. removeUpdateListener needs the same instance,
        // and a fresh method reference each time would never match.
        if (animListener == null) {
            animListener = this::onAnimatedAngle;
        }
        return animListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            registerSensor();
        } else {
            if (sensorRegistered) {
                sensorListener.stop();
                sensorRegistered = false;
            }
        }
    }

    public void setColorRamp(ColorRamp colorRamp) {
        Drawable divDrawable = bp.divider.getBackground();
        if (divDrawable instanceof EnhancedGaugeProgressDrawable) {
            EnhancedGaugeProgressDrawable progress = (EnhancedGaugeProgressDrawable) divDrawable;
            // The second argument is true in light mode and false in night mode, read from the
            // configuration at call time.
            progress.setColorRamp(colorRamp, !DeviceUtils.isNightMode(getResources().getConfiguration()));
        }
    }

    public void setDashWidth(int dashWidth) {
        Drawable divDrawable = bp.divider.getBackground();
        if (divDrawable instanceof EnhancedGaugeProgressDrawable) {
            EnhancedGaugeProgressDrawable progress = (EnhancedGaugeProgressDrawable) divDrawable;
            progress.setDashWidth(dashWidth);
        }
    }

    public void setGapWidth(int gapWidth) {
        Drawable divDrawable = bp.divider.getBackground();
        if (divDrawable instanceof EnhancedGaugeProgressDrawable) {
            EnhancedGaugeProgressDrawable progress = (EnhancedGaugeProgressDrawable) divDrawable;
            progress.setGapWidth(gapWidth);
        }
    }

    public void setSuffixColor(ThemeColor suffixColor) {
        // The suffix colour goes to both views that setValue fills with the suffix.
        bp.valueText.setDualTextColors(suffixColor.getLightColor(), suffixColor.getDarkColor());
        bp.titleText.setDualTextColors(suffixColor.getLightColor(), suffixColor.getDarkColor());
    }

    public void setValueColor(ThemeColor valColor) {
        // subtitleText is the view that setValue fills with the value itself.
        bp.subtitleText.setDualTextColors(valColor.getLightColor(), valColor.getDarkColor());
    }

    public void setTrendColor(ThemeColor trendColor) {
        bp.unitText.setDualTextColors(trendColor.getLightColor(), trendColor.getDarkColor());
    }

    public void setMinMaxText(String min, String max) {
        Drawable divDrawable = bp.divider.getBackground();
        if (divDrawable instanceof EnhancedGaugeProgressDrawable) {
            EnhancedGaugeProgressDrawable progress = (EnhancedGaugeProgressDrawable) divDrawable;
            progress.showMinMax(min, max);
        }
    }

    public void hideMinMaxLabels() {
        Drawable divDrawable = bp.divider.getBackground();
        if (divDrawable instanceof EnhancedGaugeProgressDrawable) {
            EnhancedGaugeProgressDrawable progress = (EnhancedGaugeProgressDrawable) divDrawable;
            progress.hideMinMax();
        }
    }

    public void setStrokeWidth(int strokeBarWidth) {
        // Reuses the last measured size. Before the first measure both are 0, so the stroke falls
        // back to 1dp.
        applySize(strokeBarWidth, getMeasuredWidth(), getMeasuredHeight());
    }

    private void applySize(int strokeW, int width, int height) {
        // Skips the work when stroke, width and height all match the cached values. The
        // ConstraintSet is then not rebuilt on every layout pass.
        if (strokeWidth != strokeW || measuredHeightCache != height || measuredWidthCache != width) {
            strokeWidth = strokeW;
            measuredHeightCache = height;
            measuredWidthCache = width;
            updateStrokeAndMargins(strokeW, width, height);
        }
    }

    private void updateStrokeAndMargins(int strokeBarWidth, int width, int height) {
        // With width 400, height 300 and stroke 20: size is 150, 20% of it is 30, and the stroke
        // becomes 20 * 30 / 100 = 6px. The floor is 1dp.
        int size = Math.min(width, height) / 2;

        float strokeBarWidthFloat = Math.max(
                strokeBarWidth * (size * 20 / 100f) / 100f,
                DeviceUtils.dpToPx(1.0F, getContext()));

        Drawable divDrawable = bp.divider.getBackground();
        if (divDrawable instanceof EnhancedGaugeProgressDrawable) {
            EnhancedGaugeProgressDrawable progress = (EnhancedGaugeProgressDrawable) divDrawable;
            progress.setStrokeWidth(strokeBarWidthFloat);
        }
        // Continuing the example at 1dp = 1px: the base margin is (int)(6 * 1.5) = 9. Style 0 adds
        // max(141 / 12 = 11, 4), giving 20. Style 2 adds max(141 / 6 = 23, 16), giving 32. Other
        // styles add 9 / 3 + 4 = 7, giving 16. All three then add 8 more.
        int marginDynamic = (int) (strokeBarWidthFloat * 3.0F / 2.0F);
        if (indicatorStyle == 0) {
            marginDynamic += Math.max(
                    (size - marginDynamic) / 12,
                    DeviceUtils.dpToPxInt(SMALL_INDICATOR_PADDING_MIN_DP, getContext()));
        } else if (indicatorStyle == 2) {
            marginDynamic += Math.max(
                    (size - marginDynamic) / 6,
                    DeviceUtils.dpToPxInt(LARGE_INDICATOR_PADDING_BASE_DP, getContext()));
        } else {
            marginDynamic += marginDynamic / 3 + DeviceUtils.dpToPxInt(SMALL_INDICATOR_PADDING_BASE_DP, getContext());
        }
        marginDynamic = marginDynamic + DeviceUtils.dpToPxInt(INDICATOR_PADDING_BASE_DP, getContext());

        // Passes the current marginsApplied, so here only a change in the margin value can rebuild
        // the constraints.
        updateMargins(marginsApplied, marginDynamic);
    }

    private void updateMargins(boolean applyMargins, int marginDynamic) {
        if (marginsApplied != applyMargins || marginValue != marginDynamic) {
            applyMargins(applyMargins, marginDynamic);
        }
    }

    private void applyMargins(boolean applyMargins, int marginDynamic) {
        this.marginsApplied = applyMargins;
        this.marginValue = marginDynamic;

        ConstraintSet constraints = new ConstraintSet();
        // Loads a fresh constraint set from a layout each time, then overrides only bp.separator's
        // four margins.
        constraints.load(getContext(), applyMargins ? LayoutIds.enhancedGaugeCentered : LayoutIds.enhancedGaugeShifted);
        constraints.setMargin(bp.separator.getId(), ConstraintSet.START, marginDynamic);
        constraints.setMargin(bp.separator.getId(), ConstraintSet.END, marginDynamic);
        constraints.setMargin(bp.separator.getId(), ConstraintSet.TOP, marginDynamic);
        constraints.setMargin(bp.separator.getId(), ConstraintSet.BOTTOM, marginDynamic);
        // Applies the new constraints to this layout's children, which insets bp.separator by the
        // same amount on all sides.
        constraints.applyTo(this);
    }

    public void setReverse(boolean reverse) {
        if (this.reverse != reverse) {
            this.reverse = reverse;
            Drawable divDrawable = bp.divider.getBackground();
            if (divDrawable instanceof EnhancedGaugeProgressDrawable) {
                EnhancedGaugeProgressDrawable progress = (EnhancedGaugeProgressDrawable) divDrawable;
                progress.setReverse(reverse);
            }
            // A direction change moves the needle straight to its mirrored angle without
            // animating.
            updateNeedleAngle(false);
        }
    }

    public void setGaugeStyle(int gaugeStyle) {
        if (this.gaugeStyle != gaugeStyle) {
            this.gaugeStyle = gaugeStyle;

            Drawable divDrawable = bp.divider.getBackground();
            if (divDrawable instanceof EnhancedGaugeProgressDrawable) {
                EnhancedGaugeProgressDrawable progress = (EnhancedGaugeProgressDrawable) divDrawable;
                // Only gauge style 0 draws the arc form.
                progress.setArcOn(this.gaugeStyle == 0);
            }

            // applyIndicatorStyle runs last, so the needle-fit check sees the trend label's
            // updated visibility.
            updateNeedleAngle(false);
            updateStrokeAndMargins(strokeWidth, measuredWidthCache, measuredHeightCache);
            updateTrendVisibility();
            applyIndicatorStyle();
        }
    }

    public void setIndicatorStyle(int style) {
        if (this.indicatorStyle != style) {
            this.indicatorStyle = style;

            Drawable divDrawable = bp.divider.getBackground();
            if (divDrawable instanceof EnhancedGaugeProgressDrawable) {
                EnhancedGaugeProgressDrawable progress = (EnhancedGaugeProgressDrawable) divDrawable;
                // The small min/max form is used only with indicator style 0.
                progress.setSmallMinMax(this.indicatorStyle == 0);
            }

            // The margin depends on indicatorStyle, so it is recomputed from the cached size.
            updateStrokeAndMargins(strokeWidth, measuredWidthCache, measuredHeightCache);
            updateTrendVisibility();
            applyIndicatorStyle();
            updateNeedleAngle(false);
        }
    }

    public void setIndicatorColor(ThemeColor indicatorColor) {
        this.indicatorColor = indicatorColor;
        Drawable divDrawable = bp.divider.getBackground();
        // The colour is fixed for the current light or dark mode. The stored ThemeColor lets
        // applyIndicatorStyle pick it again later.
        int color = DeviceUtils.isNightMode(getResources().getConfiguration())
                ? indicatorColor.getDarkColor()
                : indicatorColor.getLightColor();
        if (divDrawable instanceof EnhancedGaugeProgressDrawable) {
            EnhancedGaugeProgressDrawable progress = (EnhancedGaugeProgressDrawable) divDrawable;
            progress.setIndicatorColor(color);
        }
        Drawable sepDrawable = bp.separator.getBackground();
        if (sepDrawable instanceof EnhancedGaugeArrowDrawable) {
            EnhancedGaugeArrowDrawable progress = (EnhancedGaugeArrowDrawable) sepDrawable;
            progress.setArrowColor(color);
        }
    }

    public void setIndicatorVisible(boolean visible) {
        if (indicatorVisible != visible) {
            indicatorVisible = visible;
            applyIndicatorStyle();
            updateNeedleAngle(false);
        }
    }

    public void setIndicatorValueColor(boolean enabled) {
        Drawable divDrawable = bp.divider.getBackground();
        if (divDrawable instanceof EnhancedGaugeProgressDrawable) {
            EnhancedGaugeProgressDrawable progress = (EnhancedGaugeProgressDrawable) divDrawable;
            progress.setIndicatorValueColor(enabled);
        }
    }

    public void setValueVisible(boolean visible) {
        if (valueVisible != visible) {
            valueVisible = visible;
            updateStrokeAndMargins(strokeWidth, measuredWidthCache, measuredHeightCache);
            if (valueVisible) {
                // Switches only between VISIBLE and INVISIBLE, so the text keeps its layout space.
                // A view that is GONE is left untouched.
                if (bp.subtitleText.getVisibility() == INVISIBLE) {
                    bp.subtitleText.setVisibility(VISIBLE);
                }
                if (bp.valueText.getVisibility() == INVISIBLE) {
                    bp.valueText.setVisibility(VISIBLE);
                }
            } else {
                if (bp.subtitleText.getVisibility() == VISIBLE) {
                    bp.subtitleText.setVisibility(INVISIBLE);
                }
                if (bp.valueText.getVisibility() == VISIBLE) {
                    bp.valueText.setVisibility(INVISIBLE);
                }
            }
        }
    }

    public void setTrendInfo(int trending, CharSequence trendText) {
        // A repeat of the same trend with no new text changes nothing. A null text with a new
        // trend still clears the stored text.
        if (trend == trending && trendText == null) {
            return;
        }
        this.trend = trending;
        this.trendText = trendText;
        updateTrendVisibility();
    }

    public void setTrending(int trending) {
        setTrendInfo(trending, null);
    }

    public void setValue(CharSequence value, String suffix) {
        bp.subtitleText.setText(value);
        Spannable suffixStr = null;
        // A null or empty suffix leaves suffixStr null, which clears both suffix views.
        if (!TextUtils.isEmpty(suffix)) {
            suffixStr = WidgetDisplayValue.Companion.formatSeparateSuffix(suffix);
        }
        bp.valueText.setText(suffixStr);
        bp.titleText.setText(suffixStr);
    }

    public void setValue(CharSequence value) {
        setValue(value, null);
    }

    public void setValueAndAngle(double newValue, double maxValue, boolean animate) {
        // Only a change to value or max restarts the angle update, so repeated equal values do not
        // restart an animation.
        if (this.value != newValue || this.maxValue != maxValue) {
            this.value = newValue;
            this.maxValue = maxValue;
            updateNeedleAngle(animate);
        }
    }

    private void updateTrendVisibility() {
        if (trend == 1 || trend == 2) {
            bp.unitText.setText(trendText);
            if (bp.unitText.getVisibility() != VISIBLE) {
                bp.unitText.setVisibility(VISIBLE);
            }
        } else {
            if (gaugeStyle == 0 && indicatorStyle == 2) {
                bp.unitText.setVisibility(INVISIBLE);
            } else {
                bp.unitText.setVisibility(GONE);
            }
        }
    }

    private void updateNeedleAngle(boolean animate) {
        double value = 0;
        // Arc style sweeps 225 degrees starting at 157.5, and circle style sweeps 360 starting at
        // 90.
        float offsetAngle = gaugeStyle == 0 ? 225 : 360;
        float startingAngle = gaugeStyle == 0 ? 157.5f : 90f;
        // A value whose sign differs from the max value keeps the needle at zero.
        if (!(this.maxValue > 0 && this.value < 0 || this.maxValue < 0 && this.value > 0)) {
            // Values beyond max are clamped to max. For example, value 150 with max 100 draws as
            // 100.
            value = Math.abs(this.value) > Math.abs(this.maxValue) ? this.maxValue : this.value;
        }
        // Arc style, value 25, max 100: 157.5 + 25 * 2.25 = 213.75, cast to 213. With reverse:
        // 157.5 + 225 - 56.25 = 326. Circle style gives 90 + 25 * 3.6 = 180.
        int angle = reverse ? (int) (startingAngle + offsetAngle - value * (offsetAngle / this.maxValue))
                : (int) (startingAngle + value * (offsetAngle / this.maxValue));
        // The first placement, or a non-animated call, sets the angle directly and clears any
        // pending end time.
        if (needleAngle == -1 || !animate) {
            animationEndTime = -1;
            setNeedleAngle(angle);
        } else {
            // Any running animation is cancelled before a new one is chosen, so two animators
            // never drive the angle at once.
            if (animator != null) {
                if (animListener != null) {
                    animator.removeUpdateListener(animListener);
                }
                animator.cancel();
                animator = null;
            }
            // If the previous animation or wiggle had not finished yet, the needle jumps straight
            // to the new angle instead of starting another animation.
            if (System.currentTimeMillis() < animationEndTime) {
                animationEndTime = -1;
                setNeedleAngle(angle);
            } else {
                // 4ms per degree of travel, capped at the platform medium animation time. For
                // example, a 30-degree move lasts 120ms.
                int duration = Math.min(getResources().getInteger(android.R.integer.config_mediumAnimTime),
                        Math.abs(needleAngle - angle) * 4);
                animationEndTime = System.currentTimeMillis() + duration;
                animator = ValueAnimator.ofInt(needleAngle, angle);
                animator.addUpdateListener(getAngleAnimatorUpdateListener());
                animator.setDuration(duration);
                animator.start();
            }
        }
    }

    private void onAnimatedAngle(ValueAnimator anim) {
        // ofInt produces Integer values, which makes this cast hold.
        setNeedleAngle((Integer) anim.getAnimatedValue());
    }

    /**
     * Plays a wiggle: the needle swings RANDOMNESS degrees down, then up, then returns. From 200
     * it runs 200, 180, 220, 200, with the interpolator overshooting at each end. The end time is
     * set so an updateNeedleAngle arriving mid-wiggle jumps.
     */
    private void animateNeedle() {
        if (animator != null) {
            if (animListener != null) {
                animator.removeUpdateListener(animListener);
            }
            animator.cancel();
            animator = null;
        }
        int randomValue = Math.max(needleAngle, 0);
        int duration = getResources().getInteger(android.R.integer.config_longAnimTime);
        animationEndTime = System.currentTimeMillis() + duration;
        animator = ValueAnimator.ofInt(
                randomValue, randomValue - RANDOMNESS, randomValue + RANDOMNESS, randomValue);

        animator.addUpdateListener(getAngleAnimatorUpdateListener());
        animator.setInterpolator(new AnticipateOvershootInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Every angle change, whether direct or animated, goes through here so the arrow and the
     * progress drawable stay in step.
     */
    private void setNeedleAngle(int needleAngle) {
        this.needleAngle = needleAngle;

        Drawable sepDrawable = bp.separator.getBackground();
        if (sepDrawable instanceof EnhancedGaugeArrowDrawable) {
            EnhancedGaugeArrowDrawable progress = (EnhancedGaugeArrowDrawable) sepDrawable;
            progress.setPointerAngle(needleAngle);
        }
        Drawable divDrawable = bp.divider.getBackground();
        if (divDrawable instanceof EnhancedGaugeProgressDrawable) {
            EnhancedGaugeProgressDrawable progress = (EnhancedGaugeProgressDrawable) divDrawable;
            progress.setProgressAngle(needleAngle);
        }
    }

    private void registerSensor() {
        if (!sensorRegistered && !sensorFailed) {
            SensorManager sensorMgr = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            try {
                // The second argument is passed through to the listener unchanged.
                sensorListener.start(sensorMgr, 1);
                sensorRegistered = true;
            } catch (IllegalStateException e) {
                // The failure is recorded so every later attach or enable skips registration.
                sensorFailed = true;
                sensorRegistered = false;
            }
        }
    }

    private void applyIndicatorStyle() {
        Drawable sepDrawable = bp.separator.getBackground();
        Drawable divDrawable = bp.divider.getBackground();
        // Case 0 uses the arrow on bp.separator and a circular clip. Cases 1 and 2 remove the
        // arrow and clip to the bounds, drawing on bp.divider instead. Any other indicatorStyle
        // matches no case and changes nothing.
        if (indicatorVisible) {
            boolean gaugeArc = gaugeStyle == 0;
            switch (indicatorStyle) {
                case 0:
                    if (divDrawable instanceof EnhancedGaugeProgressDrawable) {
                        EnhancedGaugeProgressDrawable progress = (EnhancedGaugeProgressDrawable) divDrawable;
                        progress.hideIndicatorAndNeedle();
                    }
                    if (sepDrawable instanceof EnhancedGaugeArrowDrawable) {
                        EnhancedGaugeArrowDrawable arrow = (EnhancedGaugeArrowDrawable) sepDrawable;
                        arrow.setArrowOn(true);
                        arrow.setArrowColor(
                                DeviceUtils.isNightMode(getResources().getConfiguration())
                                        ? indicatorColor.getDarkColor()
                                        : indicatorColor.getLightColor());
                        arrow.setPointerAngle(needleAngle);
                    } else {
                        EnhancedGaugeArrowDrawable arrow = new EnhancedGaugeArrowDrawable(accentColor);
                        arrow.setArrowOn(true);
                        arrow.setArrowColor(
                                DeviceUtils.isNightMode(getResources().getConfiguration())
                                        ? indicatorColor.getDarkColor()
                                        : indicatorColor.getLightColor());
                        arrow.setPointerAngle(needleAngle);
                        bp.separator.setBackground(arrow);
                    }

                    bp.container.setOutlineProvider(new GaugeOutlineProvider());

                    // Keeps the current margin but forces the centered layout.
                    updateMargins(true, marginValue);
                    break;
                case 1:
                    if (divDrawable instanceof EnhancedGaugeProgressDrawable) {
                        EnhancedGaugeProgressDrawable progress = (EnhancedGaugeProgressDrawable) divDrawable;
                        progress.setIndicatorColor(DeviceUtils.isNightMode(getResources().getConfiguration())
                                ? indicatorColor.getDarkColor()
                                : indicatorColor.getLightColor());
                        progress.showIndicator();
                    }
                    // Removing the background stops the arrow from drawing in this style.
                    bp.separator.setBackground(null);

                    bp.container.setOutlineProvider(ViewOutlineProvider.BOUNDS);

                    updateMargins(true, marginValue);
                    break;
                case 2:
                    if (divDrawable instanceof EnhancedGaugeProgressDrawable) {
                        EnhancedGaugeProgressDrawable progress = (EnhancedGaugeProgressDrawable) divDrawable;
                        if (valueVisible) {
                            if (gaugeArc) {
                                // On the arc, whether the needle shows depends on
                                // hasRoomForNeedle. The circle style and a hidden value never show
                                // it.
                                progress.showNeedle(hasRoomForNeedle());
                            } else {
                                progress.showNeedle(false);
                            }
                        } else {
                            progress.showNeedle(false);
                        }
                        progress.setIndicatorColor(DeviceUtils.isNightMode(getResources().getConfiguration())
                                ? indicatorColor.getDarkColor()
                                : indicatorColor.getLightColor());
                        progress.setProgressAngle(needleAngle);
                    }
                    bp.separator.setBackground(null);

                    bp.container.setOutlineProvider(ViewOutlineProvider.BOUNDS);

                    // The arc form uses the shifted layout and the circle form the centered one.
                    updateMargins(!gaugeArc, marginValue);
                    break;
            }
        } else {
            // With the indicator hidden, both the indicator and the arrow are removed. The outline
            // provider is left as it was.
            if (divDrawable instanceof EnhancedGaugeProgressDrawable) {
                EnhancedGaugeProgressDrawable progress = (EnhancedGaugeProgressDrawable) divDrawable;
                progress.hideIndicatorAndNeedle();
            }
            bp.separator.setBackground(null);

            updateMargins(true, marginValue);
        }
    }

    private boolean hasRoomForNeedle() {
        int fullHeight = bp.container.getMeasuredHeight();
        int trendHeight = bp.unitText.getVisibility() == GONE ? 0 : bp.unitText.getMeasuredHeight();
        int availableHeight = fullHeight - trendHeight;
        // Compares the container's height minus a non-GONE trend label with 48% of bp.divider's
        // measured height.
        return availableHeight < bp.divider.getMeasuredHeight() * 0.48F;
    }

    private void adjustTrendText(
            View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Arguments are the container's bounds. In arc style with indicator style 2 and a visible
        // value, the needle check repeats on each resize, using this view's height as the
        // reference.
        if (gaugeStyle == 0 && indicatorStyle == 2 && valueVisible) {
            Drawable divDrawable = bp.divider.getBackground();
            if (divDrawable instanceof EnhancedGaugeProgressDrawable) {
                EnhancedGaugeProgressDrawable progress = (EnhancedGaugeProgressDrawable) divDrawable;

                int fullHeight = bottom - top;
                int trendHeight = bp.unitText.getVisibility() == GONE ? 0 : bp.unitText.getMeasuredHeight();
                int availableHeight = fullHeight - trendHeight;
                progress.showNeedle(availableHeight < getMeasuredHeight() * 0.48F);
            }
        } else if (trend != 0) {
            // A GaugeOutlineProvider means the container is clipped to a circle, so the trend
            // label may fall outside it.
            if (bp.container.getOutlineProvider() instanceof GaugeOutlineProvider) {
                int radius = computeRadius(bp.separator.getMeasuredWidth());
                int trendOffset = (bottom - top) / 2;
                // For example, a separator 240 wide gives radius 100. A container 190 tall gives
                // offset 95, so the distance is 5. That is below 8px at 1x density, so the text is
                // cut.
                int distanceToCircle = radius - trendOffset;
                if (cachedMinMargin == 0) {
                    cachedMinMargin = DeviceUtils.dpToPxInt(MIN_MARGIN_DP, getContext());
                }
                if (distanceToCircle < cachedMinMargin) {
                    // Not enough room inside the circle: keep only the first line of the trend text.
                    CharSequence trendText = bp.unitText.getText();
                    int endLine = trendText.toString().indexOf('\n');
                    // Text that is a single line, or that starts with a newline, is left as it is.
                    if (endLine > 0) {
                        bp.unitText.setText(trendText.subSequence(0, endLine));
                    }
                }
            }
        }
    }


    @Override
    public int getFontFamilyId() {
        // Font queries read subtitleText only, while the setters update all three text views.
        return bp.subtitleText.getFontFamilyId();
    }

    @Override
    public Typeface getFontTypeface() {
        return bp.subtitleText.getFontTypeface();
    }

    @Override
    public FontScale getFontSizeFactorHelper() {
        return bp.subtitleText.getFontSizeFactorHelper();
    }

    @Override
    public void setFontSizeFactorHelper(FontScale f) {
        bp.subtitleText.setFontSizeFactorHelper(f);
        bp.valueText.setFontSizeFactorHelper(f);
        bp.titleText.setFontSizeFactorHelper(f);
    }

    public String getThemeFont() {
        return bp.subtitleText.getThemeFont();
    }

    @Override
    public void setTextSizeMax(float f) {
        bp.subtitleText.setTextSizeMax(f);
        WidgetZenbefenMaterialTextView valueText = bp.valueText;
        // The value view gets the full maximum, and the two suffix views get half. For example, 40
        // gives 20.
        float half = f / 2.0F;
        valueText.setTextSizeMax(half);
        bp.titleText.setTextSizeMax(half);
    }
}
