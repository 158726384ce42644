/*
 * Draws a vertical level slider and turns touch gestures into a level between 0 and maxLevel. The
 * top of the view is the maximum, and a strip at the bottom stands for level 0. layoutSize and
 * updateCornerRadius fill the shared rectangles, paths and segment positions from the view size,
 * then updateLayout places the thumb and fill for the current level and redraws. Touches go
 * through a GestureDetectorCompat to handleScroll, handleFling and handleTap: drags report every
 * move at once, while fast flings and taps animate and report when the animation ends.
 * set(LevelSlider) applies the widget's colors, edge style and segment count, and setLevelAndMax
 * pushes outside values unless a drag is in progress.
 */
package cc.zenbefen.dashboard.views.levelslider;

import com.google.android.material.color.MaterialColors;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.GestureDetectorCompat;

import app.res3.ThemeAttrs;
import app.util2.DeviceUtils;
import app.util2.HapticUtils;
import app.view.listener.ViewValueListener;

import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.controllers.LevelSlider;
import cc.zenbefen.model.core.widget.controllers.StyledButton;

public class LevelSliderView extends View {

    /**
     * Corner style that updateCornerRadius turns into radius; the outline provider also reads it
     * to choose a plain or rounded outline.
     */
    private StyledButton.Edge edge = StyledButton.Edge.SHARP;
    /**
     * Corner radius as a percentage of view width, used only for the CUSTOM edge: w=100 and
     * customRadius=20 give a radius of 20px.
     */
    private int customRadius = 0;
    /**
     * Resolved corner radius in pixels; 0 makes the fill and bottom-strip paths plain rectangles.
     */
    private float radius;

    private int thumbWidth;
    private int thumbHeight;
    private float thumbRadius;
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumbRect = new RectF();

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();

    private final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF activeRect = new RectF();
    private final RectF levelRect = new RectF();

    private final Path activePath = new Path();
    private final Path fillPath = new Path();

    /**
     * Pixels added to the level y when placing the thumb, so the thumb sits below the fill's top
     * edge rather than on it.
     */
    private int topInset;
    /**
     * Level seen at the previous update, compared in handleScroll so haptic feedback fires only
     * when the level really changes.
     */
    private double lastLevel;
    /**
     * True when the bottom strip is shorter than the corner radius; onDraw then clips every
     * drawing step, thumb included, to the track shape.
     */
    private boolean compact = false;

    /**
     * Kept so layoutSize can rebuild the fill shader after a size change; null while the fill is a
     * single solid color.
     */
    private int[] gradientColors = null;

    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();

    /**
     * Number of segment boundaries; 3 or more gives stepped levels, fewer gives a continuous
     * level.
     */
    private int segmentCount;
    private double maxLevel;

    @Nullable
    private ViewValueListener listener;

    private GestureDetectorCompat gestureDetector;
    /**
     * Y of each boundary, top to bottom, filled by updateSegmentPositions and read by yToLevel,
     * levelToY and onDraw in stepped mode.
     */
    private float[] segmentPositions = new float[0];
    private double level;

    @Nullable
    private ValueAnimator animator;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while set, setLevelAndMax keeps the
     * user's level.
     */
    private boolean dragging = false;

    @Nullable
    private ValueAnimator.AnimatorUpdateListener progressUpdateListener;
    @Nullable
    private Animator.AnimatorListener progressAnimatorListener;

    public LevelSliderView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Animation frames come here: the y becomes a level and the view redraws without calling the
     * listener, which hears only at animation end. lastLevel is synced as well, so the next scroll
     * does not see a stale change.
     */
    private void setLevelAt(int y) {
        level = yToLevel(y);
        lastLevel = level;
        updateLayout();
    }

    private ValueAnimator.AnimatorUpdateListener getProgressUpdateListener() {
        if (progressUpdateListener == null) {
            progressUpdateListener = animation -> applyAnimatedValue(animation);
        }
        return progressUpdateListener;
    }

    /**
     * Starts at the current level line. Going up ends at y=0, the maximum level. Going down ends
     * at levelRect.bottom, one pixel below activeRect.top, which yToLevel maps to 0.
     */
    private void animateToEdge(boolean toTop) {
        cancelAnimation();
        animator = ValueAnimator.ofFloat(levelRect.top, toTop ? 0 : levelRect.bottom);
        animator.addUpdateListener(getProgressUpdateListener());
        animator.addListener(getProgressAnimatorListener());
        animator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        animator.start();
    }

