/*
 * Draws a color wheel with a draggable hue handle and a center button, plus, in ring layout with
 * brightness on, an arc below the wheel with its own brightness handle. onMeasure hands the final
 * size to computeLayout, which derives every radius and bounds rectangle around an origin at the
 * wheel center; onDraw translates the canvas there and draws in that space. Touches are turned
 * into angles around that center: the hue angle is mapped to a color by the current RgbPalette,
 * and the brightness angle to a level on a 0..10000 scale, with results reported through the four
 * listener interfaces. The selected state sets wheel and control opacity, either at once
 * (setSelected, setColorValues, setSliderValue) or animated (setSelectedAndAnimate).
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import cc.zenbefen.dashboard.ColorResIds;
import cc.zenbefen.dashboard.DimenResIds;
import cc.zenbefen.dashboard.DrawableResIds;
import cc.zenbefen.theme.rgb.MultiColorRgbPalette;
import cc.zenbefen.theme.rgb.RgbPalette;
import cc.zenbefen.theme.rgb.RgbPaletteFactory;
import cc.zenbefen.theme.utils.IconFontDrawable;
import cc.zenbefen.theme.utils.ThemeIcons;

import com.google.android.material.color.MaterialColors;
import app.resources5.ResourceIds;

import app.res3.FontRes;
import app.res3.ThemeAttrs;

import app.util2.DeviceUtils;
import app.util2.HapticUtils;

public class RGBLightView extends View {

    // The brightness arc spans from 55 to 125 degrees below the wheel.
    private static final float minAngle = (float) Math.toRadians(55);
    private static final float maxAngle = (float) Math.toRadians(125);
    /**
     * Equals maxAngle minus minAngle; updateBrightness and setSliderValue divide by it to map
     * between angle and the 0..10000 level.
     */
    private static final float angleSweep = (float) Math.toRadians(70);

    /**
     * Half of the handle-size dimension; reserved on both sides in ring layout and used as the
     * upper bound for centerRadius.
     */
    private final int basePadding;
    /**
     * Replaced only by setColorMode when the mode number changes; it maps hue angles to colors and
     * colors every paint it is handed.
     */
    private RgbPalette colorModel;
    private final Paint wheelPaint;
    private final Paint colorHandlePaint;
    private final Paint selectedHandlePaint;
    private final Paint unselectedHandlePaint;
    private final float shadowRadius;
    /**
     * shadowRadius truncated to whole pixels; added once to the measured size in ring layout so
     * the handle glow below the arc is not clipped.
     */
    private final int shadowPadding;
    private final Paint handleShadowPaint;
    private final Paint bitmapPaint;
    private final Paint handleOutlinePaint;
    private final Paint arcPaint;
    private final Paint iconTintPaint;
    private final Paint brightnessHandlePaint;
    private final Paint brightnessCenterPaint;

    private final int strokeWidth;

    private final RectF outerBounds = new RectF();
    private final RectF innerBounds = new RectF();
    private final RectF selectedHandleBounds = new RectF();
    private final RectF handleBounds = new RectF();
    private final RectF layerBounds = new RectF();

    private float centerX;
    private float centerY;
    /**
     * Radians from Math.atan2 around the wheel center, so within -π..π; 0 points right and
     * positive angles go downward because canvas y grows down.
     */
    private float hueAngle;
    /**
     * Touch point minus color handle center at grab time; subtracted on every move so the handle
     * keeps its distance from the finger instead of jumping under it.
     */
    private float grabOffsetY;
    private float grabOffsetX;
    private int currentColor;
    private boolean draggingColor = false;

    private int innerRadius;
    private int handleTouchRadius;
    /**
     * Palette mode passed to RgbPaletteFactory; modes 3 and 4 draw a bitmap brightness handle
     * instead of the half-tinted circle and the end icons.
     */
    private int colorMode = 0;
    private int colorHandleRadius;
    private int centerRadius;
    /**
     * Last color sent to onColorChanged, so repeated moves that give the same color send nothing.
     */
    private int lastNotifiedColor;
    /**
     * Last color sent to onColorSelected; seeded by setColorValues so a release without a real
     * change stays silent.
     */
    private int lastSelectedColor;

    private IconFontDrawable iconFontDrawable;
    private Drawable customIconDrawable;

    private final RectF arcBounds = new RectF();
    /**
     * Radius of the brightness arc around the wheel center, set by computeLayout in ring layout
     * only.
     */
    private int ringRadius;
    private boolean draggingBrightness = false;
    private float centerTouchOffsetX;
    private float centerTouchOffsetY;
    /**
     * Orbit of the color handle, halfway between the inner edge of the wheel track and the edge of
     * the center button.
     */
    private int colorOrbitRadius;
    private float brightnessAngle;
    /**
     * Brightness on a 0..10000 scale; drives the brightness handle angle and caps that handle's
     * alpha.
     */
    private int brightnessLevelValue = 100;
    private int brightnessHandleRadius;
    private boolean ringLayoutEnabled = false;
    private boolean brightnessEnabled = false;

    private IconFontDrawable startIconDrawable;
    private IconFontDrawable endIconDrawable;

    /**
     * Handle centers relative to the wheel center, matching the translated canvas and the touch
     * deltas in onTouchEvent.
     */
    private final float[] colorHandlePosition = new float[2];
    private final float[] brightnessHandlePosition = new float[2];

    /**
     * One glow bitmap shared by both handles; recycled when centerRadius changes and rebuilt
     * lazily by onDraw when missing or recycled.
     */
    private Bitmap cachedGlowBitmap;

    /**
     * Set by the palette for the current color; when false neither handle nor the brightness arc
     * is drawn.
     */
    private boolean isAdjustable = true;
    private int centerAreaRadius;
    /**
     * Square around the brightness handle, used as the bitmap icon destination and for the
     * half-circle clip.
     */
    private final RectF centerRectBounds = new RectF();

    private Bitmap iconBitmap;
    private Rect iconBounds;

    private int controlsAlpha = 255;
    private int wheelAlpha = 255;
    private AnimatorSet animatorSet;
    private ValueAnimator wheelAlphaAnimator;
    private ValueAnimator controlsAlphaAnimator;
    private ControlsAlphaListener controlsAlphaListener;
    private BrightnessListener brightnessListener;
    private ColorSelectedListener colorSelectedListener;
    private ColorChangedListener colorChangedListener;

    private ValueAnimator.AnimatorUpdateListener controlsAlphaUpdateListener;
    private ValueAnimator.AnimatorUpdateListener wheelAlphaListener;

    /**
     * Pushes one alpha to the listener and to every control paint, so the handles, arc and icons
     * fade together with the wheel.
     */
    private void applyControlsAlpha(int alpha) {
        ControlsAlphaListener listener = this.controlsAlphaListener;
        if (listener != null) {
            listener.onAlphaChanged(alpha);
        }
        bitmapPaint.setAlpha(alpha);
        colorHandlePaint.setAlpha(alpha);
        arcPaint.setAlpha(alpha);
        brightnessCenterPaint.setAlpha(alpha);
        // Level scaled to 0..255, e.g. 5000 gives 127; the brightness handle takes the lower of
        // this and the fade alpha, so it dims as brightness drops.
        int brightnessAlpha = (int) (brightnessLevelValue * 255.0f / 10000.0f);
        brightnessHandlePaint.setAlpha(Math.min(alpha, brightnessAlpha));
        iconTintPaint.setAlpha(alpha);
        // The icons are only updated as a pair, since they are only drawn as a pair.
        if (endIconDrawable != null && startIconDrawable != null) {
            endIconDrawable.setAlpha(alpha);
            startIconDrawable.setAlpha(alpha);
        }
    }

    /**
     * Stops the running fade and drops all three references so the next animation or refreshState
     * starts from a clean slate.
     */
    private void cancelAnimations() {
        if (this.wheelAlphaAnimator != null) {
            this.wheelAlphaAnimator.removeAllListeners();
            this.wheelAlphaAnimator = null;
        }
        if (this.controlsAlphaAnimator != null) {
            this.controlsAlphaAnimator.removeAllListeners();
            this.controlsAlphaAnimator = null;
        }
        if (this.animatorSet != null) {
            this.animatorSet.removeAllListeners();
            this.animatorSet.cancel();
            this.animatorSet = null;
        }
    }

    /**
     * Polar to Cartesian on the arc radius; e.g. an angle of π/2 puts the handle at (0,
     * ringRadius), straight below the center.
     */
    private void computeBrightnessHandlePoint(float angle, float[] position) {
        position[0] = (float) (ringRadius * Math.cos(angle));
        position[1] = (float) (ringRadius * Math.sin(angle));
    }

    private void computeColorHandlePoint(float angle, float[] position) {
        position[0] = (float) (colorOrbitRadius * Math.cos(angle));
        position[1] = (float) (colorOrbitRadius * Math.sin(angle));
    }

    /**
     * Square sized to fit the circle plus its blur on every side; e.g. centerRadius 30 and
     * shadowRadius 24 give 108 px, with a white circle whose soft shadow forms the glow.
     */
    private Bitmap createShadowBitmap() {
        int bitmapSize = (int) (this.centerRadius * 2 + this.shadowRadius * 2.0f);
        Bitmap shadowBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shadowBitmap);
        float bitmapCenter = bitmapSize / 2.0f;
        canvas.drawCircle(bitmapCenter, bitmapCenter, this.centerRadius, this.handleShadowPaint);
        return shadowBitmap;
    }

    private void notifyColorChanged() {
        ColorChangedListener listener = this.colorChangedListener;
        if (listener != null && this.currentColor != this.lastNotifiedColor) {
            listener.onColorChanged(this.currentColor, this.hueAngle);
            this.lastNotifiedColor = this.currentColor;
        }
    }

    /**
     * The animators are built with ofInt, so the animated value is an Integer.
     */
    private void updateControlsAlpha(ValueAnimator animator) {
        this.controlsAlpha = (Integer) animator.getAnimatedValue();
        applyControlsAlpha(this.controlsAlpha);
        invalidate();
    }

    private void updateWheelAlpha(ValueAnimator animator) {
        this.wheelAlpha = (Integer) animator.getAnimatedValue();
        invalidate();
    }

    /**
     * Recomputes the handle point from brightnessAngle, then frames the square of side 2 ×
     * brightnessHandleRadius around it.
     */
    private void updateBrightnessHandleBounds() {
        computeBrightnessHandlePoint(brightnessAngle, brightnessHandlePosition);

        float cx = brightnessHandlePosition[0];
        float cy = brightnessHandlePosition[1];
        centerRectBounds.set(cx - brightnessHandleRadius, cy - brightnessHandleRadius, cx + brightnessHandleRadius, cy + brightnessHandleRadius);
    }

    private void updateColorHandlePosition() {
        computeColorHandlePoint(hueAngle, colorHandlePosition);
    }

    public RGBLightView(Context context) {
        this(context, null);
    }

    public RGBLightView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RGBLightView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Software rendering for the whole view; the shadow layers set on circle paints below rely
        // on it, since hardware acceleration on older platform levels ignores setShadowLayer for
        // shapes.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        basePadding = context.getResources().getDimensionPixelOffset(DimenResIds.rgbHandleSize) / 2;
        colorModel = RgbPaletteFactory.createPaletteFromTheme(colorMode, context);
        strokeWidth = DeviceUtils.dpToPxInt(8.0f, context);
        // -π/2 puts the initial hue handle straight above the center.
        hueAngle = -1.5707964f;
        currentColor = colorModel.colorAtAngle(hueAngle);

        wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelPaint.setStyle(Paint.Style.STROKE);
        wheelPaint.setStrokeWidth(strokeWidth);
        wheelPaint.setColor(ContextCompat.getColor(context, ColorResIds.wheelTrack));

        colorHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorHandlePaint.setColor(currentColor);

        shadowRadius = DeviceUtils.dpToPx(8.0f, context);
        shadowPadding = (int) shadowRadius;

        handleShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // -1 is opaque white as an ARGB int.
        handleShadowPaint.setColor(-1);
        // Shadow color is black at alpha 0x1a, about 10 % opacity, centered under the circle with
        // no offset.
        handleShadowPaint.setShadowLayer(shadowRadius, 0.0f, 0.0f, 0x1a000000);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        unselectedHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedHandlePaint.setStyle(Paint.Style.FILL);
        unselectedHandlePaint.setColor(-1);

        selectedHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedHandlePaint.setColor(currentColor);
        selectedHandlePaint.setStyle(Paint.Style.FILL);

        handleOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handleOutlinePaint.setStyle(Paint.Style.STROKE);
        handleOutlinePaint.setColor(-1);

        selectedHandlePaint.setShadowLayer(shadowRadius, 0.0f, 0.0f, 0x1a000000);

        int arcStrokeWidth = DeviceUtils.dpToPxInt(3.0f, getContext());
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeJoin(Paint.Join.ROUND);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(arcStrokeWidth);

        iconTintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconTintPaint.setColorFilter(new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP));
        brightnessHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brightnessHandlePaint.setStyle(Paint.Style.FILL);
        brightnessHandlePaint.setColor(-1);
        brightnessCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brightnessCenterPaint.setStyle(Paint.Style.FILL);
        brightnessCenterPaint.setColor(-1);

        // SRC_ATOP keeps the bitmap's own alpha but replaces its pixels with the theme icon color.
        int tint = MaterialColors.getColor(this, ThemeAttrs.controlIconColor);
        iconTintPaint.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP));
    }

    public int getColor() {
        return this.currentColor;
    }

    /**
     * Created once and reused, so every animator built by setSelectedAndAnimate shares the same
     * listener instance.
     */
    public ValueAnimator.AnimatorUpdateListener getControlsAlphaUpdateListener() {
        if (this.controlsAlphaUpdateListener == null) {
            this.controlsAlphaUpdateListener = animation -> updateControlsAlpha(animation);
        }
        return this.controlsAlphaUpdateListener;
    }

    public ValueAnimator.AnimatorUpdateListener getWheelAlphaUpdateListener() {
        if (this.wheelAlphaListener == null) {
            this.wheelAlphaListener = animation -> updateWheelAlpha(animation);
        }
        return this.wheelAlphaListener;
    }

    public boolean isBrightnessEnabled() {
        return this.brightnessEnabled;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unlike cancelAnimations, the animator references are kept here; the set is still
        // cancelled so no fade keeps running after detach.
        super.onDetachedFromWindow();
        if (this.wheelAlphaAnimator != null) {
            this.wheelAlphaAnimator.removeAllListeners();
        }
        if (this.controlsAlphaAnimator != null) {
            this.controlsAlphaAnimator.removeAllListeners();
        }
        if (this.animatorSet != null) {
            this.animatorSet.removeAllListeners();
            this.animatorSet.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every bounds rectangle and handle point is stored relative to the wheel center, so
        // drawing starts from there.
        canvas.translate(this.centerX, this.centerY);
        boolean isSelected = isSelected();
        // When not selected, the track and the palette wheel go through an offscreen layer at
        // wheelAlpha so they fade as one image without overlap showing through.
        if (!isSelected) {
            int alpha = this.wheelAlpha;
            canvas.saveLayerAlpha(this.layerBounds, alpha);
        }
        canvas.drawOval(this.outerBounds, this.wheelPaint);
        this.colorModel.drawWheel(canvas, this.outerBounds);
        if (!isSelected) {
            canvas.restore();
        }
        // Brightness controls need all three flags; e.g. a palette that marks the color not
        // adjustable hides them even in ring layout.
        if (this.isAdjustable && this.ringLayoutEnabled && this.brightnessEnabled) {
            if (this.cachedGlowBitmap == null || this.cachedGlowBitmap.isRecycled()) {
                this.cachedGlowBitmap = createShadowBitmap();
            }
            // Bitmap modes decode the handle image once and reuse it; the start and end icons are
            // not drawn in these modes.
            if (this.colorMode == 4 || this.colorMode == 3) {
                if (this.iconBitmap == null) {
                    this.iconBitmap = BitmapFactory.decodeResource(getResources(), DrawableResIds.brightnessHandle);
                    this.iconBounds = new Rect();
                    this.iconBounds.set(0, 0, this.iconBitmap.getWidth(), this.iconBitmap.getHeight());
                }
            } else if (this.startIconDrawable != null && this.endIconDrawable != null) {
                this.startIconDrawable.draw(canvas);
                this.endIconDrawable.draw(canvas);
            }
            // drawArc takes degrees clockwise from the x axis, so 55 plus a 70-degree sweep covers
            // the same span as minAngle..maxAngle.
            canvas.drawArc(this.arcBounds, 55.0f, 70.0f, false, this.arcPaint);
            // The glow is drawn centered on the handle before the handle itself so it sits
            // underneath.
            canvas.drawBitmap(this.cachedGlowBitmap, this.brightnessHandlePosition[0] - this.cachedGlowBitmap.getWidth() / 2.0f, this.brightnessHandlePosition[1] - this.cachedGlowBitmap.getHeight() / 2.0f, this.bitmapPaint);
            if (this.colorMode == 4 || this.colorMode == 3) {
                canvas.drawBitmap(this.iconBitmap, this.iconBounds, this.centerRectBounds, this.iconTintPaint);
            } else {
                // The whole circle gets the handle paint first; the clipped second pass below
                // paints only its right half.
                canvas.drawCircle(this.brightnessHandlePosition[0], this.brightnessHandlePosition[1], this.brightnessHandleRadius, this.brightnessHandlePaint);
                canvas.save();
                // Only the right half of the handle gets the center color.
                canvas.clipRect(this.centerRectBounds.centerX(), this.centerRectBounds.top, this.centerRectBounds.right, this.centerRectBounds.bottom);
                canvas.drawCircle(this.brightnessHandlePosition[0], this.brightnessHandlePosition[1], this.brightnessHandleRadius, this.brightnessCenterPaint);
                canvas.restore();
            }
        }
        // The color handle needs the color to be adjustable and the palette to be enabled, the
        // same palette check that touch handling uses.
        if (this.isAdjustable && this.colorModel.isEnabled()) {
            if (this.cachedGlowBitmap == null || this.cachedGlowBitmap.isRecycled()) {
                this.cachedGlowBitmap = createShadowBitmap();
            }
            canvas.drawBitmap(this.cachedGlowBitmap, this.colorHandlePosition[0] - this.cachedGlowBitmap.getWidth() / 2.0f, this.colorHandlePosition[1] - this.cachedGlowBitmap.getHeight() / 2.0f, this.bitmapPaint);
            canvas.drawCircle(this.colorHandlePosition[0], this.colorHandlePosition[1], this.colorHandleRadius, this.colorHandlePaint);
        }
        // A non-clickable view shows only the plain center disc, with no outline and no icon.
        if (!isClickable()) {
            canvas.drawOval(this.handleBounds, this.unselectedHandlePaint);
            return;
        }
        // Selected shows the larger disc in the center color, which fills the full center area;
        // otherwise the smaller white disc inside the outline.
        if (isSelected) {
            canvas.drawOval(this.selectedHandleBounds, this.selectedHandlePaint);
        } else {
            canvas.drawOval(this.handleBounds, this.unselectedHandlePaint);
        }
        canvas.drawOval(this.handleBounds, this.handleOutlinePaint);
        if (this.iconFontDrawable != null) {
            this.iconFontDrawable.draw(canvas);
        }
        if (this.customIconDrawable != null) {
            this.customIconDrawable.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MIN_VALUE is the bit pattern of MeasureSpec.AT_MOST, so each axis is shrunk to
        // the wheel's own size only when the parent allows at most a size.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int minDimension = Math.min(widthSize, heightSize);
        // E.g. 600 × 800 in ring layout with basePadding 30 and shadowPadding 24 gives (600 − 60 −
        // 24) / 2 = 258, and an AT_MOST height of 516 + 84 = 600.
        int wheelRadius = this.ringLayoutEnabled ? (minDimension - this.basePadding * 2 - this.shadowPadding) / 2 : minDimension / 2;
        if (heightMode == Integer.MIN_VALUE) {
            heightSize = wheelRadius * 2;
            if (this.ringLayoutEnabled) {
                heightSize += this.basePadding * 2 + this.shadowPadding;
            }
        }
        if (widthMode == Integer.MIN_VALUE) {
            widthSize = wheelRadius * 2;
            if (this.ringLayoutEnabled) {
                widthSize += this.basePadding * 2 + this.shadowPadding;
            }
        }
        setMeasuredDimension(widthSize, heightSize);
        // Layout is derived from the final measured size on every measure pass.
        computeLayout(widthSize, heightSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Touch coordinates relative to the wheel center, the same space as the stored handle
        // points.
        float deltaX = event.getX() - this.centerX;
        float deltaY = event.getY() - this.centerY;

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touch regions are checked in order: color handle, center button, color ring, brightness handle, brightness arc.
                if (deltaX >= this.colorHandlePosition[0] - this.handleTouchRadius && deltaX <= this.colorHandlePosition[0] + this.handleTouchRadius && deltaY >= this.colorHandlePosition[1] - this.handleTouchRadius && deltaY <= this.colorHandlePosition[1] + this.handleTouchRadius) {
                    if (isSelected() && this.colorModel.isEnabled()) {
                        HapticUtils.performSelectionTick(this);
                        getParent().requestDisallowInterceptTouchEvent(true);
                        this.grabOffsetX = deltaX - this.colorHandlePosition[0];
                        this.grabOffsetY = deltaY - this.colorHandlePosition[1];
                        this.draggingColor = true;
                        invalidate();
                    }
                    return true;
                }
                // Square hit box around the center button; it clicks only when clickable, though
                // the haptic tick and parent lock happen either way.
                if (deltaX >= -this.centerAreaRadius && deltaX <= this.centerAreaRadius && deltaY >= -this.centerAreaRadius && deltaY <= this.centerAreaRadius) {
                    HapticUtils.performSelectionTick(this);
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (isClickable()) {
                        performClick();
                    }
                    invalidate();
                } else {
                    // Any touch from the center button edge out to one touch radius past the ring
                    // jumps the hue to the touched angle, with no grab offset.
                    double distance = Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
                    if (this.colorModel.isEnabled() && distance <= this.innerRadius + this.handleTouchRadius && distance >= this.centerAreaRadius) {
                        if (isSelected()) {
                            HapticUtils.performSelectionTick(this);
                            getParent().requestDisallowInterceptTouchEvent(true);
                            this.draggingColor = true;
                            this.grabOffsetX = 0.0f;
                            this.grabOffsetY = 0.0f;
                            this.hueAngle = (float) Math.atan2(deltaY, deltaX);
                            this.currentColor = this.colorModel.colorAtAngle(this.hueAngle);
                            this.colorHandlePaint.setColor(this.currentColor);
                            setNewCenterColor(this.currentColor);
                            notifyColorChanged();
                            invalidate();
                        }
                    } else if (this.ringLayoutEnabled && this.brightnessEnabled && deltaX >= this.brightnessHandlePosition[0] - this.centerRadius && deltaX <= this.brightnessHandlePosition[0] + this.centerRadius && deltaY >= this.brightnessHandlePosition[1] - this.centerRadius && deltaY <= this.brightnessHandlePosition[1] + this.centerRadius) {
                        if (isSelected()) {
                            HapticUtils.performSelectionTick(this);
                            getParent().requestDisallowInterceptTouchEvent(true);
                            this.centerTouchOffsetX = deltaX - this.brightnessHandlePosition[0];
                            this.centerTouchOffsetY = deltaY - this.brightnessHandlePosition[1];
                            this.draggingBrightness = true;
                            invalidate();
                        }
                        return true;
                    } else {
                        // Outside the brightness annulus, from just past the wheel track to one
                        // handle radius past the arc, the touch is refused so the parent can take
                        // it.
                        if (!this.ringLayoutEnabled || !this.brightnessEnabled || !(distance <= this.ringRadius + this.centerRadius) || !(distance >= this.innerRadius + this.strokeWidth)) {
                            return false;
                        }
                        if (isSelected()) {
                            HapticUtils.performSelectionTick(this);
                            getParent().requestDisallowInterceptTouchEvent(true);
                            this.draggingBrightness = true;
                            this.centerTouchOffsetX = 0.0f;
                            this.centerTouchOffsetY = 0.0f;
                            // atan2 gives -π..π, so the clamp below pins any angle outside the arc
                            // to its nearest end; e.g. -30 degrees becomes minAngle, full
                            // brightness.
                            this.brightnessAngle = (float) Math.atan2(deltaY, deltaX);
                            this.brightnessAngle = Math.max(minAngle, Math.min(this.brightnessAngle, maxAngle));
                            updateBrightness(false);
                            updateBrightnessHandleBounds();
                            invalidate();
                        }
                    }
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                if (this.draggingColor) {
                    if (isSelected()) {
                        // Offset-corrected touch point, so the hue follows the finger relative to
                        // where the handle was grabbed.
                        this.hueAngle = (float) Math.atan2(deltaY - this.grabOffsetY, deltaX - this.grabOffsetX);
                        this.currentColor = this.colorModel.colorAtAngle(this.hueAngle);
                        this.colorHandlePaint.setColor(this.currentColor);
                        setNewCenterColor(this.currentColor);
                        notifyColorChanged();
                        invalidate();
                    }
                    return true;
                }
                if (this.draggingBrightness) {
                    if (isSelected()) {
                        float angle2 = (float) Math.atan2(deltaY - this.centerTouchOffsetY, deltaX - this.centerTouchOffsetX);
                        this.brightnessAngle = Math.max(minAngle, Math.min(angle2, maxAngle));
                        updateBrightness(false);
                        updateBrightnessHandleBounds();
                        invalidate();
                    }
                    return true;
                }
                // Not dragging: hand the gesture back to the parent.
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // Up, cancel and outside all end any drag; the haptic click and parent release
                // happen even when nothing was dragged.
                HapticUtils.performContextClick(this);
                getParent().requestDisallowInterceptTouchEvent(false);
                if (this.draggingColor) {
                    // The selected callback fires once per drag, on release, and only when the
                    // color differs from the last one sent.
                    if (isSelected() && this.colorSelectedListener != null && this.currentColor != this.lastSelectedColor) {
                        this.colorSelectedListener.onColorSelected(this.currentColor, this.hueAngle);
                        this.lastSelectedColor = this.currentColor;
                    }
                } else if (this.draggingBrightness && isSelected()) {
                    // The release sends the brightness once more with isFinal true.
                    updateBrightness(true);
                }
                this.draggingColor = false;
                this.draggingBrightness = false;
                invalidate();
                return true;
        }
        return true;
    }

    /**
     * Derives all geometry from one size; e.g. 600 × 600 in ring layout with basePadding 30 and
     * shadowPadding 24 gives radius 258, centerX 300 and centerY 258, with the wheel against the
     * top and the arc below.
     */
    private void computeLayout(int width, int height) {
        int radius;
        int minDimension = Math.min(width, height);
        if (this.ringLayoutEnabled) {
            radius = (minDimension - this.basePadding * 2 - this.shadowPadding) / 2;
            // The center sits one radius from the top so the space under the wheel holds the arc.
            this.centerY = radius;
        } else {
            radius = minDimension / 2;
            this.centerY = height / 2.0f;
        }
        this.centerX = width / 2.0f;

        int oldRadius = this.centerRadius;
        // E.g. radius 258 gives min(30, 516 / 3 / 3 = 57) = 30, so centerRadius 30, color handle
        // 24 and brightness handle 20.
        int maxRadius = Math.min(this.basePadding, (radius * 2) / 3 / 3);
        this.centerRadius = maxRadius;
        this.handleTouchRadius = this.centerRadius;
        this.colorHandleRadius = (this.centerRadius * 4) / 5;
        this.brightnessHandleRadius = this.centerRadius - (this.centerRadius / 3);
        // A new size makes the glow bitmap stale; recycling it makes onDraw rebuild it at the new
        // size.
        if (oldRadius != this.centerRadius && this.cachedGlowBitmap != null) {
            this.cachedGlowBitmap.recycle();
        }

        if (this.ringLayoutEnabled) {
            // E.g. 30 + 258 + 12 = 300, putting the arc just outside the wheel with room for the
            // handle glow.
            this.ringRadius = this.centerRadius + radius + this.shadowPadding / 2;
            // The fade layer reaches below the wheel to cover the arc and the handle glow.
            this.layerBounds.set(-radius, -radius, radius, (this.centerRadius * 2) + radius + this.shadowPadding);
            this.arcBounds.set(-this.ringRadius, -this.ringRadius, this.ringRadius, this.ringRadius);

            // The icons sit 12 degrees beyond the arc ends at 125 and 55 degrees, low end on the
            // left.
            float startIconX = (float) (this.ringRadius * Math.cos(Math.toRadians(137.0d)));
            float startIconY = (float) (this.ringRadius * Math.sin(Math.toRadians(137.0d)));
            float endIconX = (float) (this.ringRadius * Math.cos(Math.toRadians(43.0d)));
            float endIconY = (float) (this.ringRadius * Math.sin(Math.toRadians(43.0d)));
            float endX = (float) (this.ringRadius * Math.cos(minAngle));
            float startX = (float) (this.ringRadius * Math.cos(maxAngle));
            int arcColor = -1;
            int fadedWhite = androidx.core.graphics.ColorUtils.setAlphaComponent(-1, 0);

            // Horizontal gradient from transparent white at the arc's left end to opaque white at
            // its right end, matching the low-to-high brightness direction.
            this.arcPaint.setShader(new LinearGradient(startX, 0.0f, endX, 0.0f, fadedWhite, arcColor, Shader.TileMode.MIRROR));
            this.arcPaint.setStrokeWidth(this.centerRadius / 4.0f);

            if (this.startIconDrawable != null && this.endIconDrawable != null) {
                // The low icon has half-size centerRadius / 3 and the high icon 1.5 times that,
                // e.g. 10 and 15 px for centerRadius 30.
                float iconSize = this.centerRadius / 3.0f;
                this.startIconDrawable.setBounds((int) (startIconX - iconSize), (int) (startIconY - iconSize), (int) (startIconX + iconSize), (int) (startIconY + iconSize));
                float endIconSize = iconSize * 1.5f;
                this.endIconDrawable.setBounds((int) (endIconX - endIconSize), (int) (endIconY - endIconSize), (int) (endIconX + endIconSize), (int) (endIconY + endIconSize));
            }

            updateBrightnessHandleBounds();
        } else {
            this.layerBounds.set(-radius, -radius, radius, radius);
        }

        // The stroke is centered on the path, so shrinking by half its width keeps the outer edge
        // of the track at radius.
        float innerRadius = radius - this.strokeWidth / 2.0f;
        this.innerBounds.set(-innerRadius, -innerRadius, innerRadius, innerRadius);
        this.wheelPaint.setStrokeWidth(this.strokeWidth);
        this.innerRadius = (int) innerRadius;
        this.outerBounds.set(-innerRadius, -innerRadius, innerRadius, innerRadius);
        // E.g. 600 / 6 = 100 px for the center button.
        this.centerAreaRadius = (int) (minDimension / 6.0f);
        this.selectedHandleBounds.set(-this.centerAreaRadius, -this.centerAreaRadius, this.centerAreaRadius, this.centerAreaRadius);
        // Outline stroke is at most 6 dp and at most a tenth of the button radius, e.g. min(18,
        // 10) = 10 at density 3.
        int maxStrokeWidth = Math.min(DeviceUtils.dpToPxInt(6.0f, getContext()), (int) (this.centerAreaRadius * 0.1f));
        float handleStrokeWidth = maxStrokeWidth;
        this.handleOutlinePaint.setStrokeWidth(handleStrokeWidth);
        // Inset by half the stroke so the outline's outer edge stays on the button radius.
        float handleOutlineRadius = this.centerAreaRadius - handleStrokeWidth / 2.0f;
        this.handleBounds.set(-handleOutlineRadius, -handleOutlineRadius, handleOutlineRadius, handleOutlineRadius);
        // E.g. with strokeWidth 24: ((258 − 24) + 100) / 2 = 167.
        this.colorOrbitRadius = ((radius - this.strokeWidth) + this.centerAreaRadius) / 2;

        if (this.customIconDrawable != null) {
            // Icon box of 0.8 × centerAreaRadius, e.g. 80 px, so half-extent 40.
            int iconHalfRadius = (int) ((int) (this.centerAreaRadius * 0.8f) / 2.0f);
            this.customIconDrawable.setBounds(-iconHalfRadius, -iconHalfRadius, iconHalfRadius, iconHalfRadius);
        }

        if (this.iconFontDrawable != null) {
            int iconSize = (int) (this.centerAreaRadius * 0.8f);
            this.iconFontDrawable.setIntrinsicSize(iconSize);
            int iconHalfRadius = (int) (iconSize / 2.0f);
            this.iconFontDrawable.setBounds(-iconHalfRadius, -iconHalfRadius, iconHalfRadius, iconHalfRadius);
        }

        // The handle orbit just changed, so the handle point is recomputed from the unchanged hue.
        updateColorHandlePosition();
    }

    /**
     * The palette colors the icon, center disc, arc and brightness paints for this color, and
     * decides whether handles are shown at all.
     */
    private void applyColor(int color) {
        this.currentColor = color;
        if (this.iconFontDrawable != null) {
            this.colorModel.tintIcon(this.iconFontDrawable, color, isSelected());
        } else if (this.customIconDrawable != null) {
            this.colorModel.tintIcon(this.customIconDrawable, color, isSelected());
        }
        this.colorModel.applyCenterColor(this.selectedHandlePaint, color);
        this.colorModel.applyArcColor(this.arcPaint, color);
        this.colorModel.applyBrightnessColors(this.brightnessCenterPaint, this.brightnessHandlePaint, color, this.brightnessLevelValue);
        this.isAdjustable = this.colorModel.isAdjustable(color);
        invalidate();
    }

    /**
     * The same mode keeps the current palette instance, including colors set on it earlier.
     */
    private void setColorMode(int newColorMode) {
        if (this.colorMode == newColorMode) {
            return;
        }
        this.colorMode = newColorMode;
        this.colorModel = RgbPaletteFactory.createPaletteFromTheme(newColorMode, getContext());
    }

    /**
     * Snaps opacity to the selected state without animating and cancels any fade in progress; e.g.
     * an inactive wheel alpha of 0.3 gives 76.
     */
    private void refreshState() {
        cancelAnimations();
        boolean isSelected = isSelected();
        this.wheelAlpha = isSelected ? 255 : (int) (255.0f * this.colorModel.getInactiveWheelAlpha());
        this.controlsAlpha = isSelected ? 255 : 0;
        applyControlsAlpha(this.controlsAlpha);
        if (this.iconFontDrawable != null) {
            this.colorModel.tintIcon(this.iconFontDrawable, this.currentColor, isSelected);
        } else if (this.customIconDrawable != null) {
            this.colorModel.tintIcon(this.customIconDrawable, this.currentColor, isSelected);
        }
        invalidate();
    }

    // Maps the brightness angle to 0..10000, full brightness at minAngle.
    private void updateBrightness(boolean isFinal) {
        // E.g. minAngle gives 10000, maxAngle gives 0 and 90 degrees gives 35 / 70 × 10000 = 5000;
        // isFinal is passed through to the listener.
        this.brightnessLevelValue = (int) ((angleSweep - (this.brightnessAngle - minAngle)) * 10000.0f / angleSweep);
        if (this.brightnessListener != null) {
            this.brightnessListener.onBrightnessChanged(this.brightnessLevelValue, isFinal);
        }
        this.colorModel.applyBrightnessColors(this.brightnessCenterPaint, this.brightnessHandlePaint, this.currentColor, this.brightnessLevelValue);
        invalidate();
    }

    /**
     * hueAngle must already hold the new angle, since the handle point is recomputed from it
     * before the color is applied.
     */
    private void setNewCenterColor(int color) {
        updateColorHandlePosition();
        applyColor(color);
    }

    /**
     * Needs at least one value; an empty array throws ArrayIndexOutOfBoundsException at the first
     * index. The hue is derived from the first color by the palette.
     */
    public void setColorValues(int colorMode, int... colorValues) {
        setColorMode(colorMode);
        this.hueAngle = this.colorModel.angleForColor(colorValues[0]);
        // A multi-color palette receives all values; only the first becomes the center color.
        if (this.colorModel instanceof MultiColorRgbPalette) {
            MultiColorRgbPalette palette = (MultiColorRgbPalette) this.colorModel;
            palette.setColors(colorValues);
        }
        if (this.colorModel instanceof MultiColorRgbPalette) {
            applyColor(colorValues[0]);
            invalidate();
        } else {
            this.colorHandlePaint.setColor(colorValues[0]);
            setNewCenterColor(colorValues[0]);
            this.lastSelectedColor = colorValues[0];
        }
        // Ends by snapping opacity, which also stops any running fade.
        refreshState();
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        invalidate();
    }

    /**
     * Null or empty clears both icons; a single character is a glyph from the icon font, a longer
     * name is parsed as an icon spec. At most one icon is kept.
     */
    public void setIcon(String iconName) {
        if (iconName == null || iconName.length() == 0) {
            if (this.iconFontDrawable != null) {
                this.iconFontDrawable = null;
            }
            if (this.customIconDrawable != null) {
                this.customIconDrawable = null;
            }
        } else {
            // Used as a half-extent, so the icon box is 0.8 × centerAreaRadius, the same size
            // computeLayout gives; before the first layout it is 0 and computeLayout sizes the
            // icon later.
            int iconSize = (int) (this.centerAreaRadius * 0.4f);
            if (iconName.length() > 1) {
                ThemeIcons.IconSpec iconSpec = ThemeIcons.IconSpec.parse(iconName);
                this.customIconDrawable = ThemeIcons.getDrawable(getContext(), iconSpec);
                if (this.customIconDrawable != null) {
                    this.customIconDrawable.setBounds(-iconSize, -iconSize, iconSize, iconSize);
                }
                this.iconFontDrawable = null;
            } else {
                Typeface iconFont = ResourcesCompat.getFont(getContext(), FontRes.iconFont);
                // -16777216 is opaque black; the palette tint below sets the final color.
                this.iconFontDrawable = IconFontDrawable.newIconBuilder(getContext(), iconFont, iconName).color(-16777216).size(iconSize).build();
                this.iconFontDrawable.setBounds(-iconSize, -iconSize, iconSize, iconSize);
                this.customIconDrawable = null;
            }
        }
        if (this.iconFontDrawable != null) {
            this.colorModel.tintIcon(this.iconFontDrawable, this.currentColor, isSelected());
        } else if (this.customIconDrawable != null) {
            this.colorModel.tintIcon(this.customIconDrawable, this.currentColor, isSelected());
        }
        invalidate();
    }

    public void setOnBrightnessChangedListener(BrightnessListener listener) {
        this.brightnessListener = listener;
    }

    public void setOnColorChangedListener(ColorChangedListener listener) {
        this.colorChangedListener = listener;
    }

    public void setOnColorSelectedListener(ColorSelectedListener listener) {
        this.colorSelectedListener = listener;
    }

    public void setOnControlsAlphaChangedListener(ControlsAlphaListener listener) {
        this.controlsAlphaListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        refreshState();
    }

    /**
     * Calls the superclass directly to skip the snap in setSelected, then fades from the current
     * alpha values, so a reversed fade continues from where it was.
     */
    public void setSelectedAndAnimate(boolean selected) {
        cancelAnimations();
        super.setSelected(selected);
        if (this.iconFontDrawable != null) {
            this.colorModel.tintIcon(this.iconFontDrawable, this.currentColor, selected);
        } else if (this.customIconDrawable != null) {
            this.colorModel.tintIcon(this.customIconDrawable, this.currentColor, selected);
        }

        if (selected) {
            this.wheelAlphaAnimator = ValueAnimator.ofInt(this.wheelAlpha, 255);
            this.controlsAlphaAnimator = ValueAnimator.ofInt(this.controlsAlpha, 255);
        } else {
            this.wheelAlphaAnimator = ValueAnimator.ofInt(this.wheelAlpha, (int) (this.colorModel.getInactiveWheelAlpha() * 255.0f));
            this.controlsAlphaAnimator = ValueAnimator.ofInt(this.controlsAlpha, 0);
        }
        this.wheelAlphaAnimator.addUpdateListener(getWheelAlphaUpdateListener());
        this.controlsAlphaAnimator.addUpdateListener(getControlsAlphaUpdateListener());
        this.animatorSet = new AnimatorSet();
        this.animatorSet.playTogether(this.wheelAlphaAnimator, this.controlsAlphaAnimator);
        // Both fades run together for the platform's short animation time.
        this.animatorSet.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        this.animatorSet.start();
    }

    /**
     * Inverse of updateBrightness: the value is clamped to 0..10000, so e.g. 10000 puts the handle
     * at minAngle and 0 at maxAngle; no listener is called.
     */
    public void setSliderValue(int sliderValue) {
        this.brightnessLevelValue = Math.min(10000, Math.max(0, sliderValue));
        this.brightnessAngle = maxAngle - (angleSweep * this.brightnessLevelValue / 10000.0f);
        updateBrightnessHandleBounds();
        this.colorModel.applyBrightnessColors(this.brightnessCenterPaint, this.brightnessHandlePaint, this.currentColor, this.brightnessLevelValue);
        refreshState();
        invalidate();
    }

    /**
     * Same as setColorValues, except the hue angle comes from the caller instead of being derived
     * from the first color.
     */
    public void setColorValuesWithHue(int colorMode, float hueValue, int... colorValues) {
        setColorMode(colorMode);
        this.hueAngle = hueValue;
        if (this.colorModel instanceof MultiColorRgbPalette) {
            MultiColorRgbPalette palette = (MultiColorRgbPalette) this.colorModel;
            palette.setColors(colorValues);
        }
        if (this.colorModel instanceof MultiColorRgbPalette) {
            applyColor(colorValues[0]);
            invalidate();
        } else {
            this.colorHandlePaint.setColor(colorValues[0]);
            setNewCenterColor(colorValues[0]);
            this.lastSelectedColor = colorValues[0];
        }
        refreshState();
    }

    /**
     * Acts only on a real change; the brightness icons are built once, on first use of ring
     * layout, in the theme icon color.
     */
    public void setRingLayout(boolean useRingLayout, boolean showBrightness) {
        if (this.brightnessEnabled != showBrightness || this.ringLayoutEnabled != useRingLayout) {
            this.brightnessEnabled = showBrightness;
            this.ringLayoutEnabled = useRingLayout;
            if (useRingLayout) {
                if (this.startIconDrawable == null) {
                    int iconColor = MaterialColors.getColor(this, ThemeAttrs.controlIconColor);
                    Typeface iconFont = ResourcesCompat.getFont(getContext(), FontRes.iconFont);
                    this.startIconDrawable = IconFontDrawable.newIconBuilder(getContext(), iconFont, getResources().getString(ResourceIds.brightnessLowIcon)).color(iconColor).build();
                }
                if (this.endIconDrawable == null) {
                    int iconColor = MaterialColors.getColor(this, ThemeAttrs.controlIconColor);
                    Typeface iconFont = ResourcesCompat.getFont(getContext(), FontRes.iconFont);
                    this.endIconDrawable = IconFontDrawable.newIconBuilder(getContext(), iconFont, getResources().getString(ResourceIds.brightnessHighIcon)).color(iconColor).build();
                }
            }
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            // Before the first measure the size is 0 and onMeasure will lay out later; otherwise
            // the geometry is rebuilt at once.
            if (height > 0 & width > 0) {
                computeLayout(width, height);
                invalidate();
            }
        }
    }

    /**
     * Receives every controls alpha the view applies, both animation frames and immediate snaps.
     */
    public interface ControlsAlphaListener {
        void onAlphaChanged(int alpha);
    }

    /**
     * Called on release of a color drag, with the color and hue angle in radians.
     */
    public interface ColorSelectedListener {
        void onColorSelected(int color, float angle);
    }

    /**
     * Called during color drags and ring taps whenever the color differs from the last one sent.
     */
    public interface ColorChangedListener {
        void onColorChanged(int color, float angle);
    }

    /**
     * Receives the 0..10000 level; isFinal is false while dragging and true on release.
     */
    public interface BrightnessListener {
        void onBrightnessChanged(int brightness, boolean isFinal);
    }
}
