// Stand-in for MPAndroidChart (this app's build): a chart with an x axis and two y axes; shows a window of the x range that can be moved and zoomed along x (y always shows the whole axis).
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * Shows a window of the x range and redraws it when the window is moved or zoomed. Unlike
 * MPAndroidChart, this stub never zooms or drags along y. It neither draws the legend and
 * description nor leaves room for them.
 */
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>
        extends Chart<T> implements BarLineScatterCandleBubbleDataProvider {

    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected XAxisRenderer mXAxisRenderer;

    protected boolean mDragEnabled;
    protected boolean mScaleXEnabled;
    protected boolean mScaleYEnabled;
    protected boolean mPinchZoomEnabled;
    protected boolean mDoubleTapToZoomEnabled;
    protected boolean mDragDecelerationEnabled;
    protected boolean mHighlightPerDragEnabled;
    protected boolean mClipValuesToContent;
    protected boolean mClipDataToContent;
    protected float mMinOffset;

    private boolean mCustomViewPortEnabled;
    private float mViewPortLeft;
    private float mViewPortTop;
    private float mViewPortRight;
    private float mViewPortBottom;

    /** Lowest x shown and width of the shown x window, in x units. */
    private float mVisibleXMin;
    private float mVisibleXRange;
    private float mMinVisibleXRange;
    private float mMaxVisibleXRange;
    private ValueAnimator mMoveAnimator;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mChartTouchListener = new BarLineChartTouchListener(this);
        mDragEnabled = true;
        mScaleXEnabled = true;
        mScaleYEnabled = true;
        mDoubleTapToZoomEnabled = true;
        mDragDecelerationEnabled = true;
        mHighlightPerDragEnabled = true;
        mClipDataToContent = true;
        mMinOffset = Utils.convertDpToPixel(15f);
        mMinVisibleXRange = 0f;
        mMaxVisibleXRange = Float.MAX_VALUE;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return mAxisRendererLeft;
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) {
        mAxisRendererLeft = renderer;
    }

    public YAxisRenderer getRendererRightYAxis() {
        return mAxisRendererRight;
    }

    public void setRendererRightYAxis(YAxisRenderer renderer) {
        mAxisRendererRight = renderer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoomEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public boolean isDragDecelerationEnabled() {
        return mDragDecelerationEnabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        mDragDecelerationEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return mHighlightPerDragEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public boolean isClipValuesToContentEnabled() {
        return mClipValuesToContent;
    }

    public void setClipValuesToContent(boolean enabled) {
        mClipValuesToContent = enabled;
    }

    public boolean isClipDataToContentEnabled() {
        return mClipDataToContent;
    }

    public void setClipDataToContent(boolean enabled) {
        mClipDataToContent = enabled;
    }

    /** Smallest space, in dp, kept around the content area. */
    public void setMinOffset(float minOffset) {
        mMinOffset = Utils.convertDpToPixel(minOffset);
    }

    /**
     * Returns pixels, because init and setMinOffset convert from dp straight away; MPAndroidChart
     * keeps and returns the dp value and converts it only when it computes the offsets.
     */
    public float getMinOffset() {
        return mMinOffset;
    }

    /** Extra room, in dp, that dragging may leave left and right of the data; this stand-in keeps the window inside the axis range. */
    public void setDragOffsetX(float offset) {
    }

    /** Extra room, in dp, that dragging may leave above and below the data; this stand-in never moves along y. */
    public void setDragOffsetY(float offset) {
    }

    /** Fixed offsets, in dp, of the content area; they replace the computed ones. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomViewPortEnabled = true;
        mViewPortLeft = Utils.convertDpToPixel(left);
        mViewPortTop = Utils.convertDpToPixel(top);
        mViewPortRight = Utils.convertDpToPixel(right);
        mViewPortBottom = Utils.convertDpToPixel(bottom);
        calculateOffsets();
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        if (mRenderer != null) {
            mRenderer.initBuffers();
        }
        calcMinMax();
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, false);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, false);
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
        calculateOffsets();
    }

    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
        constrainVisibleWindow();
    }

    @Override
    protected void calculateOffsets() {
        float left;
        float top;
        float right;
        float bottom;
        if (mCustomViewPortEnabled) {
            left = mViewPortLeft;
            top = mViewPortTop;
            right = mViewPortRight;
            bottom = mViewPortBottom;
        } else {
            left = mExtraLeftOffset;
            top = mExtraTopOffset;
            right = mExtraRightOffset;
            bottom = mExtraBottomOffset;
            if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
                float labelHeight = mXAxis.getTextSize() + mXAxis.getYOffset();
                if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                    bottom += labelHeight;
                } else {
                    top += labelHeight;
                }
            }
            left += outsideLabelWidth(mAxisLeft);
            right += outsideLabelWidth(mAxisRight);
            left = Math.max(mMinOffset, left);
            top = Math.max(mMinOffset, top);
            right = Math.max(mMinOffset, right);
            bottom = Math.max(mMinOffset, bottom);
        }
        // The legend adds no room here, while MPAndroidChart adds the legend's size to these
        // offsets when the legend is enabled and not drawn inside the chart.
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        prepareValuePxMatrix();
    }

    private float outsideLabelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()
                || axis.getLabelPosition() != YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            return 0f;
        }
        Paint paint = new Paint();
        paint.setTextSize(axis.getTextSize());
        paint.setTypeface(axis.getTypeface());
        float width = 0f;
        for (int i = 0; i < axis.mEntryCount; i++) {
            width = Math.max(width, paint.measureText(axis.getFormattedLabel(i)));
        }
        return width + axis.getXOffset() * 2f;
    }

    /** Keeps the x window inside the axis range and within the visible-range limits. */
    private void constrainVisibleWindow() {
        float full = mXAxis.mAxisRange;
        float range = mVisibleXRange <= 0f ? full : mVisibleXRange;
        range = Math.max(mMinVisibleXRange, Math.min(mMaxVisibleXRange, range));
        range = Math.min(range, full);
        if (range <= 0f) {
            range = full;
        }
        mVisibleXRange = range;
        float maxStart = mXAxis.mAxisMaximum - range;
        mVisibleXMin = Math.max(mXAxis.mAxisMinimum, Math.min(maxStart, mVisibleXMin));
    }

    protected void prepareValuePxMatrix() {
        mLeftAxisTransformer.prepareMatrixValuePx(mVisibleXMin, mVisibleXRange, mAxisLeft.mAxisMinimum, mAxisLeft.mAxisRange);
        mRightAxisTransformer.prepareMatrixValuePx(mVisibleXMin, mVisibleXRange, mAxisRight.mAxisMinimum, mAxisRight.mAxisRange);
    }

    private void windowChanged() {
        constrainVisibleWindow();
        prepareValuePxMatrix();
        invalidate();
    }

    @Override
    public float getLowestVisibleX() {
        return Math.max(mXAxis.mAxisMinimum, mVisibleXMin);
    }

    @Override
    public float getHighestVisibleX() {
        return Math.min(mXAxis.mAxisMaximum, mVisibleXMin + mVisibleXRange);
    }

    /** The shown x window is kept between these two widths, in x units. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        mMinVisibleXRange = minXRange;
        mMaxVisibleXRange = maxXRange;
        mVisibleXRange = Math.max(minXRange, Math.min(maxXRange, mVisibleXRange <= 0f ? mXAxis.mAxisRange : mVisibleXRange));
        windowChanged();
    }

    /** Moves the window so its left edge is at xValue. */
    public void moveViewToX(float xValue) {
        mVisibleXMin = xValue;
        windowChanged();
    }

    /** Moves the window so its left edge is at xValue; y always shows the whole axis. */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        moveViewToX(xValue);
    }

    public void moveViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        if (mMoveAnimator != null) {
            mMoveAnimator.cancel();
        }
        // Only the left edge is animated, from where it is now; yValue and axis are ignored, while
        // MPAndroidChart also centres the window on yValue along y.
        mMoveAnimator = ValueAnimator.ofFloat(getLowestVisibleX(), xValue);
        mMoveAnimator.setDuration(duration);
        mMoveAnimator.addUpdateListener(animation -> moveViewToX((float) animation.getAnimatedValue()));
        mMoveAnimator.start();
    }

    /** Shows the whole x range again, as far as the visible-range limits allow. */
    public void resetZoom() {
        mVisibleXRange = mXAxis.mAxisRange;
        mVisibleXMin = mXAxis.mAxisMinimum;
        windowChanged();
    }

    /** Moves the window by a drag of dxPixels (positive: towards lower x). */
    public void translateX(float dxPixels) {
        float width = mViewPortHandler.contentWidth();
        if (width <= 0f) {
            return;
        }
        mVisibleXMin -= dxPixels / width * mVisibleXRange;
        windowChanged();
    }

    /** Zooms the window by scale (above 1 shows less) around the x under centerXPixel. */
    public void zoomX(float scale, float centerXPixel) {
        if (scale <= 0f) {
            return;
        }
        float center = (float) getValuesByTouchPoint(centerXPixel, 0f, YAxis.AxisDependency.LEFT).x;
        float newRange = mVisibleXRange / scale;
        float fraction = mVisibleXRange == 0f ? 0.5f : (center - mVisibleXMin) / mVisibleXRange;
        mVisibleXRange = newRange;
        mVisibleXMin = center - fraction * newRange;
        windowChanged();
    }

    public MPPointD getValuesByTouchPoint(float x, float y, YAxis.AxisDependency axis) {
        return getTransformer(axis).getValuesByTouchPoint(x, y);
    }

    /** The point nearest the touch: among the visible sets, the entry closest to the touched x, then closest in pixels. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        // No maximum highlight distance applies here, so any touch picks a point when some
        // visible, highlightable set has entries; MPAndroidChart's highlighter ignores points
        // farther away than its maximum highlight distance.
        return closestHighlight(mData, -1, x, y);
    }

    protected Highlight closestHighlight(ChartData<?> data, int dataIndex, float x, float y) {
        Highlight closest = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = data.getDataSetByIndex(i);
            if (set == null || !set.isVisible() || !set.isHighlightEnabled() || set.getEntryCount() == 0) {
                continue;
            }
            float xValue = (float) getTransformer(set.getAxisDependency()).getValuesByTouchPoint(x, y).x;
            int index = set.getEntryIndex(xValue, Float.NaN, DataSet.Rounding.CLOSEST);
            if (index < 0) {
                continue;
            }
            Entry e = set.getEntryForIndex(index);
            MPPointD px = getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY());
            float distance = (float) Math.hypot(px.x - x, px.y - y);
            if (distance < bestDistance) {
                bestDistance = distance;
                closest = new Highlight(e.getX(), e.getY(), (float) px.x, (float) px.y, i, set.getAxisDependency());
                closest.setDataIndex(dataIndex);
                closest.setDraw((float) px.x, (float) px.y);
            }
            MPPointD.recycleInstance(px);
        }
        return closest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (mChartTouchListener == null || mData == null || !mTouchEnabled) {
            return false;
        }
        return mChartTouchListener.onTouch(this, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || isEmpty() || mRenderer == null) {
            return;
        }
        prepareValuePxMatrix();
        if (mAxisLeft.isEnabled()) {
            mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, false);
        }
        if (mAxisRight.isEnabled()) {
            mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, false);
        }
        if (mXAxis.isEnabled()) {
            mXAxisRenderer.computeAxis(getLowestVisibleX(), getHighestVisibleX(), false);
        }
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);

        int clipRestoreCount = canvas.save();
        if (mClipDataToContent) {
            canvas.clipRect(mViewPortHandler.getContentRect());
        }
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        canvas.restoreToCount(clipRestoreCount);

        mRenderer.drawExtras(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);

        if (mClipValuesToContent) {
            clipRestoreCount = canvas.save();
            canvas.clipRect(mViewPortHandler.getContentRect());
            mRenderer.drawValues(canvas);
            canvas.restoreToCount(clipRestoreCount);
        } else {
            mRenderer.drawValues(canvas);
        }
        // Neither the legend nor the description is drawn here, while MPAndroidChart renders both
        // before the markers.
        drawMarkers(canvas);
    }
}