    private void animateToLevel(float target) {
        cancelAnimation();
        animator = ValueAnimator.ofFloat( levelToY(level), target);
        animator.addUpdateListener(getProgressUpdateListener());
        animator.addListener(getProgressAnimatorListener());
        animator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        animator.start();
    }

    /**
     * Listeners are removed before cancel because cancel also runs onAnimationEnd, which would
     * otherwise report and commit the level of an interrupted animation.
     */
    private void cancelAnimation() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    private void applyAnimatedValue(@NonNull ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        setLevelAt((int) value);
    }

    /**
     * Only flings that are mostly vertical are handled. GestureDetector velocities are in pixels
     * per second, and negative is upward. Beyond 4000 the level jumps to the top or bottom edge. A
     * slower vertical fling is treated as a scroll to the release point.
     */
    private boolean handleFling(MotionEvent event, float velocityX, float velocityY) {
        if (Math.abs(velocityY) > Math.abs(velocityX)) {
            if (velocityY < -4000) {
                animateToEdge(true);
                return true;
            } else if (velocityY > 4000) {
                animateToEdge(false);
                return true;
            } else {
                return handleScroll(event);
            }
        }
        return false;
    }

    /**
     * Reports through notifyLevelChanged on every move, even when the level is unchanged. The
     * haptic tick comes only in stepped mode and only when the level moves to another step.
     */
    private boolean handleScroll(MotionEvent event) {
        cancelAnimation();
        int y = clampY((int) event.getY());
        level = yToLevel(y);

        // haptic feedback when the level changes
        if (lastLevel != level) {
            lastLevel = level;
            if (segmentCount >= 3) {
                HapticUtils.performReject(this);
            }
        }

        notifyLevelChanged();
        return true;
    }

    /**
     * The tap y is only the animation target; each frame converts its y through setLevelAt, and
     * the listener is told at the end.
     */
    private boolean handleTap(MotionEvent event) {
        cancelAnimation();
        animateToLevel(clampY((int) event.getY()));
        return true;
    }

    /**
     * The bottom strip is one segment band tall in stepped mode, or a tenth of the height
     * otherwise. h=400 with 4 segments gives levelSize 80, activeRect.top 320 and levelRect.bottom
     * 321, so the fill overlaps the strip by one pixel. h=400 without segments gives top 360.
     */
    private void updateFillTop(int h) {
        float levelSize = h * 1f / (segmentCount >= 3 ? segmentCount + 1 : 10);
        float top = h - levelSize;

        activeRect.top = top;
        levelRect.bottom = top + 1f;
    }

    /**
     * Only the bottom corners are rounded, so the strip follows the rounded bottom of the track
     * and meets the fill with a straight edge.
     */
    private void updateActivePath() {
        activePath.reset();
        if (radius > 0f) {
            activePath.addRoundRect(activeRect, new float[]{
                    0, 0, 0, 0,     // top-left, top-right
                    radius, radius, radius, radius   // bottom-right, bottom-left
            }, Path.Direction.CW);
        } else {
            activePath.addRect(activeRect, Path.Direction.CW);
        }
        activePath.close();

        // With PILL edges at w=100 the radius is 50, so a 40px strip makes compact true.
        compact = activeRect.height() < radius;
    }

    /**
     * ROUNDED uses a fixed 4dp, PILL half the width, CUSTOM a percentage of the width, and other
     * edges 0. activeRect.top must already be set, because updateActivePath and the compact flag
     * read it. invalidateOutline makes the outline provider read the new radius.
     */
    private void updateCornerRadius(int w) {
        radius = 0f;
        if (edge == StyledButton.Edge.ROUNDED) {
            radius = DeviceUtils.dpToPxInt(4f, getContext());
        } else
            if (edge == StyledButton.Edge.PILL) {
                radius = w / 2f;
            } else
                if (edge == StyledButton.Edge.CUSTOM) {
                    radius = (w * customRadius) / 100f;
                }

        updateActivePath();

        clipPath.reset();
        clipPath.addRoundRect(trackRect, radius, radius, Path.Direction.CW);
        clipPath.close();

        invalidateOutline();
    }

