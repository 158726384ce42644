// Stand-in for MPAndroidChart (this app's build): draws the x axis: labels below or above the content, grid lines and axis line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {

    protected XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
    }

    /** x,y pixel pairs of the label entries (y unused). */
    protected float[] getTransformedPositions() {
        float[] positions = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < positions.length; i += 2) {
            positions[i] = mXAxis.mEntries[i / 2];
        }
        mTrans.pointValuesToPixel(positions);
        return positions;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        applyLabelPaint();
        // Every position but BOTTOM draws above the content, so BOTH_SIDED, TOP_INSIDE and
        // BOTTOM_INSIDE differ from MPAndroidChart. Label rotation is also ignored.
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? mViewPortHandler.contentBottom() + mXAxis.getYOffset() + mAxisLabelPaint.getTextSize()
                : mViewPortHandler.contentTop() - mXAxis.getYOffset();
        float[] positions = getTransformedPositions();
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            float x = positions[i * 2];
            String label = mXAxis.getFormattedLabel(i);
            Paint.Align align = Paint.Align.CENTER;
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float half = mAxisLabelPaint.measureText(label) / 2f;
                if (i == 0 && x - half < mViewPortHandler.contentLeft()) {
                    align = Paint.Align.LEFT;
                    x = Math.max(x, mViewPortHandler.contentLeft());
                } else if (i == mXAxis.mEntryCount - 1 && x + half > mViewPortHandler.contentRight()) {
                    align = Paint.Align.RIGHT;
                    x = Math.min(x, mViewPortHandler.contentRight());
                }
            }
            mAxisLabelPaint.setTextAlign(align);
            c.drawText(label, x, y, mAxisLabelPaint);
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) {
            return;
        }
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());
        float[] positions = getTransformedPositions();
        for (int i = 0; i < positions.length; i += 2) {
            c.drawLine(positions[i], mViewPortHandler.contentTop(), positions[i], mViewPortHandler.contentBottom(),
                    mGridPaint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) {
            return;
        }
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        // Every position but BOTTOM gives the top line, so BOTTOM_INSIDE is drawn at the top and
        // BOTH_SIDED only there, unlike MPAndroidChart.
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? mViewPortHandler.contentBottom() : mViewPortHandler.contentTop();
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }
}
