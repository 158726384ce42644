/*
 * Draws an interactive chart with two draggable handles joined by a line, where each handle's
 * position stands for an (x, y) value pair kept inside its own rectangle of allowed values.
 * Callers feed axis definitions, per-point ranges, values and captions through the public setters;
 * each setter stores the data, recomputes pixel geometry through computeLayout once onLayout has
 * given the view a size, and invalidates. Touches go through a GestureDetector whose listener
 * moves the active handle in pixels, after which updateFromDrag converts pixels back to axis
 * values, rounds them to the move step and reports them to the OnSlopeChangeListener. AxisScale
 * does the value-to-pixel mapping, PointRange holds the clamp rectangles, and ValuePoint holds
 * each point's values, texts and measured bounds for the floating label boxes.
 */
package cc.zenbefen.dashboard.views.slopecontrol;

import app.resources2.AttrIds;
import app.resources2.StyleAttrs;

import com.google.android.material.color.MaterialColors;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.emoji2.text.EmojiCompat;

import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat;
import cc.zenbefen.model.core.widget.controllers.SlopeControl;

import textstyle.ChartAttrIds;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import app.util2.DeviceUtils;
import app.util2.HapticUtils;

import app.res3.Styleable;
import app.res3.StyleRes;
import app.res3.ThemeAttrs;

/**
 * Layout fields such as plotRect, the handles and the label rectangles are in view pixels from the
 * view's top-left corner and are only valid after computeLayout has run; layoutReady keeps onDraw
 * from drawing before then.
 */
public class SlopeControlView extends View {
    /**
     * Refers to point1Handle or point2Handle while a drag is in progress, and is null after a down
     * that hit neither; identity comparisons against the two handles decide which point gets
     * updated.
     */
    private DragHandle activeHandle = new DragHandle();
    private final Paint axisLabelPaint = new Paint(1);
    private OnSlopeChangeListener changeListener;
    private final RectF contentRect = new RectF();
    private int cornerRadius = 0;
    /**
     * Unclamped finger position built up from scroll deltas, starting at the grabbed handle's
     * center; the handle itself holds the clamped copy, so the handle follows again once the
     * finger returns inside the allowed range.
     */
    private final DragHandle dragPoint = new DragHandle();
    private boolean emojiLoaded = false;
    private GestureDetector gestureDetector;
    private final Paint gridPaint = new Paint(1);
    private final Paint handleCenterPaint = new Paint(1);
    /**
     * Radius of the inner dot, equal to the handle radius minus the ring width; for radius 12 and
     * ring 6 px it is 6, leaving a 6 px ring in the handle color.
     */
    private int handleCenterRadius;
    private final Paint handlePaint = new Paint(1);
    private int handleRadius;
    private final Paint handleShadowPaint = new Paint(1);
    /**
     * Twice the handle radius; used both as the half-width of each handle's square touch target
     * and as the minimum distance a dragged handle must keep from the other one.
     */
    private int hitSize;
    private final RectF label1Rect = new RectF();
    private final PointF label1SubTextPos = new PointF();
    private final PointF label1TextPos = new PointF();
    private final RectF label2Rect = new RectF();
    private final PointF label2SubTextPos = new PointF();
    private final PointF label2TextPos = new PointF();
    private final Paint labelBoxShadowPaint = new Paint(1);
    private int labelGap = 0;
    /**
     * Equal to the handle shadow radius, so a label box placed beside a handle clears its shadow.
     */
    private int labelOffset;
    private int labelPadding = 0;
    /**
     * Set by computeLayout; onDraw draws nothing until then because plotRect and the tick
     * positions are still empty.
     */
    private boolean layoutReady;
    private final Paint leftLabelPaint = new Paint(1);
    private final RectF plotRect = new RectF();
    private final DragHandle point1Handle = new DragHandle();
    private final PointRange point1Range = new PointRange();
    /**
     * Forces the first setPoint1Values call through even when its values equal the initial 0, 0 of
     * value1.
     */
    private boolean point1Set = false;
    private final DragHandle point2Handle = new DragHandle();
    private final PointRange point2Range = new PointRange();
    private boolean point2Set = false;
    private final Paint rightLabelPaint = new Paint(1);
    private final Paint slopePaint = new Paint(1);
    private final Paint tickTextPaint = new Paint(1);
    /**
     * The y scale is inverted so larger values map to smaller pixel y and the chart grows upward;
     * the x scale grows to the right.
     */
    private final AxisScale xAxis = new AxisScale(false);
    private final AxisScale yAxis = new AxisScale(true);
    private final ValuePoint value1 = new ValuePoint();
    private final PointF value1SubTextPos = new PointF();
    private final PointF value1TextPos = new PointF();
    private final ValuePoint value2 = new ValuePoint();
    private final PointF value2SubTextPos = new PointF();
    private final PointF value2TextPos = new PointF();

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        // Returns the Euclidean pixel distance from (x, y) to the other handle, plus one, rounded;
        // the sign of each delta per branch does not matter since both are squared. Example: dx 3
        // and dy 4 give 5 + 1 = 6.
        private long distance(boolean isPoint1, int x, int y) {
            int dx;
            int dy;
            if (isPoint1) {
                dx = point2Handle.x - x;
                dy = point2Handle.y - y;
            } else {
                dx = x - point1Handle.x;
                dy = y - point1Handle.y;
            }
            return Math.round(Math.sqrt(dx * dx + dy * dy) + 1.0);
        }

        // Applies dragPoint to the active handle. Nothing moves while the finger is on the wrong
        // side of the other handle; a finger within hitSize of the other handle keeps the handle's
        // current x and y, so the two handles cannot overlap. Otherwise the handle takes the
        // finger position clamped to the pixel bounds of its PointRange.
        private void moveActiveHandle() {
            boolean isPoint1 = activeHandle == point1Handle;
            PointRange range = isPoint1 ? point1Range : point2Range;
            int x = dragPoint.x;
            int y = dragPoint.y;
            // Point 1 has to stay left of point 2 and point 2 right of point 1
            if (isPoint1 ? x < point2Handle.x : x > point1Handle.x) {
                int newX = activeHandle.x;
                // Example with hitSize 36: a finger 30 px from the other handle gives distance 31,
                // which is not above 36, so the handle stays where it is.
                if (distance(isPoint1, x, y) > hitSize) {
                    newX = x;
                } else {
                    y = activeHandle.y;
                }
                // Clamping to the PointRange pixel box comes after the side check, so the box set
                // through setPoint1Range or setPoint2Range wins over the finger position.
                int clampedX = Math.max(Math.min(newX, range.pixelMaxX), range.pixelMinX);
                int clampedY = Math.max(Math.min(y, range.pixelMaxY), range.pixelMinY);
                activeHandle.set(clampedX, clampedY);
                // The listener is told byUser true for every intermediate drag step.
                updateFromDrag(true);
                SlopeControlView.this.invalidate();
            }
        }