    /**
     * Order matters. The fill top comes first because the gradient, the active path and the
     * compact flag depend on activeRect.top. Segment positions come before updateLayout because
     * levelToY reads them.
     */
    private void layoutSize(int w, int h) {
        trackRect.set(0, 0, w, h);
        activeRect.set(0, 0, w, h);
        levelRect.set(0, 0, w, h);
        updateFillTop(h);

        if (gradientColors != null) {
            // The gradient spans y 0 to activeRect.top, so it is rebuilt whenever the height
            // changes.
            fillPaint.setShader(new LinearGradient(0, 0, 0, activeRect.top, gradientColors, null, Shader.TileMode.MIRROR));
        }

        // The thumb is a fifth of the view width, capped at 32dp, and centered horizontally;
        // updateLayout sets its vertical position.
        int thumbSize = (int) Math.min(w / 5f, DeviceUtils.dpToPx(32, getContext()));
        thumbWidth = thumbSize;
        thumbRect.left = (w - thumbSize) / 2f;
        thumbRect.right = thumbRect.left + thumbSize;

        updateSegmentPositions(h);
        updateCornerRadius(w);
        updateLayout();
    }

    /**
     * Top corners are rounded only at full level, when the fill reaches y=0 and must follow the
     * track's rounded top; below that the fill has a flat top.
     */
    private void updateFillPath() {
        fillPath.reset();
        if (radius > 0f) {
            if (level == maxLevel) {
                fillPath.addRoundRect(levelRect, new float[]{
                        radius, radius, radius, radius,     // top-left, top-right
                        0, 0, 0, 0   // bottom-right, bottom-left
                }, Path.Direction.CW);
            } else {
                fillPath.addRect(levelRect, Path.Direction.CW);
            }
        } else {
            fillPath.addRect(levelRect, Path.Direction.CW);
        }
        fillPath.close();
    }

    /**
     * Boundaries are equal steps of h/(n+1): h=400 and n=4 give 80, 160, 240 and 320. The last one
     * equals activeRect.top from updateFillTop.
     */
    private void updateSegmentPositions(int h) {
        if (segmentCount < 3) return;

        if (segmentPositions.length != segmentCount) {
            segmentPositions = new float[segmentCount];
        }

        float positionsPerSegment = (h * 1f) / (segmentCount + 1);
        for (int i = 0; i < segmentCount; i++) {
            segmentPositions[i] = positionsPerSegment * (i + 1);
        }
    }

    /**
     * maxLevel is always taken, even mid-drag, so later conversions use the new range while the
     * dragged level stays.
     */
    public void setLevelAndMax(double level, double maxLevel) {
        this.maxLevel = maxLevel;
        if (dragging) return;
        this.level = level;
        lastLevel = level;
        updateLayout();
    }

    /**
     * The thumb top is the level y plus topInset. The fill runs from the level y down to
     * levelRect.bottom.
     */
    protected void updateLayout() {
        int levelY = levelToY(level);

        thumbRect.top = topInset + levelY;
        thumbRect.bottom = thumbRect.top + thumbHeight;

        levelRect.top = levelY;
        updateFillPath();

        invalidate();
    }

