// Stand-in for MPAndroidChart (this app's build): draws a combined chart through its part renderers (bars, then lines), each given the highlights of its own part.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CombinedChartRenderer extends DataRenderer {

    protected List<DataRenderer> mRenderers = new ArrayList<>(5);
    protected WeakReference<Chart> mChart;

    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = new WeakReference<>(chart);
        createRenderers();
    }

    /** One renderer for the bars and one for the lines of the chart's data. */
    public void createRenderers() {
        mRenderers.clear();
        CombinedChart chart = (CombinedChart) mChart.get();
        if (chart == null) {
            return;
        }
        // Always adds one bar and one line renderer, in that order. MPAndroidChart instead follows
        // the chart's draw order and adds a renderer only for each kind of data present.
        mRenderers.add(new BarChartRenderer(chart, mAnimator, mViewPortHandler));
        mRenderers.add(new LineChartRenderer(chart, mAnimator, mViewPortHandler));
    }

    public void setSubRenderers(List<DataRenderer> renderers) {
        mRenderers = renderers;
    }

    @Override
    public void initBuffers() {
        for (DataRenderer renderer : mRenderers) {
            renderer.initBuffers();
        }
    }

    @Override
    public void drawData(Canvas c) {
        for (DataRenderer renderer : mRenderers) {
            renderer.drawData(c);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        for (DataRenderer renderer : mRenderers) {
            renderer.drawValues(c);
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        for (DataRenderer renderer : mRenderers) {
            renderer.drawExtras(c);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        Chart chart = mChart.get();
        if (chart == null) {
            return;
        }
        CombinedData data = (CombinedData) chart.getData();
        for (DataRenderer renderer : mRenderers) {
            int dataIndex = -1;
            if (data != null && renderer instanceof BarChartRenderer) {
                dataIndex = data.getDataIndex(data.getBarData());
            } else if (data != null && renderer instanceof LineChartRenderer) {
                dataIndex = data.getDataIndex(data.getLineData());
            }
            List<Highlight> own = new ArrayList<>();
            for (Highlight h : indices) {
                // With no known data index, every highlight passes here; MPAndroidChart passes
                // only those whose data index is -1.
                if (dataIndex == -1 || h.getDataIndex() == dataIndex || h.getDataIndex() == -1) {
                    own.add(h);
                }
            }
            renderer.drawHighlighted(c, own.toArray(new Highlight[0]));
        }
    }
}
