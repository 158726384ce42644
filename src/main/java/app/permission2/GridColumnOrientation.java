/*
 * Adjusts the span count of a RecyclerView's GridLayoutManager on configuration changes.
 * applyConfiguration records whether DeviceUtils.isWideScreen holds when it picks the wide layout.
 * applyWideLayout combines that flag with whether the list spans the whole display width to pick a
 * multiple of baseSpanCount, while the narrow layout restores baseSpanCount. It keeps no layout
 * state, so every call sets the span count again.
 */
package app.permission2;

import android.content.res.Configuration;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DeviceUtils;

public class GridColumnOrientation extends ConfigurationHandler {

    private final RecyclerView recyclerView;
    private final int baseSpanCount;
    /**
     * Written by applyConfiguration whenever it consults DeviceUtils.isWideScreen; paths that go
     * straight to narrow leave it unchanged.
     */
    private boolean isWideScreen;

    public GridColumnOrientation(RecyclerView recyclerView, int baseSpanCount) {
        this.recyclerView = recyclerView;
        this.baseSpanCount = baseSpanCount;
    }

    @Override
    public void applyWideLayout(boolean isAnimated) {
        int spanCount;
        int recyclerWidth = recyclerView.getWidth();

        // A width of 0, before the list is laid out, counts as full width, as does a width equal
        // to the display's widthPixels.
        boolean isFullWidth = (recyclerWidth == recyclerView.getResources().getDisplayMetrics().widthPixels)
                || (recyclerWidth == 0);

        spanCount = computeSpanCount(isFullWidth, isWideScreen);

        setSpanCount(spanCount);
    }

    @Override
    public void applyNarrowLayout(boolean isAnimated) {
        setSpanCount(baseSpanCount);
    }

    @Override
    protected void applyConfiguration(Configuration configuration,
                                      boolean usePeekRatioCheck,
                                      boolean isAnimated) {
        if (usePeekRatioCheck) {
            if (configuration.orientation == 1) {
                applyNarrowLayout(isAnimated);
            } else {
                // The assignment inside the condition stores the result before applyWideLayout
                // reads it.
                if (isWideScreen = DeviceUtils.isWideScreen(configuration)) {
                    applyWideLayout(isAnimated);
                } else {
                    applyNarrowLayout(isAnimated);
                }
            }
        } else {
            if (configuration.orientation == 2) {
                isWideScreen = DeviceUtils.isWideScreen(configuration);
                applyWideLayout(isAnimated);
            } else {
                applyNarrowLayout(isAnimated);
            }
        }
    }

    protected void setSpanCount(int spanCount) {
        // Layout managers other than GridLayoutManager keep their span count, but decorations are
        // still invalidated.
        var layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
        }
        recyclerView.invalidateItemDecorations();
    }

    /**
     * Example with baseSpanCount 2: full width and not wide gives 6, wide gives 4 whether full
     * width or not, and neither gives 2.
     */
    protected int computeSpanCount(boolean isFullWidth, boolean isWideScreen) {
        if (isFullWidth) {
            if (isWideScreen) {
                return baseSpanCount * 2;
            } else {
                return baseSpanCount * 3;
            }
        } else {
            if (isWideScreen) {
                return baseSpanCount * 2;
            } else {
                return baseSpanCount;
            }
        }
    }
}
