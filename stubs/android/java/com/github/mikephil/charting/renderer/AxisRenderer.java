// Stand-in for MPAndroidChart (this app's build): computes an axis's label values and holds the paints its renderers draw with.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer extends Renderer {

    protected AxisBase mAxis;
    protected Transformer mTrans;
    protected Paint mGridPaint;
    protected Paint mAxisLabelPaint;
    protected Paint mAxisLinePaint;

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        super(viewPortHandler);
        mTrans = trans;
        mAxis = axis;
        mGridPaint = new Paint();
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStrokeWidth(1f);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setAlpha(90);
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLinePaint = new Paint();
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
    }

    /** Recomputes the label values for the shown range min..max. */
    public void computeAxis(float min, float max, boolean inverted) {
        // Ignores inverted and the view port; MPAndroidChart, when zoomed, first reads min and max
        // from the content edges, swapped when inverted.
        computeAxisValues(Math.min(min, max), Math.max(min, max));
    }

    /**
     * Forced labels: exactly the label count, evenly spaced from min to max. Otherwise the labels
     * sit on multiples of a round interval (1, 2, 5 times a power of ten) near range / count.
     */
    protected void computeAxisValues(float min, float max) {
        int labelCount = mAxis.getLabelCount();
        double range = Math.abs(max - min);
        if (labelCount <= 0 || range <= 0 || Double.isInfinite(range) || Double.isNaN(range)) {
            mAxis.mEntries = new float[0];
            mAxis.mEntryCount = 0;
            return;
        }
        if (mAxis.isForceLabelsEnabled()) {
            float step = labelCount == 1 ? 0f : (float) range / (labelCount - 1);
            mAxis.mEntries = new float[labelCount];
            for (int i = 0; i < labelCount; i++) {
                mAxis.mEntries[i] = min + step * i;
            }
            mAxis.mEntryCount = labelCount;
            return;
        }
        double raw = range / labelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double residual = raw / magnitude;
        // Rounds to 1, 2, 5 or 10 times the magnitude with no granularity floor and no decimals
        // count; MPAndroidChart keeps the leading digit unless it is above 5, and honours
        // granularity.
        double interval = (residual > 5 ? 10 : residual > 2 ? 5 : residual > 1 ? 2 : 1) * magnitude;
        double first = Math.ceil(min / interval) * interval;
        int count = 0;
        for (double f = first; f <= max + interval * 1e-6; f += interval) {
            count++;
        }
        mAxis.mEntries = new float[count];
        for (int i = 0; i < count; i++) {
            mAxis.mEntries[i] = (float) (first + interval * i);
        }
        mAxis.mEntryCount = count;
    }

    protected void applyLabelPaint() {
        mAxisLabelPaint.setTypeface(mAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mAxis.getTextSize());
        mAxisLabelPaint.setColor(mAxis.getTextColor());
    }

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderGridLines(Canvas c);

    public abstract void renderAxisLine(Canvas c);
}
