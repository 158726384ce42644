/*
 * Scales the span count of a RecyclerView's GridLayoutManager with the display's aspect ratio in
 * wide layouts and returns to baseSpanCount in narrow ones. Each span change also removes all item
 * decorations and invalidates decoration layout. layoutState skips repeated requests for the
 * current layout.
 */
package app.permission2;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DeviceUtils;

public class RecyclerGridOrientation extends ConfigurationHandler {

    private final RecyclerView recyclerView;
    private final int baseSpanCount;

    // 1 = narrow layout, 2 = wide layout
    private int layoutState = 1;

    public RecyclerGridOrientation(RecyclerView recyclerView) {
        // Defaults to one column in the narrow layout.
        this(recyclerView, 1);
    }

    public RecyclerGridOrientation(RecyclerView recyclerView, int baseSpanCount) {
        this.recyclerView = recyclerView;
        this.baseSpanCount = baseSpanCount;
    }

    @Override
    public void applyWideLayout(boolean isAnimated) {
        if (layoutState == 2) return;
        layoutState = 2;

        DisplayMetrics displayMetrics = recyclerView.getResources().getDisplayMetrics();
        // Multiplying by 1f makes the division floating point before rounding. Example:
        // baseSpanCount 2 on a 2400 by 1080 display gives 2 * 2.22 = 4.44, rounded to 4.
        setSpanCount(Math.round(baseSpanCount * displayMetrics.widthPixels * 1f / displayMetrics.heightPixels));
    }

    @Override
    public void applyNarrowLayout(boolean isAnimated) {
        // Because layoutState starts at 1, the span count set elsewhere is kept until a wide
        // layout has been applied.
        if (layoutState == 1) return;
        layoutState = 1;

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
                if (DeviceUtils.isWideScreen(configuration)) {
                    applyWideLayout(isAnimated);
                } else {
                    applyNarrowLayout(isAnimated);
                }
            }
        } else {
            if (configuration.orientation == 2) {
                applyWideLayout(isAnimated);
            } else {
                applyNarrowLayout(isAnimated);
            }
        }
    }

    protected void setSpanCount(int spanCount) {
        var layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
        }
        // Removing from the last index down keeps the remaining indices valid while the list
        // shrinks; every decoration is removed, wherever it was added.
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            recyclerView.removeItemDecorationAt(i);
        }
        recyclerView.invalidateItemDecorations();
    }
}