        @Override
        public boolean onDown(MotionEvent event) {
            if (point1Handle.hitTest(event)) {
                activeHandle = point1Handle;
                // Seeding dragPoint with the handle center rather than the finger position means
                // later scroll deltas move the handle by as much as the finger moves, with no jump
                // to the touch point.
                dragPoint.set(point1Handle.x, point1Handle.y);
                HapticUtils.performPressFeedback(SlopeControlView.this);
                // Stops a scrolling parent from intercepting the drag; onTouchEvent releases this
                // on up or cancel.
                SlopeControlView.this.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            if (point2Handle.hitTest(event)) {
                activeHandle = point2Handle;
                dragPoint.set(point2Handle.x, point2Handle.y);
                HapticUtils.performPressFeedback(SlopeControlView.this);
                SlopeControlView.this.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            activeHandle = null;
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            dragPoint.offset((int) -distanceX, (int) -distanceY);
            moveActiveHandle();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {}

        @Override
        public void onShowPress(MotionEvent event) {}

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }
    };

    /**
     * EmojiCompat may finish loading after captions and titles were set, so on success the stored
     * texts are processed in place and a redraw is posted; postInvalidate may be called from any
     * thread. emojiLoaded also makes later setters process new text straight away.
     */
    private final EmojiCompat.InitCallback emojiInitListener = new EmojiCompat.InitCallback() {
        @Override
        public void onFailed(Throwable throwable) {
            emojiLoaded = false;
        }

        @Override
        public void onInitialized() {
            emojiLoaded = true;
            EmojiCompat emojiCompat = EmojiCompat.get();
            value1.emojifyLabels(emojiCompat);
            value2.emojifyLabels(emojiCompat);
            xAxis.emojifyTitle(emojiCompat);
            yAxis.emojifyTitle(emojiCompat);
            SlopeControlView.this.postInvalidate();
        }
    };

    /**
     * Allowed rectangle for one handle: min1 and max1 bound the x value, min2 and max2 the y
     * value, each stored with min not above max, plus the same bounds converted to view pixels by
     * layoutPixels.
     */
    private static final class PointRange {
        float min1;
        float max1;
        float min2;
        float max2;
        int pixelMinX;
        int pixelMaxX;
        int pixelMinY;
        int pixelMaxY;

        /**
         * Compares against the normalized bounds that setRange would store, so passing a reversed
         * range such as min 10, max 0 matches stored bounds 0 and 10 and reports no change.
         */
        boolean isRangeChanged(SlopeControl.Point pointRangeX, SlopeControl.Point pointRangeY) {
            if (Float.compare(pointRangeX.getMin(), pointRangeX.getMax()) <= 0) {
                if (Float.compare(min1, pointRangeX.getMin()) != 0 || Float.compare(max1, pointRangeX.getMax()) != 0) {
                    return true;
                }
            } else if (Float.compare(min1, pointRangeX.getMax()) != 0 || Float.compare(max1, pointRangeX.getMin()) != 0) {
                return true;
            }
            if (Float.compare(pointRangeY.getMin(), pointRangeY.getMax()) <= 0) {
                return Float.compare(min2, pointRangeY.getMin()) != 0 || Float.compare(max2, pointRangeY.getMax()) != 0;
            }
            return Float.compare(min2, pointRangeY.getMax()) != 0 || Float.compare(max2, pointRangeY.getMin()) != 0;
        }

        /**
         * Y pixels come from the opposite value bounds because the y scale is inverted: the
         * largest y value max2 gives the top pixel pixelMinY and min2 gives the bottom pixel
         * pixelMaxY. Needs rerunning whenever the plot rectangle or an axis changes, which
         * computeLayout does.
         */
        void layoutPixels(RectF rect, AxisScale xAxis, AxisScale yAxis) {
            float rectWidth = rect.width();
            float rectHeight = rect.height();
            pixelMinX = (int) (rect.left + xAxis.valueToPixel(min1, rectWidth));
            pixelMaxX = (int) (rect.left + xAxis.valueToPixel(max1, rectWidth));
            pixelMinY = (int) (rect.top + yAxis.valueToPixel(max2, rectHeight));
            pixelMaxY = (int) (rect.top + yAxis.valueToPixel(min2, rectHeight));
        }

        /**
         * Sorts each bound pair so min is the smaller value however the model orders them.
         */
        void setRange(SlopeControl.Point pointRangeX, SlopeControl.Point pointRangeY) {
            if (Float.compare(pointRangeX.getMin(), pointRangeX.getMax()) <= 0) {
                min1 = pointRangeX.getMin();
                max1 = pointRangeX.getMax();
            } else {
                min1 = pointRangeX.getMax();
                max1 = pointRangeX.getMin();
            }
            if (Float.compare(pointRangeY.getMin(), pointRangeY.getMax()) <= 0) {
                min2 = pointRangeY.getMin();
                max2 = pointRangeY.getMax();
            } else {
                min2 = pointRangeY.getMax();
                max2 = pointRangeY.getMin();
            }
        }
    }

    /**
     * Inherited x and y hold the point's value in axis units, replaced by the rounded value in
     * updateValueLabels. valueText1 and valueText2 are the formatted x and y, labelText1 and
     * labelText2 the captions shown beside them, and the four rectangles hold their measured text
     * bounds, filled by layoutLabels.
     */
    private static final class ValuePoint extends PointF {
        String valueText1;
        String valueText2;
        CharSequence labelText1;
        CharSequence labelText2;
        private final Rect labelBounds1 = new Rect();
        private final Rect labelBounds2 = new Rect();
        private final Rect valueBounds1 = new Rect();
        private final Rect valueBounds2 = new Rect();

        /**
         * Replaces each non-null caption with the EmojiCompat-processed sequence so emoji draw
         * with its font; null captions stay null.
         */
        void emojifyLabels(EmojiCompat emojiCompat) {
            CharSequence labelText1 = this.labelText1;
            if (labelText1 != null) {
                this.labelText1 = emojiCompat.process(labelText1);
            }
            CharSequence labelText2 = this.labelText2;
            if (labelText2 != null) {
                this.labelText2 = emojiCompat.process(labelText2);
            }
        }

        @Override
        public String toString() {
            return "ValuePoint{textX='" + valueText1 + "', textY='" + valueText2 + "', x=" + x + ", y=" + y + "}";
        }
    }

    /**
     * Pixel center of a handle plus the half-width of its square touch target.
     */
    private static final class DragHandle extends Point {
        private int hitRadius;

        /**
         * Places the handle from a value pair through the two scales, offset by the plot origin;
         * values outside an axis are pinned to the plot edge by valueToPixel.
         */
        void layout(RectF plotRect, PointF point, AxisScale xAxis, AxisScale yAxis) {
            x = (int) (plotRect.left + xAxis.valueToPixel(point.x, plotRect.width()));
            y = (int) (plotRect.top + yAxis.valueToPixel(point.y, plotRect.height()));
        }

        void setHitRadius(int hitRadius) {
            this.hitRadius = hitRadius;
        }

        /**
         * The hit test uses a square, not a circle: with hitRadius 36 a touch up to 36 px away on
         * both axes, corners included, counts as a hit.
         */
        boolean hitTest(MotionEvent event) {
            int eventX = (int) event.getX();
            if (eventX >= x - hitRadius && eventX <= x + hitRadius) {
                int eventY = (int) event.getY();
                return eventY >= y - hitRadius && eventY <= y + hitRadius;
            }
            return false;
        }
    }

    /**
     * Converts between axis values and pixel offsets along one plot dimension and builds the tick
     * labels. range is the absolute span between min and max, so it is never negative, and min
     * above max is accepted for reversed axes. Tick, label and pixel data are valid only after
     * measureTicks and then layoutTicks.
     */
    private static final class AxisScale {
        float min;
        float max;
        float gridStep;
        float moveStep;
        float range;
        float tickSpacing;
        float movePixels;
        CharSequence name;
        /**
         * Last value returned by measureTicks.
         */
        int labelExtent;
        String[] labels = new String[0];
        float[] labelWidths = new float[0];
        float[] labelHeights = new float[0];
        float[] tickPositions = new float[0];
        Rect titleBounds = new Rect();
        Point titlePos = new Point();
        int decimals = 0;
        /**
         * Formats the tick labels; decimals mirrors its maximum fraction digits and sets the scale
         * of rounded values in roundToAxis.
         */
        private DecimalFormat format = DecimalsFormat.NO_FRACTION.getDecimalFormat();
        private final Rect textBounds = new Rect();
        private final boolean inverted;

        AxisScale(boolean inverted) {
            this.inverted = inverted;
        }

        /**
         * Spreads labels.length ticks evenly over size pixels, so measureTicks must run first.
         * With size 300 and four labels the spacing is 100 and the positions are 0, 100, 200, 300,
         * or 300, 200, 100, 0 when inverted. Fewer than three labels leaves tickPositions
         * untouched, which onDraw detects by the length mismatch.
         */
        void layoutTicks(float size) {
            if (labels.length < 3) {
                return;
            }
            // Pixel length of one move step; moveStep 5, range 100 and size 300 give 15.
            movePixels = Math.abs(moveStep * size / range);
            tickSpacing = size / (labels.length - 1);
            if (tickPositions.length != labels.length) {
                tickPositions = new float[labels.length];
            }
            int lastIndex = labels.length - 1;
            if (inverted) {
                for (int i = 0; i < lastIndex; i++) {
                    tickPositions[i] = size - i * tickSpacing;
                }
                // The last tick is pinned to the exact edge rather than computed as lastIndex
                // times the spacing, so float rounding cannot leave it off the plot border.
                tickPositions[lastIndex] = 0.0F;
            } else {
                for (int i = 0; i < lastIndex; i++) {
                    tickPositions[i] = i * tickSpacing;
                }
                tickPositions[lastIndex] = size;
            }
        }

        /**
         * Stores the title's text bounds; an absent title gives empty bounds, which computeLayout
         * reads as no title row.
         */
        void measureTitle(Paint axisPaint) {
            CharSequence charSequence = this.name;
            if (charSequence == null) {
                titleBounds.set(0, 0, 0, 0);
            } else {
                axisPaint.getTextBounds(charSequence.toString(), 0, this.name.length(), titleBounds);
            }
        }

        /**
         * Fills the labels, widths and heights of every tick and returns the largest width when
         * horizontal is true, used for the y labels on the left, or the largest height otherwise,
         * used for the x labels below. For min 0, max 100 and gridStep 20 there are round(100 /
         * 20) + 1 = 6 labels: 0, 20, 40, 60, 80 by repeated addition and the last formatted
         * straight from max, so summed float error never reaches the end label.
         */
        int measureTicks(Paint tickTextPaint, boolean horizontal) {
            float step = gridStep;
            int labelsCount = Math.round(Math.abs(range / step)) + 1;
            // More than 100 labels falls back to 10 intervals, that is 11 labels.
            if (labelsCount > 100) {
                // For example range 1000 with gridStep 5 would need 201 labels, so the step
                // becomes 100.
                step = range / 10.0F;
                labelsCount = 11;
            }
            // The arrays are reallocated only when the count changes, so repeated layouts with the
            // same axis do not allocate.
            if (labels.length != labelsCount) {
                labels = new String[labelsCount];
                labelWidths = new float[labelsCount];
                labelHeights = new float[labelsCount];
            }
            float labelValue = min;
            int lastIndex = labelsCount - 1;
            int maxLabelExtent = 0;
            for (int i = 0; i < lastIndex; i++) {
                labels[i] = format.format(labelValue);
                String label = labels[i];
                tickTextPaint.getTextBounds(label, 0, label.length(), textBounds);
                labelWidths[i] = textBounds.width();
                labelHeights[i] = textBounds.height();
                maxLabelExtent = Math.max(maxLabelExtent, Math.round(horizontal ? labelWidths[i] : labelHeights[i]));
                labelValue += step;
            }
            labels[lastIndex] = format.format(max);
            String label = labels[lastIndex];
            tickTextPaint.getTextBounds(label, 0, label.length(), textBounds);
            labelWidths[lastIndex] = textBounds.width();
            labelHeights[lastIndex] = textBounds.height();
            return labelExtent = Math.max(maxLabelExtent,
                    Math.round(horizontal ? labelWidths[lastIndex] : labelHeights[lastIndex]));
        }

        /**
         * Maps a value to a pixel offset in [0, size], clamping values outside the axis to the
         * nearer end. For the x axis with min 0, max 100 and size 200, value 25 gives 50; the
         * inverted y axis measures from the far end, so the same value gives 200 - 50 = 150. The
         * branches with min above max handle reversed axes.
         */
        float valueToPixel(float value, float size) {
            if (inverted) {
                if (Float.compare(min, max) > 0) {
                    if (Float.compare(value, max) <= 0) {
                        return 0.0F;
                    }
                    if (Float.compare(value, min) >= 0) {
                        return size;
                    }
                    return Math.max(Math.min(size - (value - max) / range * size, size), 0.0F);
                }
                if (Float.compare(value, min) <= 0) {
                    return size;
                }
                if (Float.compare(value, max) >= 0) {
                    return 0.0F;
                }
                return Math.max(Math.min(size - (value - min) / range * size, size), 0.0F);
            }
            if (Float.compare(min, max) > 0) {
                if (Float.compare(value, max) <= 0) {
                    return size;
                }
                if (Float.compare(value, min) >= 0) {
                    return 0.0F;
                }
                return Math.max(Math.min((value - max) / range * size, size), 0.0F);
            }
            if (Float.compare(value, min) <= 0) {
                return 0.0F;
            }
            if (Float.compare(value, max) >= 0) {
                return size;
            }
            return Math.max(Math.min((value - min) / range * size, size), 0.0F);
        }

        /**
         * Inverse of valueToPixel, clamped to the axis bounds, used when a dragged handle's pixel
         * offset becomes a value. With min 0, max 100 and size 200, pixel 50 gives 25 on the x
         * axis and 100 - 25 = 75 on the inverted y axis; pixels at or past either edge return the
         * end value directly.
         */
        float pixelToValue(int pixel, float size) {
            float position = pixel;
            if (inverted) {
                if (Float.compare(min, max) > 0) {
                    if (Float.compare(position, 0.0F) <= 0) {
                        return min;
                    }
                    if (Float.compare(position, size) >= 0) {
                        return max;
                    }
                    return Math.max(Math.min(min - position / size * range, min), max);
                }
                if (Float.compare(position, 0.0F) <= 0) {
                    return max;
                }
                if (Float.compare(position, size) >= 0) {
                    return min;
                }
                return Math.max(Math.min(max - position / size * range, max), min);
            }
            if (Float.compare(min, max) > 0) {
                if (Float.compare(position, 0.0F) <= 0) {
                    return max;
                }
                if (Float.compare(position, size) >= 0) {
                    return min;
                }
                return Math.max(Math.min(max + position / size * range, min), max);
            }
            if (Float.compare(position, 0.0F) <= 0) {
                return min;
            }
            if (Float.compare(position, size) >= 0) {
                return max;
            }
            return Math.max(Math.min(min + position / size * range, max), min);
        }

        /**
         * Lets the setters skip relayout when the model has the same name, bounds and steps;
         * Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
         */
        boolean isAxisChanged(SlopeControl.Axis axisModel) {
            return !TextUtils.equals(axisModel.getName(), name) || Float.compare(min, axisModel.getMin()) != 0
                    || Float.compare(max, axisModel.getMax()) != 0 || Float.compare(gridStep, axisModel.getGridStep()) != 0
                    || Float.compare(moveStep, axisModel.getMoveStep()) != 0;
        }

        void emojifyTitle(EmojiCompat emojiCompat) {
            CharSequence charSequence = this.name;
            if (charSequence != null) {
                this.name = emojiCompat.process(charSequence);
            }
        }

        /**
         * Copies the model fields and derives range; the title is not emoji-processed here, the
         * axis setters do that afterwards when EmojiCompat is ready.
         */
        void setFromAxis(SlopeControl.Axis source) {
            name = source.getName();
            min = source.getMin();
            max = source.getMax();
            gridStep = source.getGridStep();
            moveStep = source.getMoveStep();
            if (Float.compare(min, max) > 0) {
                range = min - max;
            } else {
                range = max - min;
            }
        }

        /**
         * decimals follows the format's maximum fraction digits, so the format chosen for tick
         * labels also fixes how many decimals dragged and set values keep.
         */
        void setDecimalFormat2(DecimalFormat format) {
            this.format = format;
            this.decimals = format.getMaximumFractionDigits();
        }
    }

    /**
     * Receives values in axis units after rounding to the move step; byUser is true for each drag
     * step and false for the report made when the finger lifts or the gesture is cancelled.
     */
    public interface OnSlopeChangeListener {
        void onPoint2Changed(float x, float y, boolean byUser);

        void onPoint1Changed(float x, float y, boolean byUser);
    }

    /**
     * Both constructors read the style attributes straight away, so paints and sizes are ready
     * before the first layout.
     */
    public SlopeControlView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public SlopeControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Returns early when the slope paint already has the color; the line and the handle centers
     * share one color. A later configuration change replaces it with the theme color.
     */
    public void setColor(int color) {
        if (this.slopePaint.getColor() == color) {
            return;
        }
        this.handleCenterPaint.setColor(color);
        this.slopePaint.setColor(color);
        invalidate();
    }

    /**
     * Reads handle geometry from one styled attribute set and chart styling from another, then
     * configures the paints. The software layer lets the setShadowLayer shadows draw on the handle
     * circles and label boxes, which hardware acceleration does not support on shapes in older
     * platform versions.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray handleAttrs = context.obtainStyledAttributes(attrs, StyleAttrs.SlopeHandle, AttrIds.slopeHandleStyle,
                StyleRes.handleDefaultStyle);
        int ringWidth = handleAttrs.getDimensionPixelSize(StyleAttrs.SlopeHandle_ringWidth,
                DeviceUtils.dpToPxInt(6.0F, context));
        int handleColor = handleAttrs.getColor(StyleAttrs.SlopeHandle_color, -1);
        int handleRadius2 = handleAttrs.getDimensionPixelSize(StyleAttrs.SlopeHandle_radius,
                DeviceUtils.dpToPxInt(6.0F, context));
        int handleShadowRadius = handleAttrs.getDimensionPixelSize(StyleAttrs.SlopeHandle_shadowRadius,
                DeviceUtils.dpToPxInt(4.0F, context));
        handleAttrs.recycle();
        this.handleRadius = handleRadius2;
        // A radius of 12 px gives hitSize 24, used as each handle's touch half-width, so the touch
        // square is 48 px across.
        this.hitSize = handleRadius2 * 2;
        this.handleCenterRadius = handleRadius2 - ringWidth;
        this.labelOffset = handleShadowRadius;
        this.handleShadowPaint.setColor(handleColor);
        // The shadow is offset 4 px downward beneath the handle circle.
        this.handleShadowPaint.setShadowLayer((float) handleShadowRadius, 0.0F, 4.0F, 436207616);
        this.handlePaint.setColor(handleColor);
        this.point1Handle.setHitRadius(this.hitSize);
        this.point2Handle.setHitRadius(this.hitSize);
        TypedArray styleAttrs = context.obtainStyledAttributes(attrs, Styleable.SlopeControlView,
                ThemeAttrs.slopeControlStyle, StyleRes.slopeDefaultStyle);
        int xValuesColor = styleAttrs.getColor(Styleable.axisColor, -1);
        int axisLineWidth = styleAttrs.getDimensionPixelSize(Styleable.axisWidth, DeviceUtils.dpToPxInt(1.0F, context));
        int lineColor = styleAttrs.getColor(Styleable.lineColor, -1);
        int lineWidth = styleAttrs.getDimensionPixelSize(Styleable.lineWidth, DeviceUtils.dpToPxInt(2.0F, context));
        int labelBoxShadowColor = styleAttrs.getColor(Styleable.labelBoxShadowColor, -1);
        int labelBoxShadowRadiusId = styleAttrs.getDimensionPixelSize(Styleable.labelBoxShadowRadius, 0);
        int axisLabelAppearanceId = styleAttrs.getResourceId(Styleable.tickTextAppearance, 0);
        int axisLabelDefaultColor = styleAttrs.getColor(Styleable.tickTextColor, -12303292);
        int labelAppearanceId = styleAttrs.getResourceId(Styleable.labelTextAppearance, 0);
        int valueAppearanceId = styleAttrs.getResourceId(Styleable.valueTextAppearance, 0);
        styleAttrs.recycle();
        this.slopePaint.setStrokeWidth((float) lineWidth);
        this.slopePaint.setColor(lineColor);
        this.gridPaint.setColor(xValuesColor);
        this.gridPaint.setStrokeWidth((float) axisLineWidth);
        this.labelBoxShadowPaint.setColor(labelBoxShadowColor);
        this.labelBoxShadowPaint.setShadowLayer((float) labelBoxShadowRadiusId, 0.0F, 4.0F, 436207616);
        this.axisLabelPaint.setSubpixelText(true);
        this.axisLabelPaint.setTextAlign(Paint.Align.CENTER);
        this.tickTextPaint.setSubpixelText(true);
        Typeface tf = null;
        int tickFontId = -1;
        // Tick and axis-title paints get size, typeface and color only when a tick appearance is
        // given; otherwise they keep Paint defaults.
        if (axisLabelAppearanceId != 0) {
            TypedArray tickAppearance = context.obtainStyledAttributes(axisLabelAppearanceId, ChartAttrIds.textAppearance);
            int textSize = tickAppearance.getDimensionPixelSize(ChartAttrIds.textSize, -1);
            tickFontId = tickAppearance.getResourceId(ChartAttrIds.fontFamily, -1);
            // A text appearance may name its font under either attribute; fontFamily is preferred
            // and the fallback attribute is read only when it is absent.
            if (tickFontId == -1) {
                tickFontId = tickAppearance.getResourceId(ChartAttrIds.fontFamilyFallback, -1);
            }
            tickAppearance.recycle();
            this.axisLabelPaint.setTextSize((float) textSize);
            this.tickTextPaint.setTextSize((float) textSize);
            if (tickFontId != -1) {
                tf = ResourcesCompat.getFont(context, tickFontId);
                this.axisLabelPaint.setTypeface(tf);
                this.tickTextPaint.setTypeface(tf);
            }
            this.axisLabelPaint.setColor(axisLabelDefaultColor);
            this.tickTextPaint.setColor(axisLabelDefaultColor);
        }
        this.leftLabelPaint.setTextAlign(Paint.Align.LEFT);
        this.leftLabelPaint.setSubpixelText(true);
        if (labelAppearanceId != 0) {
            TypedArray labelAppearance = context.obtainStyledAttributes(labelAppearanceId, ChartAttrIds.textAppearance);
            int textSize2 = labelAppearance.getDimensionPixelSize(ChartAttrIds.textSize, -1);
            int fontFamilyId2 = labelAppearance.getResourceId(ChartAttrIds.fontFamily, -1);
            if (fontFamilyId2 == -1) {
                fontFamilyId2 = labelAppearance.getResourceId(ChartAttrIds.fontFamilyFallback, -1);
            }
            labelAppearance.recycle();
            this.leftLabelPaint.setTextSize((float) textSize2);
            if (fontFamilyId2 != -1) {
                // Reuse the tick typeface when both appearances name the same font
                Typeface tf2 = fontFamilyId2 != tickFontId ? ResourcesCompat.getFont(context, fontFamilyId2) : tf;
                this.leftLabelPaint.setTypeface(tf2);
            }
        }
        this.rightLabelPaint.setTextAlign(Paint.Align.RIGHT);
        this.rightLabelPaint.setSubpixelText(true);
        if (valueAppearanceId != 0) {
            TypedArray valueAppearance = context.obtainStyledAttributes(valueAppearanceId, ChartAttrIds.textAppearance);
            int textSize3 = valueAppearance.getDimensionPixelSize(ChartAttrIds.textSize, -1);
            int fontFamilyId3 = valueAppearance.getResourceId(ChartAttrIds.fontFamily, -1);
            if (fontFamilyId3 == -1) {
                fontFamilyId3 = valueAppearance.getResourceId(ChartAttrIds.fontFamilyFallback, -1);
            }
            valueAppearance.recycle();
            this.rightLabelPaint.setTextSize((float) textSize3);
            if (fontFamilyId3 != -1) {
                Typeface tf3 = ResourcesCompat.getFont(context, fontFamilyId3);
                this.rightLabelPaint.setTypeface(tf3);
            }
        }
        // One padding value drives the label box: the corner radius equals it and labelGap is
        // twice it.
        this.labelPadding = DeviceUtils.dpToPxInt(4.0F, context);
        this.cornerRadius = this.labelPadding;
        this.labelGap = this.cornerRadius * 2;
        // The theme's slope color is applied last, so it replaces the lineColor set on slopePaint
        // above and gives the handle centers the same color.
        int defaultColor = MaterialColors.getColor(this, ThemeAttrs.slopeColor, -16776961);
        this.handleCenterPaint.setColor(defaultColor);
        this.slopePaint.setColor(defaultColor);
    }

    /**
     * Ignores axes whose min equals max or whose gridStep is zero, since range or the label count
     * would then divide by zero, and axes equal to the current one. Otherwise the title is
     * measured before relayout because computeLayout reserves room from titleBounds.
     */
    public void setYAxis(SlopeControl.Axis yAxisModel) {
        if (Float.compare(yAxisModel.getMin(), yAxisModel.getMax()) != 0 && Float.compare(0.0F, yAxisModel.getGridStep()) != 0
                && this.yAxis.isAxisChanged(yAxisModel)) {
            this.yAxis.setFromAxis(yAxisModel);
            if (this.emojiLoaded) {
                this.yAxis.emojifyTitle(EmojiCompat.get());
            }
            this.yAxis.measureTitle(this.axisLabelPaint);
            relayout();
            invalidate();
        }
    }

    /**
     * Same checks and order as setYAxis, applied to the horizontal axis.
     */
    public void setXAxis(SlopeControl.Axis xAxisModel) {
        if (Float.compare(xAxisModel.getMin(), xAxisModel.getMax()) != 0 && Float.compare(0.0F, xAxisModel.getGridStep()) != 0
                && this.xAxis.isAxisChanged(xAxisModel)) {
            this.xAxis.setFromAxis(xAxisModel);
            if (this.emojiLoaded) {
                this.xAxis.emojifyTitle(EmojiCompat.get());
            }
            this.xAxis.measureTitle(this.axisLabelPaint);
            relayout();
            invalidate();
        }
    }

    /**
     * Only a real change triggers relayout, which recomputes the pixel clamp box the drag code
     * uses.
     */
    public void setPoint1Range(SlopeControl.Point pointRangeX, SlopeControl.Point pointRangeY) {
        if (this.point1Range.isRangeChanged(pointRangeX, pointRangeY)) {
            this.point1Range.setRange(pointRangeX, pointRangeY);
            relayout();
            invalidate();
        }
    }

    /**
     * Same as setPoint1Range for the second handle.
     */
    public void setPoint2Range(SlopeControl.Point pointRangeX, SlopeControl.Point pointRangeY) {
        if (this.point2Range.isRangeChanged(pointRangeX, pointRangeY)) {
            this.point2Range.setRange(pointRangeX, pointRangeY);
            relayout();
            invalidate();
        }
    }

    /**
     * Captions are re-measured when either text differs; TextUtils.equals treats two nulls as
     * equal, and the comparison is against the stored, possibly emoji-processed sequence.
     */
    public void setPoint1Labels(String textX, String textY) {
        if (!TextUtils.equals(textX, this.value1.labelText1) || !TextUtils.equals(textY, this.value1.labelText2)) {
            this.value1.labelText1 = textX;
            this.value1.labelText2 = textY;
            if (this.emojiLoaded) {
                this.value1.emojifyLabels(EmojiCompat.get());
            }
            layoutLabels(this.value1, true);
            invalidate();
        }
    }

    /**
     * Same as setPoint1Labels for the second point's label box.
     */
    public void setPoint2Labels(String textX, String textY) {
        if (!TextUtils.equals(textX, this.value2.labelText1) || !TextUtils.equals(textY, this.value2.labelText2)) {
            this.value2.labelText1 = textX;
            this.value2.labelText2 = textY;
            if (this.emojiLoaded) {
                this.value2.emojifyLabels(EmojiCompat.get());
            }
            layoutLabels(this.value2, true);
            invalidate();
        }
    }

    /**
     * Only stores the format; tick labels change at the next computeLayout, and values set or
     * dragged from then on use the new decimal count.
     */
    public void setDecimalFormat(DecimalFormat decimalFormat) {
        this.xAxis.setDecimalFormat2(decimalFormat);
        this.yAxis.setDecimalFormat2(decimalFormat);
    }

    /**
     * Order matters: relayout places the handle from the raw value, updateValueLabels then
     * replaces value1 with the rounded value and its texts, and layoutLabels positions the box
     * from the new handle. Because value1 ends up rounded, a later call whose raw value differs
     * from that rounded value is not skipped.
     */
    public void setPoint1Values(float x, float y) {
        if (!this.point1Set || Float.compare(this.value1.x, x) != 0 || Float.compare(this.value1.y, y) != 0) {
            this.point1Set = true;
            this.value1.set(x, y);
            relayout();
            updateValueLabels(this.value1, x, y);
            layoutLabels(this.value1, true);
            invalidate();
        }
    }

    /**
     * Mirrors setPoint1Values for the second point.
     */
    public void setPoint2Values(float x, float y) {
        if (!this.point2Set || Float.compare(this.value2.x, x) != 0 || Float.compare(this.value2.y, y) != 0) {
            this.point2Set = true;
            this.value2.set(x, y);
            relayout();
            updateValueLabels(this.value2, x, y);
            layoutLabels(this.value2, true);
            invalidate();
        }
    }

    public void setOnSlopeControlChangedListener(OnSlopeChangeListener changeListener2) {
        this.changeListener = changeListener2;
    }

    /**
     * Convenience overload; only the coordinates are read from the PointF.
     */
    public void setPoint1(PointF point) {
        setPoint1Values(point.x, point.y);
    }

    public void setPoint2(PointF point) {
        setPoint2Values(point.x, point.y);
    }

    /**
     * Defers layout until onLayout has produced a non-empty content area; before that, setters
     * only store data and onLayout lays everything out later.
     */
    private void relayout() {
        if (Float.compare(this.contentRect.width(), 0.0F) != 0 && Float.compare(this.contentRect.height(), 0.0F) != 0) {
            computeLayout();
        }
    }

    /**
     * Shrinks contentRect into plotRect by the widest y tick label on the left, the tallest x tick
     * label below, and title rows above and below with labelPadding on both sides, then spaces
     * ticks and converts ranges and handle values to pixels. Example: contentRect 0 to 400 by 0 to
     * 300, y labels 30 wide, x labels 12 tall, a 14 px y title, no x title and labelPadding 8 give
     * plotRect left 30, top 30, bottom 288. Ranges and handles need the final plot size, so they
     * come last.
     */
    private void computeLayout() {
        this.layoutReady = true;
        int leftLabelWidth = this.yAxis.measureTicks(this.tickTextPaint, true);
        int bottomLabelHeight = this.xAxis.measureTicks(this.tickTextPaint, false);
        this.plotRect.set(this.contentRect);
        this.plotRect.left += (float) leftLabelWidth;
        this.plotRect.bottom -= (float) bottomLabelHeight;
        int topTitleHeight = this.yAxis.titleBounds.height();
        boolean hasTopTitle = topTitleHeight > 0;
        this.plotRect.top += (float) (hasTopTitle ? topTitleHeight + (this.labelPadding * 2) : 0);
        if (hasTopTitle) {
            // The y title baseline sits labelPadding plus its height below the top padding, drawn
            // left-aligned at the left padding.
            this.yAxis.titlePos.set(getPaddingLeft(), getPaddingTop() + this.labelPadding + topTitleHeight);
        }
        int bottomTitleHeight = this.xAxis.titleBounds.height();
        boolean hasBottomTitle = bottomTitleHeight > 0;
        this.plotRect.bottom -= (float) (hasBottomTitle ? this.labelPadding + bottomTitleHeight + this.labelPadding : 0);
        if (hasBottomTitle) {
            // The x title is centered under the plot with its baseline labelPadding above the
            // bottom padding.
            this.xAxis.titlePos.set((int) this.plotRect.centerX(), (getHeight() - getPaddingBottom()) - this.labelPadding);
        }
        float plotRectWidth = this.plotRect.width();
        float plotRectHeight = this.plotRect.height();
        this.xAxis.layoutTicks(plotRectWidth);
        this.yAxis.layoutTicks(plotRectHeight);
        this.point1Range.layoutPixels(this.plotRect, this.xAxis, this.yAxis);
        this.point2Range.layoutPixels(this.plotRect, this.xAxis, this.yAxis);
        this.point1Handle.layout(this.plotRect, this.value1, this.xAxis, this.yAxis);
        this.point2Handle.layout(this.plotRect, this.value2, this.xAxis, this.yAxis);
    }

    /**
     * Rounds both coordinates through roundToAxis, stores the rounded floats back into the point
     * and keeps plain decimal strings so no exponent notation reaches the labels; with decimals 2
     * a value of 5 reads 5.00.
     */
    private void updateValueLabels(ValuePoint point, float x, float y) {
        BigDecimal bigX = roundToAxis(x, this.xAxis);
        BigDecimal bigY = roundToAxis(y, this.yAxis);
        point.set(bigX.floatValue(), bigY.floatValue());
        point.valueText1 = bigX.toPlainString();
        point.valueText2 = bigY.toPlainString();
    }

    // Clamps the value to the axis range and floors it to a multiple of the move step
    private BigDecimal roundToAxis(float value, AxisScale axis) {
        // With no move step the value is only floored to the axis decimals and is not clamped to
        // the axis range.
        if (axis.moveStep == 0.0F) {
            return new BigDecimal(value).setScale(axis.decimals, RoundingMode.FLOOR);
        }
        float min = axis.min;
        float max = axis.max;
        // Clamping works for either axis direction: min below max clamps into [min, max],
        // otherwise into [max, min].
        if (min < max) {
            if (value < min) {
                value = min;
            } else if (value > max) {
                value = max;
            }
        } else if (value > min) {
            value = min;
        } else if (value < max) {
            value = max;
        }
        // new BigDecimal(float) keeps the exact binary value of the float, and FLOOR rounds toward
        // negative infinity. Example with moveStep 5 and 0 decimals: 23 gives 23 / 5 = 4 after
        // flooring, times 5 is 20; -23 gives -5, times 5 is -25.
        BigDecimal bigDecimalVal = new BigDecimal(value);
        BigDecimal bigMoveStep = new BigDecimal(axis.moveStep);
        return bigDecimalVal.divide(bigMoveStep, axis.decimals, RoundingMode.FLOOR).multiply(bigMoveStep)
                .setScale(axis.decimals, RoundingMode.FLOOR);
    }

    /**
     * Measures the caption texts when relayout is true, which drag updates skip since captions do
     * not change while dragging, then measures the value texts and places the label box and its
     * four text baselines beside the point's handle. Nothing is placed until both value texts
     * exist, matching onDraw, which draws no box before then.
     */
    private void layoutLabels(ValuePoint point, boolean relayout) {
        if (relayout) {
            CharSequence labelText1 = point.labelText1;
            if (labelText1 == null) {
                point.labelBounds1.set(0, 0, 0, 0);
                CharSequence labelText2 = point.labelText2;
                if (labelText2 == null) {
                    point.labelBounds2.set(0, 0, 0, 0);
                } else {
                    this.leftLabelPaint.getTextBounds(labelText2.toString(), 0, point.labelText2.length(), point.labelBounds2);
                }
            } else if (point.labelText2 == null) {
                point.labelBounds2.set(0, 0, 0, 0);
                this.leftLabelPaint.getTextBounds(point.labelText1.toString(), 0, point.labelText1.length(), point.labelBounds1);
            } else {
                this.leftLabelPaint.getTextBounds(labelText1.toString(), 0, point.labelText1.length(), point.labelBounds1);
                this.leftLabelPaint.getTextBounds(point.labelText2.toString(), 0, point.labelText2.length(), point.labelBounds2);
            }
        }
        String valueText1 = point.valueText1;
        if (valueText1 != null && point.valueText2 != null) {
            this.rightLabelPaint.getTextBounds(valueText1, 0, valueText1.length(), point.valueBounds1);
            String valueText2 = point.valueText2;
            this.rightLabelPaint.getTextBounds(valueText2, 0, valueText2.length(), point.valueBounds2);
            int gap;
            // With the padding from readAttributes, labelGap is twice cornerRadius, so the first
            // branch applies whenever the padding is positive: a padding of 8 px gives labelGap 16
            // and gap 48.
            if (this.labelGap > this.cornerRadius) {
                gap = this.labelGap * 3;
            } else {
                gap = this.labelGap + this.cornerRadius * 2;
            }
            // Box width is the widest caption, the gap, then the widest value; its height is the
            // gap plus the taller item of each of the two rows. Captions 40 and 50 px wide with
            // values 30 and 20 px wide and gap 48 give width 50 + 48 + 30 = 128.
            int labelWidth = Math.max(point.labelBounds1.width(), point.labelBounds2.width()) + gap
                    + Math.max(point.valueBounds1.width(), point.valueBounds2.width());
            int labelHeight = gap + Math.max(point.labelBounds1.height(), point.valueBounds1.height())
                    + Math.max(point.labelBounds2.height(), point.valueBounds2.height());
            boolean p1 = point == this.value1;
            DragHandle handle = p1 ? this.point1Handle : this.point2Handle;
            RectF labelRect = p1 ? this.label1Rect : this.label2Rect;
            // The box is centered vertically on the handle, moved down to stay below the plot top
            // and, if that pushes it past the bottom, pinned to the plot bottom, which wins when
            // the box is taller than the plot.
            labelRect.top = Math.max(this.plotRect.top, ((float) handle.y) - (((float) labelHeight) / 2.0F));
            labelRect.bottom = labelRect.top + ((float) labelHeight);
            if (labelRect.bottom > this.plotRect.bottom) {
                labelRect.bottom = this.plotRect.bottom;
                labelRect.top = this.plotRect.bottom - ((float) labelHeight);
            }
            // Point 1 prefers a box on its left, point 2 on its right
            if (p1) {
                // Room on the left is measured from the handle's outer edge minus labelOffset to
                // the plot's left edge; the box must fit strictly inside it, else it goes on the
                // right side.
                if ((((float) (handle.x - this.handleRadius)) - ((float) this.labelOffset)) - this.plotRect.left > ((float) labelWidth)) {
                    labelRect.right = ((float) (handle.x - this.handleRadius)) - ((float) this.labelOffset);
                    labelRect.left = labelRect.right - ((float) labelWidth);
                } else {
                    labelRect.left = ((float) (handle.x + this.handleRadius)) + ((float) this.labelOffset);
                    labelRect.right = labelRect.left + ((float) labelWidth);
                }
            } else if (((this.plotRect.right - ((float) (handle.x + this.handleRadius))) - ((float) this.labelOffset)) > ((float) labelWidth)) {
                labelRect.left = ((float) (handle.x + this.handleRadius)) + ((float) this.labelOffset);
                labelRect.right = labelRect.left + ((float) labelWidth);
            } else {
                labelRect.right = ((float) (handle.x - this.handleRadius)) - ((float) this.labelOffset);
                labelRect.left = labelRect.right - ((float) labelWidth);
            }
            PointF textPos1 = p1 ? this.label1TextPos : this.label2TextPos;
            PointF subTextPos1 = p1 ? this.label1SubTextPos : this.label2SubTextPos;
            PointF valuePos = p1 ? this.value1TextPos : this.value2TextPos;
            PointF subValuePos = p1 ? this.value1SubTextPos : this.value2SubTextPos;
            // Inner padding is the larger of labelGap and cornerRadius. Values are right-aligned
            // against the box's right padding, and each caption's baseline is moved by half the
            // height difference to its value so both sit centered on one row.
            int padding = Math.max(this.labelGap, this.cornerRadius);
            valuePos.set(labelRect.right - ((float) padding), labelRect.top + ((float) padding) + ((float) point.valueBounds2.height()));
            subValuePos.set(valuePos.x, labelRect.bottom - ((float) padding));
            textPos1.set(labelRect.left + ((float) padding),
                    valuePos.y - (point.valueBounds1.height() - point.labelBounds1.height()) / 2.0F);
            subTextPos1.set(labelRect.left + ((float) padding),
                    subValuePos.y - (point.valueBounds2.height() - point.labelBounds2.height()) / 2.0F);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            int width = right - left;
            int height = bottom - top;
            if (width >= getPaddingLeft() + getPaddingRight() + this.hitSize && height >= getPaddingTop() + getPaddingBottom() + this.hitSize) {
                this.contentRect.set(((float) getPaddingLeft()) + ((float) this.handleRadius), ((float) getPaddingTop()) + ((float) this.handleRadius),
                        ((float) (width - getPaddingRight())) - ((float) this.handleRadius), ((float) (height - getPaddingBottom())) - ((float) this.handleRadius));
                // Labels follow computeLayout because their placement depends on the handle pixels
                // and plotRect it sets.
                computeLayout();
                layoutLabels(this.value1, true);
                layoutLabels(this.value2, true);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.layoutReady) {
            return;
        }
        float topEdge = this.plotRect.top;
        float bottomEdge = this.plotRect.bottom;
        float leftEdge = this.plotRect.left;
        float rightEdge = this.plotRect.right;
        float[] tickPositions = this.xAxis.tickPositions;
        // Ticks are drawn only when labels and positions match in length, which is not the case
        // before layoutTicks has filled positions for at least three labels.
        if (this.xAxis.labels.length == tickPositions.length) {
            this.tickTextPaint.setTextAlign(Paint.Align.CENTER);
            int index = 0;
            for (float tick : tickPositions) {
                float xPos = leftEdge + tick;
                canvas.drawLine(xPos, topEdge, xPos, bottomEdge, this.gridPaint);
                // X tick labels are centered on their grid line with the baseline one handle
                // radius plus the label height below the plot, so the text top clears a handle on
                // the bottom edge.
                canvas.drawText(this.xAxis.labels[index], xPos, this.handleRadius + bottomEdge + this.xAxis.labelHeights[index], this.tickTextPaint);
                index++;
            }
        }
        float[] tickPositions2 = this.yAxis.tickPositions;
        if (this.yAxis.labels.length == tickPositions2.length) {
            this.tickTextPaint.setTextAlign(Paint.Align.RIGHT);
            int index = 0;
            for (float tick : tickPositions2) {
                float yPos = topEdge + tick;
                canvas.drawLine(leftEdge, yPos, rightEdge, yPos, this.gridPaint);
                // Y tick labels are right-aligned one handle radius left of the plot and shifted
                // down by half their height to center on the grid line.
                canvas.drawText(this.yAxis.labels[index], leftEdge - this.handleRadius, yPos + this.yAxis.labelHeights[index] / 2.0F, this.tickTextPaint);
                index++;
            }
        }
        // The slope is three segments: flat from the left plot edge to point 1, point 1 to point
        // 2, then flat from point 2 to the right edge.
        canvas.drawLine(leftEdge, (float) this.point1Handle.y, (float) this.point1Handle.x, (float) this.point1Handle.y, this.slopePaint);
        canvas.drawLine((float) this.point1Handle.x, (float) this.point1Handle.y, (float) this.point2Handle.x, (float) this.point2Handle.y, this.slopePaint);
        canvas.drawLine((float) this.point2Handle.x, (float) this.point2Handle.y, rightEdge, (float) this.point2Handle.y, this.slopePaint);
        // Both shadows are drawn before either handle so one handle's shadow never covers the
        // other handle when they are close.
        canvas.drawCircle((float) this.point1Handle.x, (float) this.point1Handle.y, (float) this.handleRadius, this.handleShadowPaint);
        canvas.drawCircle((float) this.point2Handle.x, (float) this.point2Handle.y, (float) this.handleRadius, this.handleShadowPaint);
        canvas.drawCircle((float) this.point1Handle.x, (float) this.point1Handle.y, (float) this.handleRadius, this.handlePaint);
        canvas.drawCircle((float) this.point1Handle.x, (float) this.point1Handle.y, (float) this.handleCenterRadius, this.handleCenterPaint);
        canvas.drawCircle((float) this.point2Handle.x, (float) this.point2Handle.y, (float) this.handleRadius, this.handlePaint);
        canvas.drawCircle((float) this.point2Handle.x, (float) this.point2Handle.y, (float) this.handleCenterRadius, this.handleCenterPaint);
        if (this.value1.valueText1 != null && this.value1.valueText2 != null) {
            canvas.drawRoundRect(this.label1Rect, (float) this.cornerRadius, (float) this.cornerRadius, this.labelBoxShadowPaint);
            CharSequence label1Text = this.value1.labelText1;
            if (label1Text != null) {
                canvas.drawText(label1Text, 0, label1Text.length(), this.label1TextPos.x, this.label1TextPos.y, this.leftLabelPaint);
            }
            CharSequence label1SubText = this.value1.labelText2;
            if (label1SubText != null) {
                canvas.drawText(label1SubText, 0, label1SubText.length(), this.label1SubTextPos.x, this.label1SubTextPos.y, this.leftLabelPaint);
            }
            canvas.drawText(this.value1.valueText1, this.value1TextPos.x, this.value1TextPos.y, this.rightLabelPaint);
            canvas.drawText(this.value1.valueText2, this.value1SubTextPos.x, this.value1SubTextPos.y, this.rightLabelPaint);
        }
        if (this.value2.valueText1 != null && this.value2.valueText2 != null) {
            canvas.drawRoundRect(this.label2Rect, (float) this.cornerRadius, (float) this.cornerRadius, this.labelBoxShadowPaint);
            CharSequence label2Text = this.value2.labelText1;
            if (label2Text != null) {
                canvas.drawText(label2Text, 0, label2Text.length(), this.label2TextPos.x, this.label2TextPos.y, this.leftLabelPaint);
            }
            CharSequence label2SubText = this.value2.labelText2;
            if (label2SubText != null) {
                canvas.drawText(label2SubText, 0, label2SubText.length(), this.label2SubTextPos.x, this.label2SubTextPos.y, this.leftLabelPaint);
            }
            canvas.drawText(this.value2.valueText1, this.value2TextPos.x, this.value2TextPos.y, this.rightLabelPaint);
            canvas.drawText(this.value2.valueText2, this.value2SubTextPos.x, this.value2SubTextPos.y, this.rightLabelPaint);
        }
        // Alignment is set per title because the paint is shared: the y title is left-aligned at
        // its stored x, the x title centered on the plot.
        this.axisLabelPaint.setTextAlign(Paint.Align.LEFT);
        CharSequence yAxisTitle = this.yAxis.name;
        if (yAxisTitle != null) {
            canvas.drawText(yAxisTitle, 0, yAxisTitle.length(), this.yAxis.titlePos.x, this.yAxis.titlePos.y, this.axisLabelPaint);
        }
        this.axisLabelPaint.setTextAlign(Paint.Align.CENTER);
        CharSequence xAxisTitle = this.xAxis.name;
        if (xAxisTitle != null) {
            canvas.drawText(xAxisTitle, 0, xAxisTitle.length(), this.xAxis.titlePos.x, this.xAxis.titlePos.y, this.axisLabelPaint);
        }
    }

    /**
     * Converts the active handle's pixel position, relative to the plot origin, to axis values,
     * rounds and stores them in the matching ValuePoint, moves its label box without re-measuring
     * captions, and notifies the listener with the rounded values. Reads activeHandle, so it
     * relies on onDown having chosen a handle.
     */
    private void updateFromDrag(boolean byUser) {
        float valueX = this.xAxis.pixelToValue((int) (this.activeHandle.x - this.plotRect.left), this.plotRect.width());
        float valueY = this.yAxis.pixelToValue((int) (this.activeHandle.y - this.plotRect.top), this.plotRect.height());
        boolean p1 = this.activeHandle == this.point1Handle;
        ValuePoint valuePoint = p1 ? this.value1 : this.value2;
        updateValueLabels(valuePoint, valueX, valueY);
        layoutLabels(valuePoint, false);
        if (p1) {
            OnSlopeChangeListener onSlopeChangeListener = this.changeListener;
            if (onSlopeChangeListener != null) {
                onSlopeChangeListener.onPoint1Changed(valuePoint.x, valuePoint.y, byUser);
            }
        } else {
            OnSlopeChangeListener onSlopeChangeListener2 = this.changeListener;
            if (onSlopeChangeListener2 != null) {
                onSlopeChangeListener2.onPoint2Changed(valuePoint.x, valuePoint.y, byUser);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The detector is created lazily here when onAttachedToWindow has not built one yet.
        if (this.gestureDetector == null) {
            this.gestureDetector = new GestureDetector(getContext(), this.gestureListener, new Handler(Looper.getMainLooper()));
        }
        boolean result = this.gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // Actions 1 and 3 are ACTION_UP and ACTION_CANCEL: the final value is reported with byUser
        // false, a context-click haptic plays and the parent may intercept touches again.
        if (action == 1 || action == 3) {
            updateFromDrag(false);
            HapticUtils.performContextClick(this);
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EmojiCompat.get().registerInitCallback(this.emojiInitListener);
        this.gestureDetector = new GestureDetector(getContext(), this.gestureListener, new Handler(Looper.getMainLooper()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EmojiCompat.get().unregisterInitCallback(this.emojiInitListener);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int color = MaterialColors.getColor(this, ThemeAttrs.slopeColor, -16776961);
        this.handleCenterPaint.setColor(color);
        this.slopePaint.setColor(color);
    }
}
