/*
 * A combined chart renderer that draws only values, through two fixed sub-renderers, DefaultColors
 * and ActionMarkerC. In drawValues it asks the SuperGraphAxisManager, for each of the first
 * visibleCount positions, which sub-renderer and which data set to draw. createRenderers,
 * drawData, drawExtras and drawHighlighted are empty overrides, so those base steps do nothing
 * here. applyStyle sets the paints' colors, text style and shadow; setVisibleCount must be called
 * with a positive count before anything is drawn.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.core.content.res.ResourcesCompat;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.renderer.CombinedOrderedRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;

import java.util.ArrayList;

import textstyle.ChartAttrIds;

import app.util2.DeviceUtils;

final class SupergraphRenderer extends CombinedChartRenderer {

    /**
     * Order matters: the data set index returned by dataMapper is used as a position in this list,
     * so 0 is DefaultColors and 1 is ActionMarkerC.
     */
    private final ArrayList renderers = new ArrayList();
    private final SuperGraphAxisManager dataMapper;

    private final Paint strokePaint;
    private final Paint textPaint;
    private final Paint shadowPaint;

    private int visibleCount = 0;

    SupergraphRenderer(final SuperChart linechart,
                       final SuperGraphAxisManager dataMapper) {
        super(linechart, linechart.getAnimator(), linechart.getViewPortHandler());

        renderers.add(new DefaultColors(linechart,
                linechart.getAnimator(),
                linechart.getViewPortHandler(),
                dataMapper
        ));

        renderers.add(new ActionMarkerC(linechart,
                linechart.getAnimator(),
                linechart.getViewPortHandler()
        ));

        // Hands the fixed list to the base class in place of building its own renderers.
        setSubRenderers(renderers);

        this.dataMapper = dataMapper;

        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(DeviceUtils.dpToPx(1, linechart.getContext()));
        this.strokePaint.setColor(Color.WHITE);

        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setSubpixelText(true);

        this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @SuppressWarnings("ResourceType")
    void applyStyle(final Context context,
                    final int strokeColor,
                    final int shadowRadius,
                    final int valueTextAppearance,
                    final int textColor) {
        // Text size, font and color are applied only when a text appearance is given; otherwise
        // textPaint keeps its defaults.
        if (valueTextAppearance != 0) {
            TypedArray a = context.obtainStyledAttributes(
                    valueTextAppearance, ChartAttrIds.textAppearance);
            int textSize = a.getDimensionPixelSize(ChartAttrIds.textSize, -1);
            int fontFamilyId = a.getResourceId(ChartAttrIds.fontFamily, -1);
            // Falls back to the second font attribute when the first has no resource.
            if (fontFamilyId == -1) {
                fontFamilyId = a.getResourceId(ChartAttrIds.fontFamilyFallback, -1);
            }
            // The TypedArray is recycled once its values are read.
            a.recycle();
            this.textPaint.setTextSize(textSize);
            if (fontFamilyId != -1) {
                this.textPaint.setTypeface(ResourcesCompat.getFont(context, fontFamilyId));
            }
            this.textPaint.setColor(textColor);
        }

        this.strokePaint.setColor(strokeColor);

        this.shadowPaint.setColor(strokeColor);
        // The shadow is shifted 4px down and is black with alpha 0x1A of 0xFF, under the stroke
        // color.
        this.shadowPaint.setShadowLayer(shadowRadius, 0, 4, 0x1A000000);
    }

    void setVisibleCount(final int count) {
        this.visibleCount = count;
    }

    @Override
    public void drawValues(Canvas c) {
        for (int i = 0; i < visibleCount; i++) {
            int dataSetIndex = dataMapper.getDataSetIndex(i);
            // -1 means no data set is mapped at this position, so it is skipped.
            if (dataSetIndex == -1) {
                continue;
            }
            // Only CombinedOrderedRenderer sub-renderers can draw a single data set by index;
            // other types are passed over.
            DataRenderer dataRenderer = (DataRenderer) renderers.get(dataSetIndex);
            if (dataRenderer instanceof CombinedOrderedRenderer) {
                int index = dataMapper.getEntryIndex(i);
                if (index != -1) {
                    ((CombinedOrderedRenderer) dataRenderer).drawDataSet(c, index);
                }
            }
        }
    }

    /**
     * Left empty so the base class cannot replace the fixed renderer list.
     */
    @Override
    public void createRenderers() {
    }

    @Override
    public void initBuffers() {
        for (int i = 0; i < renderers.size(); i++) {
            DataRenderer dataRenderer = (DataRenderer) renderers.get(i);
            dataRenderer.initBuffers();
        }
    }

    @Override
    public void drawData(Canvas c) {
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
    }
}
