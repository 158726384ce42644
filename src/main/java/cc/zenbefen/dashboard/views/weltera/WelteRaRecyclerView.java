/*
 * Shows widget tiles or groups in a vertical grid whose column count follows either the configured
 * column counts or, in landscape, spans computed from the widget's measured width. updateSpans
 * derives tileSpan and groupSpan, and refreshLayout picks the active one for the grid.
 * updateTileSize then turns the resulting column count into a tile width and a text size, stored
 * in a font size cache. That cache is handed to Validator children as they are attached and
 * cleared when they are removed. Setters for data, templates and modes push the same state to the
 * adapter and the span size lookup, then relayout; only WelteRaAdapter adapters and the internal
 * grid layout manager are accepted.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cc.zenbefen.dashboard.Dimens;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

import theming.FontLoader;
import theming.ThemeAware;
import app.util2.DeviceUtils;
import java.util.List;

public class WelteRaRecyclerView extends RecyclerView implements ThemeAware {

    /**
     * Configured column counts; they act as floors, since refreshLayout uses the larger of each
     * count and its computed span.
     */
    private int tileColumns = 1;
    private int groupColumns = 1;
    /**
     * Spans computed by updateSpans for landscape; -1 means none, which lets the configured column
     * count win in refreshLayout.
     */
    private int tileSpan = -1;
    private int groupSpan = -1;

    private GridLayoutManager gridLayoutManager;
    private SpacingDecoration spacingDecoration;
    private TilesSpanSizeLookup spanSizeLookup;

    /**
     * Whether the grid lays out groups, using group columns, or tiles, using tile columns.
     */
    private boolean onGroups;
    /**
     * Width of the last measure that triggered a relayout, so onMeasure recomputes only when the
     * width changes.
     */
    private int lastMeasuredWidth = 0;
    private String themeName;
    /**
     * Tile spacing in pixels from the theme; it is also subtracted once per gap when sizing tiles.
     */
    private int tilesOffset = 0;

    /**
     * Bounds for fitTextSize: starting size 12dp, grown in 1dp steps.
     */
    private int minTextSize;
    private int textSizeStep;
    private Paint textPaint;

    /**
     * Per-span text sizes and the current span, handed to Validator children.
     */
    private final FontSizeCache fontSizeCache = new FontSizeCache();

    public WelteRaRecyclerView(Context context) {
        super(context);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    public WelteRaRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    /**
     * @param slotCount available width in pixels
     * @param minSpan   minimum width of one element
     * @param spanCount column count to start counting from
     * @return calculated count of span
     */
    private static int computeSpanCount(int slotCount, int minSpan, final int spanCount) {
        // Adds one column at a time, starting above spanCount, until a column would be narrower
        // than minSpan, then steps back one if that last column is more than 15% too narrow.
        // Example: slotCount 1000, minSpan 300, spanCount 1 gives widths 500, 333, 250; 300/250 =
        // 1.2 exceeds 1.15, so 3 is returned, while minSpan 260 gives 1.04 and returns 4.
        int span;
        int count = spanCount;
        do {
            count++;
            span = slotCount / count;
        } while (span >= minSpan);

        float factor = minSpan * 1.0f / span;
        return factor > 1.15 ? count - 1 : count;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        Context context = getContext();

        setOverScrollMode(OVER_SCROLL_NEVER);
        setNestedScrollingEnabled(true);
        // Children and decorations may draw into the padding, so content scrolls under the padded
        // edges instead of being cut at them.
        setClipChildren(false);
        setClipToPadding(false);

        minTextSize = DeviceUtils.dpToPx(12f, context);
        textSizeStep = DeviceUtils.dpToPx(1f, context);

        // The initial count of 2 is replaced by refreshLayout once the columns are known.
        gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        spanSizeLookup = new TilesSpanSizeLookup();
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        setLayoutManager(gridLayoutManager);

        spacingDecoration = new SpacingDecoration();
        int spacing = context.getResources().getDimensionPixelSize(Dimens.welteRaPadding);
        spacingDecoration.setSpacing(spacing);
        // Padding and decoration spacing start equal; applyTheme later replaces both with the
        // theme's tile offset.
        this.setPadding(spacing, spacing, spacing, spacing);

        addItemDecoration(spacingDecoration);
        RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        // Disabling change animations makes changed items rebind in place rather than crossfade
        // between old and new views.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    private void updateSpans() {
        int widgetWidth = getMeasuredWidth();
        int widgetHeight = getMeasuredHeight();
        //zero is not valid for both width and height
        //width must be >= height, otherwise we are not in landscape mode
        if (widgetWidth == 0 || widgetHeight == 0 || widgetWidth < widgetHeight) {
            if (-1 != this.tileSpan) { //recalculate span only if it's another span
                tileSpan = -1;
                spanSizeLookup.setTileSpan(tileSpan);
            }
            if (-1 != this.groupSpan) { //recalculate span only if it's another span
                groupSpan = -1;
                spanSizeLookup.setGroupSpan(groupSpan);
            }
            return;
        }

        Resources resources = this.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        int orientation = resources.getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int maxTileSpan;
            int maxGroupSpan;

            // Tablets take the display width split into columns*5/2 parts as the column width
            // limit (integer math: 1 column gives 2 parts, 2 give 5). Phones take the display
            // height, the short side in landscape, split by the column count.
            if (DeviceUtils.isTablet(getContext())) {
                int horPadding = (getPaddingStart() + getPaddingEnd());
                int width = metrics.widthPixels - horPadding;
                maxTileSpan = width / (tileColumns * 5 / 2);
                maxGroupSpan = width / (groupColumns * 5 / 2);
            } else {
                int horPadding = (getPaddingStart() + getPaddingEnd());
                int width = metrics.heightPixels - horPadding;
                maxTileSpan = width / tileColumns;
                maxGroupSpan = width / groupColumns;
            }

            int horPadding = (getPaddingStart() + getPaddingEnd());
            int width = widgetWidth - horPadding;
            // Each span is the count at which a column of the inner width first gets narrower than
            // the limit derived above, as traced in computeSpanCount; it is never less than the
            // configured column count.
            int tileSpan = computeSpanCount(width, maxTileSpan, tileColumns);
            int groupSpan = computeSpanCount(width, maxGroupSpan, groupColumns);

            if (tileSpan != this.tileSpan) { //recalculate span only if it's another span
                this.tileSpan = tileSpan;
                spanSizeLookup.setTileSpan(tileSpan);
            }

            if (groupSpan != this.groupSpan) { //recalculate span only if it's another span
                this.groupSpan = groupSpan;
                spanSizeLookup.setGroupSpan(groupSpan);
            }
        } else {
            // Wider widget but portrait configuration: spans are reset and the lookup is told even
            // when they were already -1.
            this.tileSpan = -1;
            spanSizeLookup.setTileSpan(tileSpan);
            this.groupSpan = -1;
            spanSizeLookup.setGroupSpan(groupSpan);
        }
    }

    private int fitTextSize(Paint paint, float maxWidth) {
        // Grows the text size from minTextSize by textSizeStep until the six-digit sample is at
        // least maxWidth wide, and returns that first size; if the sample already reaches the
        // width at the minimum, the minimum is returned. The paint keeps the last size set.
        int textSize = minTextSize;
        paint.setTextSize(textSize);
        float width = paint.measureText("100000");

        while (width < maxWidth) {
            textSize += textSizeStep;
            paint.setTextSize(textSize);
            width = paint.measureText("100000");
        }

        return textSize;
    }

    private void updateTileSize(int span) {
        int maxSpan = Math.max(
                Math.max(groupSpan, tileSpan),
                Math.max(tileColumns, groupColumns)
        );

        // tilesCount is how many tiles are assumed across the width for sizing text, not the
        // grid's column count.
        int tilesCount = maxSpan;

        // One column gives 2 tiles, or 3 when wider than tall. More columns give twice as many
        // when wider than tall, else 1.5 times rounded down, so 3 columns give 4.
        if (maxSpan == 1) {
            tilesCount = 2;
            //landscape
            if (getMeasuredWidth() > getMeasuredHeight()) {
                tilesCount = 3;
            }
        } else if (getMeasuredWidth() > getMeasuredHeight()) {
            tilesCount = 2 * maxSpan;
        } else {
            tilesCount = maxSpan * 3 / 2;
        }

        // Inner width minus one tilesOffset per gap, both edges included, split evenly; e.g. width
        // 1080, padding 8 per side, offset 8 and 4 tiles give (1080 - 16 - 40) / 4 = 256 pixels.
        int tileSize = getMeasuredWidth() - getPaddingStart() - getPaddingEnd() - ((tilesCount + 1) * tilesOffset);
        tileSize /= tilesCount;

        int textSize = fitTextSize(textPaint, tileSize);

        // The fitted size is stored under the given span in the cache shared with Validator
        // children.
        fontSizeCache.put(span, textSize);
    }

    private void refreshLayout() {
        // Each side uses its computed span when present, else its configured count, since -1 loses
        // to any positive count.
        int columns = Math.max(groupSpan, groupColumns);
        int tileColumns = Math.max(tileSpan, this.tileColumns);
        if (onGroups) {
            gridLayoutManager.setSpanCount(columns);
        } else {
            gridLayoutManager.setSpanCount(tileColumns);
        }

        // The cache's current span is the larger of both sides, whichever side is shown.
        int span = Math.max(columns, tileColumns);
        fontSizeCache.setSpan(span);
        updateTileSize(span);

        // Forces item offsets to be recomputed for the new column count.
        invalidateItemDecorations();
    }

    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        // Only WelteRaAdapter is accepted; the span lookup gets the adapter before the
        // RecyclerView does, so it holds it when the new items are laid out.
        if (!(adapter instanceof WelteRaAdapter)) {
            throw new IllegalArgumentException("Wrong class of adapter");
        }
        spanSizeLookup.setAdapter((WelteRaAdapter) adapter);
        super.swapAdapter(adapter, removeAndRecycleExistingViews);

    }

    public boolean isOnGroups() {
        return onGroups;
    }

    public void updateGroup(Group group) {
        Adapter adapter = getAdapter();
        if (adapter instanceof WelteRaAdapter) {
            ((WelteRaAdapter) adapter).updateGroup(group);
        }
    }

    public void updateTile(Tile tile) {
        Adapter adapter = getAdapter();
        if (adapter instanceof WelteRaAdapter) {
            ((WelteRaAdapter) adapter).updateTile(tile);
        }
    }

    public void setWelteRa(WelteRa welteRaData) {
        // Spans are recomputed only when a column count changes; otherwise the previous tileSpan
        // and groupSpan are passed on.
        if (tileColumns != welteRaData.getTileColumns()
                || groupColumns != welteRaData.getGroupColumns()) {
            tileColumns = welteRaData.getTileColumns();
            groupColumns = welteRaData.getGroupColumns();
            updateSpans();
        }
        Adapter adapter = getAdapter();
        if (adapter instanceof WelteRaAdapter) {
            ((WelteRaAdapter) adapter).setWelteRa(welteRaData);
        }
        spanSizeLookup.setWelteRa(welteRaData, tileSpan, groupSpan);
        refreshLayout();
    }

    public void setGroupTemplate(GroupTemplate groupTemplate,
                                 TextAlignment alignment,
                                 int groupColumns) {
        // Group mode fixes tile columns at 2 and recomputes spans and layout before the adapter
        // and lookup receive the template.
        tileColumns = 2;
        this.groupColumns = groupColumns;
        onGroups = true;

        updateSpans();
        refreshLayout();

        Adapter adapter = getAdapter();
        if (adapter instanceof WelteRaAdapter) {
            ((WelteRaAdapter) adapter).setGroupTemplate(groupTemplate, alignment, groupColumns);
        }
        spanSizeLookup.setGroupTemplate(groupColumns);
    }

    public void setGroupTemplateWithGroups(GroupTemplate groupTemplate, List<Group> groups,
                                           TextAlignment alignment,
                                           int groupColumns) {
        tileColumns = 2;
        this.groupColumns = groupColumns;
        onGroups = true;

        updateSpans();
        refreshLayout();

        Adapter adapter = getAdapter();
        if (adapter instanceof WelteRaAdapter) {
            ((WelteRaAdapter) adapter).setGroupTemplateWithGroups(groupTemplate, groups, alignment, groupColumns);
        }
        spanSizeLookup.setGroupTemplateWithGroups(groupColumns);
    }

    public void setTileTemplate(TileTemplate tileTemplate, List<Tile> tiles,
                                TextAlignment alignment, int tileColumns) {
        // Tile mode resets group columns to 1 and relayouts with the spans from the last
        // updateSpans call.
        this.tileColumns = tileColumns;
        this.groupColumns = 1;
        onGroups = false;

        refreshLayout();

        Adapter adapter = getAdapter();
        if (adapter instanceof WelteRaAdapter) {
            ((WelteRaAdapter) adapter).setTileTemplate(tileTemplate, tiles, alignment, tileColumns);
        }
        spanSizeLookup.setTileTemplate(tileColumns);
    }

    @Override
    public void addView(View child) {
        // Every add path hands the shared font size cache to Validator children, and the remove
        // paths set it back to null.
        if (child instanceof Validator) {
            ((Validator) child).setTilesFontSizeCache(fontSizeCache);
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (child instanceof Validator) {
            ((Validator) child).setTilesFontSizeCache(fontSizeCache);
        }
        super.addView(child, index);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof Validator) {
            ((Validator) child).setTilesFontSizeCache(fontSizeCache);
        }
        return super.addViewInLayout(child, index, params);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        if (appTheme.isSame(themeName)) {
            return;
        }

        themeName = appTheme.getName();

        Context context = getContext();

        WelteRaStyle style = appTheme.widget.welteRa;

        tilesOffset = DeviceUtils.dpToPx(style.getTilesOffset(), context);
        // The offset is kept at least min(2, density) pixels after truncation, e.g. density 1.5
        // gives 1 and density 3 gives 2.
        int minOffset = (int) Math.min(2f, getResources().getDisplayMetrics().density);
        if (tilesOffset < minOffset) {
            tilesOffset = minOffset;
        }

        // The padding equals the decoration spacing, the same offset counted per gap in
        // updateTileSize.
        spacingDecoration.setSpacing(tilesOffset);
        setPadding(tilesOffset, tilesOffset, tilesOffset, tilesOffset);

        TextStyle textStyle = appTheme.getTextStyle(style.getTileTitleTextStyle());
        textPaint.setTextSize(DeviceUtils.spToPx(textStyle.getSize(), context));
        Typeface typeface = FontLoader.getInstance().load(context, textStyle.getFont(appTheme));
        textPaint.setTypeface(typeface);

        textStyle = appTheme.getTextStyle(style.getTileOfflineTextStyle());
        textPaint.setTextSize(DeviceUtils.spToPx(textStyle.getSize(), context));
        typeface = FontLoader.getInstance().load(context, textStyle.getFont(appTheme));
        textPaint.setTypeface(typeface);

        textStyle = appTheme.getTextStyle(style.getTileValueTextStyle());
        // textPaint is replaced by the value text style's paint with the default typeface;
        // fitTextSize measures with this paint.
        textPaint = textStyle.createPaint(context, appTheme);
        textPaint.setTypeface(FontLoader.getInstance().loadDefault(context));
        fontSizeCache.setValueTextSize(DeviceUtils.dpToPx(textStyle.getSize(), context));

        // Tile sizing needs a measured width; before the first measure, onMeasure does the
        // relayout.
        if (getMeasuredWidth() > 0) {
            refreshLayout();
        }
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        // Only a nonzero width that differs from the last handled one triggers span, layout and
        // tile size updates.
        if (w != 0 && lastMeasuredWidth != w) {
            lastMeasuredWidth = w;
            updateSpans();
            refreshLayout();
            updateTileSize(fontSizeCache.getSpan());
        }
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);

        if (view instanceof Validator) {
            ((Validator) view).setTilesFontSizeCache(null);
        }
    }

    @Override
    public void removeViewInLayout(View view) {
        super.removeViewInLayout(view);
        if (view instanceof Validator) {
            ((Validator) view).setTilesFontSizeCache(null);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (!(adapter instanceof WelteRaAdapter)) {
            throw new IllegalArgumentException("Wrong class of adapter");
        }
        spanSizeLookup.setAdapter((WelteRaAdapter) adapter);
        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // Any manager other than the internal grid is ignored, which keeps the span size lookup in
        // use; init sets the grid through this method.
        if (layout != gridLayoutManager) {
            return;
        }
        super.setLayoutManager(layout);
    }

    public void setOnGroups(boolean onGroups) {
        // The mode is passed to the adapter and the span lookup, then refreshLayout picks group or
        // tile columns.
        this.onGroups = onGroups;
        Adapter adapter = getAdapter();
        if (adapter instanceof WelteRaAdapter) {
            ((WelteRaAdapter) adapter).setOnGroups(onGroups);
        }
        spanSizeLookup.setOnGroups(onGroups);
        refreshLayout();
    }

    public void setTemplatesOn(boolean enabled) {
        Adapter adapter = getAdapter();
        if (adapter instanceof WelteRaAdapter) {
            ((WelteRaAdapter) adapter).setTemplatesOn(enabled);
        }
        spanSizeLookup.setTemplatesOn(enabled);
        refreshLayout();
    }


    @Override
    public void addView(View child, int width, int height) {
        if (child instanceof Validator) {
            ((Validator) child).setTilesFontSizeCache(fontSizeCache);
        }
        super.addView(child, width, height);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        if (child instanceof Validator) {
            ((Validator) child).setTilesFontSizeCache(fontSizeCache);
        }
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (child instanceof Validator) {
            ((Validator) child).setTilesFontSizeCache(fontSizeCache);
        }
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        if (child instanceof Validator) {
            ((Validator) child).setTilesFontSizeCache(fontSizeCache);
        }
    }

}
