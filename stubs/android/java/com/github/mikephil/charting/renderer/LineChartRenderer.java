// Stand-in for MPAndroidChart (this app's build): draws line data sets (linear, stepped or bezier), their fill and circles, and a plain highlight line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends BarLineScatterCandleBubbleRenderer {

    protected LineDataProvider mChart;
    private final Path mLinePath = new Path();
    private final Path mFillPath = new Path();
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] mPoints = new float[0];

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCirclePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) {
            return;
        }
        for (ILineDataSet set : lineData.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                mXBounds.set(mChart, set);
                drawDataSet(c, set);
            }
        }
    }

    /** The visible entries of the set (up to the x animation) as pixel pairs. */
    private int visiblePoints(ILineDataSet dataSet) {
        int from = mXBounds.min;
        int to = Math.min(dataSet.getEntryCount() - 1, mXBounds.min + mXBounds.range);
        int count = Math.max(0, to - from + 1);
        if (mPoints.length != count * 2) {
            mPoints = new float[count * 2];
        }
        float phaseY = mAnimator.getPhaseY();
        for (int i = 0; i < count; i++) {
            Entry e = dataSet.getEntryForIndex(from + i);
            mPoints[i * 2] = e.getX();
            mPoints[i * 2 + 1] = e.getY() * phaseY;
        }
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        trans.pointValuesToPixel(mPoints);
        return count;
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        int count = visiblePoints(dataSet);
        if (count < 2) {
            return;
        }
        mLinePath.reset();
        mLinePath.moveTo(mPoints[0], mPoints[1]);
        for (int i = 1; i < count; i++) {
            float prevX = mPoints[(i - 1) * 2];
            float prevY = mPoints[(i - 1) * 2 + 1];
            float x = mPoints[i * 2];
            float y = mPoints[i * 2 + 1];
            // HORIZONTAL_BEZIER falls through to the straight-segment branch here, while
            // MPAndroidChart curves it.
            if (dataSet.getMode() == LineDataSet.Mode.STEPPED) {
                mLinePath.lineTo(x, prevY);
                mLinePath.lineTo(x, y);
            } else if (dataSet.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                // Control points come only from the two neighbours. MPAndroidChart's cubic mode
                // also uses the points before and after, so curves differ in shape.
                float dx = (x - prevX) * dataSet.getCubicIntensity();
                mLinePath.cubicTo(prevX + dx, prevY, x - dx, y, x, y);
            } else {
                mLinePath.lineTo(x, y);
            }
        }
        if (dataSet.isDrawFilledEnabled()) {
            float fillY = dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart);
            MPPointD fillPx = mChart.getTransformer(dataSet.getAxisDependency()).getPixelForValues(0f, fillY * mAnimator.getPhaseY());
            mFillPath.set(mLinePath);
            mFillPath.lineTo(mPoints[(count - 1) * 2], (float) fillPx.y);
            mFillPath.lineTo(mPoints[0], (float) fillPx.y);
            mFillPath.close();
            MPPointD.recycleInstance(fillPx);
            mRenderPaint.setStyle(Paint.Style.FILL);
            // A fill drawable on the set is ignored here, unlike MPAndroidChart; only the fill
            // color and alpha are used.
            int fill = dataSet.getFillColor();
            mRenderPaint.setColor(Color.argb(dataSet.getFillAlpha(), Color.red(fill), Color.green(fill), Color.blue(fill)));
            c.drawPath(mFillPath, mRenderPaint);
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setPathEffect(dataSet.getDashPathEffect());
        mRenderPaint.setColor(dataSet.getColor());
        c.drawPath(mLinePath, mRenderPaint);
        mRenderPaint.setPathEffect(null);
    }

    /** Line data carries no value labels in this stand-in. */
    @Override
    public void drawValues(Canvas c) {
    }

    /** Circles of the sets that draw them. */
    @Override
    public void drawExtras(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) {
            return;
        }
        for (ILineDataSet set : lineData.getDataSets()) {
            if (!set.isVisible() || !set.isDrawCirclesEnabled() || set.getEntryCount() == 0) {
                continue;
            }
            mXBounds.set(mChart, set);
            int count = visiblePoints(set);
            float radius = set.getCircleRadius();
            for (int i = 0; i < count; i++) {
                float x = mPoints[i * 2];
                float y = mPoints[i * 2 + 1];
                if (!mViewPortHandler.isInBounds(x, y)) {
                    continue;
                }
                // Every circle takes the line color and a hole of half the radius. MPAndroidChart
                // instead uses the circle colors, the hole radius and the hole-enabled flag.
                mCirclePaint.setColor(set.getColor());
                c.drawCircle(x, y, radius, mCirclePaint);
                mCirclePaint.setColor(set.getCircleHoleColor());
                c.drawCircle(x, y, radius / 2f, mCirclePaint);
            }
        }
    }

    /** A vertical line through each highlighted point; the marker is placed at the point. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) {
            return;
        }
        for (Highlight high : indices) {
            ILineDataSet set = lineData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            Entry e = set.getEntryForXValue(high.getX(), high.getY());
            if (!isInBoundsX(e, set)) {
                continue;
            }
            MPPointD pix = mChart.getTransformer(set.getAxisDependency())
                    .getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
            high.setDraw((float) pix.x, (float) pix.y);
            mHighlightPaint.setColor(set.getHighLightColor());
            // Draws only a vertical line at the default paint width. MPAndroidChart also honours
            // the set's horizontal-line flag, highlight line width and dash effect.
            c.drawLine((float) pix.x, mViewPortHandler.contentTop(), (float) pix.x, mViewPortHandler.contentBottom(),
                    mHighlightPaint);
            MPPointD.recycleInstance(pix);
        }
    }
}