    /**
     * Reports the final level as both changed and committed; this is the only report that fling
     * and tap animations make.
     */
    public Animator.AnimatorListener getProgressAnimatorListener() {
        if (progressAnimatorListener == null) {
            progressAnimatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (listener != null) {
                        listener.onValueChanged(LevelSliderView.this, level);
                        listener.onValueCommitted(LevelSliderView.this, level);
                    }
                }
            };
        }
        return progressAnimatorListener;
    }

    /**
     * Keeps touch y within 0 to the view height, inclusive.
     */
    protected int clampY(int y) {
        if (y < 0) {
            return 0;
        } else {
            return Math.min(y, getHeight());
        }
    }

    /**
     * In stepped mode the loop walks boundaries from the lowest upward and returns i bands for the
     * first boundary above y. i=0 never matches, because that boundary equals activeRect.top. With
     * h=400, n=4 and max 4: y in (240,320] gives 1, (160,240] gives 2, (80,160] gives 3, and y≤80
     * gives 4.
     */
    protected double yToLevel(int y) {
        if (segmentCount >= 3) {
            if (y > activeRect.top) return 0d;

            double levelSpace = maxLevel / segmentCount;

            for (int i = 0; i < segmentCount; i++) {
                if (y > segmentPositions[segmentCount - 1 - i]) {
                    return levelSpace * i;
                }
            }
            return maxLevel;
        }

        // Continuous mode maps linearly from activeRect.top (level 0) up to y=0 (max): top=360 and
        // y=90 give 270/360, or 0.75 of max.
        if (y > activeRect.top) return 0d;
        return Math.max(0, Math.min((activeRect.top - y) * maxLevel / activeRect.top, maxLevel));
    }

    /**
     * A level at or above max maps to the top. In stepped mode the band index picks a boundary:
     * with max 4 and n=4, level 1 gives index 1 and pos[2]=240, and level 0 gives pos[3]=320, the
     * strip top. In continuous mode the linear map is inverted, and maxLevel 0 gives 0.
     */
    protected int levelToY(double level) {
        if (Double.compare(level, maxLevel) >= 0) return 0;

        if (segmentCount >= 3) {
            int segmentIndex = (int) (level / (maxLevel / segmentCount));
            if (segmentIndex < segmentCount) {
                return (int) segmentPositions[segmentCount - 1 - segmentIndex];
            } else {
                return 0;
            }
        }

        return (int) (maxLevel != 0 ? (maxLevel - level) * activeRect.top / maxLevel : 0);
    }

    protected void init(Context context) {
        setFadingEdgeLength(0);
        setPaddingRelative(0, 0, 0, 0);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is inset 2dp at the top and sides and 4dp at the bottom; SHARP uses
                // a plain rectangle, and other edges use the current radius.
                int inset = DeviceUtils.dpToPxInt(2f, view.getContext());
                if (edge == StyledButton.Edge.SHARP) {
                    outline.setRect(inset, inset, getWidth() - inset, getHeight() - inset * 2);
                } else {
                    outline.setRoundRect(inset, inset, getWidth() - inset, getHeight() - inset * 2, radius);
                }
            }
        });

        thumbWidth = DeviceUtils.dpToPxInt(32f, context);
        thumbHeight = DeviceUtils.dpToPxInt(5f, context);
        // Half the thumb height as corner radius gives the thumb fully rounded ends.
        thumbRadius = thumbHeight / 2f;

        topInset = DeviceUtils.dpToPxInt(6f, context);

        bottomPaint.setStyle(Paint.Style.FILL);
        bottomPaint.setStrokeWidth(0);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(0);

        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setStrokeWidth(0);

        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStrokeWidth(0);

        // The thumb takes the track color until set() applies the widget's drag-element color.
        int color = MaterialColors.getColor(this, ThemeAttrs.trackColor);
        trackPaint.setColor(color);
        thumbPaint.setColor(color);

        int borderWidth = DeviceUtils.dpToPxInt(1, getContext());
        dividerPaint.setStrokeWidth(borderWidth);
        dividerPaint.setColor(MaterialColors.getColor(this, ThemeAttrs.dividerColor));
        highlightPaint.setStrokeWidth(borderWidth);
        highlightPaint.setColor(MaterialColors.getColor(this, ThemeAttrs.dividerHighlightColor));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // cancelAnimation drops the listeners first, so a detached view neither updates nor
        // reports from a running animation.
        cancelAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // In compact mode every step is clipped, because the strip is too short to show its own
        // rounded corners. Otherwise only the segment lines are clipped, since they span the full
        // width.
        if (compact) {
            // 1. Clip to the track shape
            canvas.save();
            canvas.clipPath(clipPath);

            // 2. Draw track (background)
            canvas.drawRoundRect(trackRect, radius, radius, trackPaint);

            // 3. Draw fill (progress)
            if (level > 0f) {
                canvas.drawPath(fillPath, fillPaint);
            }

            // 4. Draw bottom segment
            canvas.drawPath(activePath, bottomPaint);

            // 5. Draw segments
            if (segmentCount >= 3) {
                float width = getWidth();

                // segmentCount-1 boundaries are drawn, leaving out the last one, which is the
                // strip top. Each is a divider line one stroke width above the boundary plus a
                // highlight line on it.
                for (int i = 0; i < segmentCount - 1; i++) {
                    float y = segmentPositions[i] - dividerPaint.getStrokeWidth();
                    canvas.drawLine(0, y, width, y, dividerPaint);

                    float y1 = segmentPositions[i];
                    canvas.drawLine(0, y1, width, y1, highlightPaint);
                }
            }

            // 6. Draw thumb
            canvas.drawRoundRect(thumbRect, thumbRadius, thumbRadius, thumbPaint);

            // 7. Restore canvas
            canvas.restore();
        } else {
            canvas.drawRoundRect(trackRect, radius, radius, trackPaint);
            if (level > 0f) {
                canvas.drawPath(fillPath, fillPaint);
            }
            canvas.drawPath(activePath, bottomPaint);

            // Draw segments
            if (segmentCount >= 3) {
                canvas.save();
                canvas.clipPath(clipPath);
                float width = getWidth();
                for (int i = 0; i < segmentCount - 1; i++) {
                    float y = segmentPositions[i] - dividerPaint.getStrokeWidth();
                    canvas.drawLine(0, y, width, y, dividerPaint);

                    float y1 = segmentPositions[i];
                    canvas.drawLine(0, y1, width, y1, highlightPaint);
                }
                canvas.restore();
            }

            // Draw thumb
            canvas.drawRoundRect(thumbRect, thumbRadius, thumbRadius, thumbPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change rebuilds all geometry from scratch.
        layoutSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes no touch events, so parents receive them.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                HapticUtils.performSelectionTick(LevelSliderView.this);
                // Stops parent scroll containers from taking over vertical drags while the finger
                // is down.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                HapticUtils.performContextClick(LevelSliderView.this);
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    // Per-move scrolls call onValueChanged, and lifting the finger calls
                    // onValueCommitted.
                    listener.onValueCommitted(this, level);
                }
                break;
        }

        if (gestureDetector == null) {
            // Created on first touch so that it uses the view's context, with a main-looper
            // handler for its timing messages.
            gestureDetector = new GestureDetectorCompat(getContext(), gestureListener, new Handler(Looper.getMainLooper()));
        }

        return gestureDetector.onTouchEvent(event);
    }

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true on down keeps the detector delivering scroll, fling and tap events
            // for the rest of the gesture.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return handleFling(e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            // Uses the absolute y of the current move event, not the scroll distance.
            return handleScroll(motionEvent1);
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
            //nothing
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return handleTap(motionEvent);
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            //nothing
        }
    };

    /**
     * Redraws first, then reports onValueChanged; drag moves use it for every step.
     */
    protected void notifyLevelChanged() {
        updateLayout();
        if (listener != null) {
            listener.onValueChanged(this, level);
        }
    }

    /**
     * Gradient colors are stored in reverse, so the widget's first color sits at activeRect.top
     * (low levels) and its last at y=0. widget.getSegments() minus one gives the boundary count: 5
     * segments give 4. If the count is unchanged, only the corner radius or the fill top is
     * recomputed. Otherwise layoutSize runs with the current size, which is 0 before the first
     * layout, and onSizeChanged redoes it later.
     */
    public void set(LevelSlider widget) {
        cancelAnimation();

        boolean isDark = DeviceUtils.isNightMode(getResources().getConfiguration());

        ThemeColor[] colors = widget.getGradientColorRamp().getThemeColors();
        if (colors.length < 2) {
            fillPaint.setColor(widget.getThemeColor().getColor(!isDark));
            fillPaint.setShader(null);
            gradientColors = null;
        } else {
            int length = colors.length;
            if (gradientColors == null || gradientColors.length != length) {
                gradientColors = new int[length];
            }
            int i = 0;
            for (ThemeColor color : colors) {
                gradientColors[length - 1 - i] = color.getColor(!isDark);
                i++;
            }

            fillPaint.setShader(new LinearGradient(0, 0, 0, activeRect.top, gradientColors, null, Shader.TileMode.MIRROR));
        }
        bottomPaint.setColor(widget.getThemeBottomSegmentColor().getColor(!isDark));
        int thumbColor = widget.getThemeDragElementColor().getColor(!isDark);
        // The color is set fully opaque, then the widget color's own alpha is applied through
        // setAlpha.
        thumbPaint.setColor(ColorUtils.setAlphaComponent(thumbColor, 255));
        thumbPaint.setAlpha(Color.alpha(thumbColor));

        int segments = widget.getSegments() - 1;
        if (segmentCount == segments) {
            if (edge != widget.getEdge() || customRadius != widget.getCustomCornersRadius()) {
                edge = widget.getEdge();
                customRadius = widget.getCustomCornersRadius();
                updateCornerRadius(getWidth());
            } else {
                updateFillTop(getHeight());
            }
        } else {
            edge = widget.getEdge();
            customRadius = widget.getCustomCornersRadius();
            segmentCount = segments;

            layoutSize(getWidth(), getHeight());
        }

        updateLayout();
    }

    /**
     * Passing null stops notifications; each use of listener checks for null.
     */
    public void setOnSliderChangedListener(ViewValueListener listener) {
        this.listener = listener;
    }

    /**
     * Inflation constructor; it runs the same init as the code-only constructor.
     */
    public LevelSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

}
