// Stand-in for MPAndroidChart (this app's build): a chart that draws line and bar data together.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;

import java.util.List;

public class CombinedChart extends BarLineChartBase<CombinedData> implements LineDataProvider, BarDataProvider {

    private boolean mHighlightFullBarEnabled;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new CombinedChartRenderer(this, mAnimator, mViewPortHandler);
    }

    /** Sets the data and lets a combined renderer build its part renderers for it. */
    @Override
    public void setData(CombinedData data) {
        super.setData(data);
        if (mRenderer instanceof CombinedChartRenderer) {
            ((CombinedChartRenderer) mRenderer).createRenderers();
        }
        mRenderer.initBuffers();
    }

    @Override
    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    @Override
    public BarData getBarData() {
        return mData == null ? null : mData.getBarData();
    }

    @Override
    public boolean isHighlightFullBarEnabled() {
        return mHighlightFullBarEnabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBarEnabled = enabled;
    }

    /** The nearest point over the line and bar parts; the highlight carries the part's data index. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        // Unlike MPAndroidChart, whose version turns the found highlight into one for the whole
        // bar stack when full-bar highlighting is on, this stub never reads that flag here and
        // always returns the single nearest point.
        Highlight closest = null;
        float bestDistance = Float.MAX_VALUE;
        List<BarLineScatterCandleBubbleData<?>> all = mData.getAllData();
        for (int dataIndex = 0; dataIndex < all.size(); dataIndex++) {
            Highlight h = closestHighlight(all.get(dataIndex), dataIndex, x, y);
            if (h == null) {
                continue;
            }
            float distance = (float) Math.hypot(h.getXPx() - x, h.getYPx() - y);
            if (distance < bestDistance) {
                bestDistance = distance;
                closest = h;
            }
        }
        return closest;
    }
}
