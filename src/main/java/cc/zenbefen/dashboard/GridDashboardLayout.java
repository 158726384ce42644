/*
 * Dashboard layout that draws a grid behind its content by setting a grid drawable as the content
 * layout's background. Mode changes, padding, skipped rows, the active highlight and scroll
 * position are passed through to the drawable. The drawable is created in onInitChildViews, and
 * the other methods use it without a null check, so they rely on that step having run first.
 */
package cc.zenbefen.dashboard;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.material.color.MaterialColors;
import app.res3.ThemeAttrs;
import cc.zenbefen.model.additional.GridMode;

class GridDashboardLayout extends DashboardRefreshLayout {

    private GridDrawable gridDrawable;

    public GridDashboardLayout(Context context) {
        super(context);
    }

    public GridDashboardLayout(Context context, @NonNull GridMode mode) {
        super(context, mode);
    }

    @Override
    protected void updateGridMode(@NonNull GridMode mode) {
        super.updateGridMode(mode);

        gridDrawable.setGridMode(mode);

        // Padding comes from the grid mode for the current context, so the dot grid lines up with
        // the mode's layout margins.
        int hMargin = mode.getGridPaddingHorizontal(getContext());
        int vMargin = mode.getGridPaddingVertical(getContext());
        gridDrawable.setPadding(hMargin, vMargin);
    }

    @Override
    protected void updateEnabledState(int currentTabId) {
        super.updateEnabledState(currentTabId);
        gridDrawable.setScroll(currentTabId, currentTabId + scrollView.getMeasuredHeight());
    }

    @Override
    protected void onInitChildViews() {
        super.onInitChildViews();
        // Point and active colours are read from theme attributes on this view, so they follow the
        // current theme.
        gridDrawable = new GridDrawable(getContext(), gridMode);
        gridDrawable.setPointColor(MaterialColors.getColor(this, ThemeAttrs.gridPointColor));
        gridDrawable.setActiveColor(MaterialColors.getColor(this, ThemeAttrs.gridActiveColor));
        contentLayout.setBackground(gridDrawable);
    }

    @Override
    void setExtraPaddingTop(int px) {
        // The drawable is updated before the superclass applies the padding.
        gridDrawable.setExtraPaddingTop(px);
        super.setExtraPaddingTop(px);
    }

    @Override
    void setSkipFirstRowsCount(int skipFirstRowsCount) {
        super.setSkipFirstRowsCount(skipFirstRowsCount);
        gridDrawable.setSkipFirstRowsCount(skipFirstRowsCount);
    }

    public void disableActive() {
        gridDrawable.disableActive();
    }

    public void enableActive(int startColumn, int startRow, int rowSpan) {
        gridDrawable.enableActive(startColumn, startRow, rowSpan);
    }

    public void setFields(int[] fields) {
        // Clears the active highlight before applying new fields, so an old highlight never shows
        // over the new layout.
        gridDrawable.disableActive();
        gridDrawable.setFields(fields);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only on a real layout change, the visible window becomes scrollY to scrollY plus view
        // height: scrollY 300 and height 1200 give 300 to 1500.
        if (changed) {
            int scrollY = scrollView.getScrollY();
            gridDrawable.setScroll(scrollY, scrollY + b - t);
        }
    }
}
