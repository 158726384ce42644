/*
 * Arranges child views on a grid whose column count comes from the grid mode. onMeasure divides
 * the padded width by the columns to get a cell width (widthStep), asks the grid mode for a cell
 * height (heightStep), and sizes each child to its cell span; onLayout then places children with
 * cellLeft and cellTop. Each added child is also recorded in a WidgetLayout model as a spacer,
 * resizer or widget placement keyed by child index, so adds, removes and updates keep the model
 * and the child list in step. In fit-text mode, wrap-height children keep their natural height and
 * Spacer2 rows share out the leftover height. One text size per font family is found by shrinking
 * a hidden measuring TextView until it fits, cached, and pushed to AutoSizeTextView descendants.
 */
package cc.zenbefen.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.WindowInsetsCompat;

import org.apache.commons.lang3.ArrayUtils;
import cc.zenbefen.model.additional.GridMode;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.WrapHeightWidget;
import app.grid.FontScale;
import app.grid.GridCell;
import app.grid.Placement;
import app.grid.ScaleCache;
import app.grid.ScaleResolver;
import app.grid.WidgetLayout;
import logging.LogUtils;
import app.res3.DimenIds;
import app.util2.DeviceUtils;

import java.util.Arrays;
import java.util.stream.Collectors;

import java.util.List;

public class WidgetGridLayout extends ComponentViewGroup {

    /**
     * Computed text sizes keyed by font family, target height and width; setGridMode clears it.
     */
    private final ScaleCache fontSizeCache = new ScaleCache();

    /**
     * Supplies the FontScale that applyFontSizes sets on AutoSizeTextView children, chosen by grid
     * mode and the view's wrap-height flag.
     */
    protected ScaleResolver layoutHelper;

    /**
     * Current text size per font family id; applyFontSizes reads it and computeFontSize writes it.
     */
    private final SparseArray<Float> fontSizes = new SparseArray<>();
    /**
     * Typeface per font family id, taken from the first view that reports the family or loaded
     * from resources in computeFontSize.
     */
    private final SparseArray<Typeface> fontTypefaces = new SparseArray<>();
    /**
     * Sums of left plus right and top plus bottom padding, set together with the four
     * layoutPadding fields by setPadding and setPaddingRelative.
     */
    private int horizontalPadding;
    private int verticalPadding;
    /**
     * Padding values returned by the getPadding overrides below; setPadding stores them here and
     * not in View's own padding.
     */
    private int layoutPaddingLeft;
    private int layoutPaddingTop;
    private int layoutPaddingBottom;
    private int layoutPaddingRight;

    /**
     * extraPaddingLeft centres the grid by taking half of the width that whole columns leave over;
     * the top, bottom, navigation-bar and IME values come from setters and are subtracted from the
     * usable height.
     */
    private int extraPaddingLeft;
    private int extraPaddingTop;
    private int extraPaddingBottom;
    private int extraPaddingNavigationBar;
    private int extraPaddingImeAnimation;
    /**
     * Pixels left below the last full grid row, worked out in onMeasure and onLayout and added to
     * the content height.
     */
    private int extraPaddingVertical;

    /**
     * Resizer cells are rows whose height comes from the child's own measurement.
     */
    private static boolean isSingleRow(GridCell cell) {
        return cell instanceof GridCell.Resizer;
    }

    private static GridCell.Resizer toSingleRow(GridCell cell) {
        return (GridCell.Resizer) cell;
    }

    private static boolean isGroupRow(GridCell cell) {
        return cell instanceof GridCell.Block;
    }

    /**
     * The Spacer2 checks here and below all match the same cell type; each is wrapped by a static
     * method that stream filters use as a method reference.
     */
    private static boolean isPlainRow(GridCell cell) {
        return cell instanceof GridCell.Spacer2;
    }

    private static boolean isPlainRowAltOne(GridCell cell) {
        return cell instanceof GridCell.Spacer2;
    }

    private static boolean isPlainRowAltTwo(GridCell cell) {
        return cell instanceof GridCell.Spacer2;
    }

    /**
     * Distinct non-zero font family ids seen on AutoSizeTextView children; applyFontSizeToAll
     * recomputes a size for each one.
     */
    private int[] fontFamilyIds = new int[0];
    private int textReserveHeight;
    /**
     * Width that widthStep and heightStep were last computed for. Setting it to 0 makes the next
     * onMeasure take the full recompute path.
     */
    private int measuredWidthCache = 0;
    /**
     * Pixel height of one grid row. It stays 0 until the first measure with a positive width, and
     * every use that divides by it checks for 0 first.
     */
    private int heightStep = 0;
    /**
     * Height in pixels that text sizes are fitted into, derived from heightStep in onMeasure.
     */
    private int fontTextSize = 0;

    private GridMode gridMode = GridMode.COLUMNS_24;
    /**
     * Fixed number of grid rows for the content height; -1 means the height comes from the layout
     * model.
     */
    private int rows = -1;

    private int widthStep;
    /**
     * Number of whole grid rows that fit the measured height, or the column count when none fit.
     */
    private int visibleRows = 0;

    private final WidgetLayout layoutModel = new WidgetLayout();

    /**
     * Main-looper handler that replays a layout request (message 1) outside the current layout
     * pass.
     */
    private Handler resizeHandler;

    /**
     * Height of the measuring TextView with no padding, measured once in initialize.
     */
    private int calcTextHeight;
    private int textPadding;

    /**
     * Turns on wrap-height handling: resizer rows keep natural height and spacer rows are scaled
     * in onLayout.
     */
    private boolean fitTextSize = false;

    /**
     * Grid rows hidden at the top; cellTop and the content height both subtract them.
     */
    private int skipFirstRowsCount = 0;
    private int minTextSize;

    /**
     * View that setupView already prepared, so the next addView of that same view skips a second
     * font pass.
     */
    private View pendingView = null;
    private boolean disallowIntercept = false;
    /**
     * Pixels subtracted from the free height before spacer rows are scaled in onLayout.
     */
    private int totalScrollRange = 0;
    private int minimumMeasuredHeight = 0;

    /**
     * Implemented by text views that take their maximum text size and font scale from this layout.
     */
    public interface AutoSizeTextView {

        FontScale getFontSizeFactorHelper();

        void setFontSizeFactorHelper(FontScale layoutHelper);

        boolean isWrapHeight();

        int getFontFamilyId();

        Typeface getFontTypeface();

        void setTextSizeMax(float textSize);
    }

    public WidgetGridLayout(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * XML-inflated children get grid params whose type is NOT_SUPPORTED and id is 0.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Registers the child in the layout model under the given child index. The model later maps
     * cells back to views with getChildAt. SPACER types become spacer specs, wrap-height params
     * become resizer specs and all others plain widget specs.
     */
    private void addItem(LayoutParams params, int index) {
        WidgetType type = LayoutParams.getType(params);
        if (type == WidgetType.SPACER) {
            layoutModel.addOrReplace(new Placement.SpacerSpec(
                    params.getId(),
                    LayoutParams.getX(params), LayoutParams.getRowY(params),
                    LayoutParams.getWidth(params),
                    LayoutParams.getHeight(params),
                    index
            ));
        } else if (params.wrapHeight) {
            layoutModel.addOrReplace(new Placement.ResizerSpec(
                    params.getId(),
                    LayoutParams.getX(params), LayoutParams.getRowY(params),
                    LayoutParams.getWidth(params),
                    LayoutParams.getHeight(params),
                    index
            ));
        } else {
            layoutModel.addOrReplace(new Placement.WidgetSpec(
                    params.getId(),
                    LayoutParams.getX(params), LayoutParams.getRowY(params),
                    LayoutParams.getWidth(params),
                    LayoutParams.getHeight(params),
                    index
            ));
        }
    }

    /**
     * Uses |= rather than || so that every family is recomputed even after one has changed.
     * Returns true when at least one stored size changed.
     */
    private boolean applyFontSizeToAll(int h, int w) {
        boolean applied = false;
        for (int fontFamilyId : fontFamilyIds) {
            applied |= computeFontSize(fontFamilyId, h, w, false);
        }
        return applied;
    }

    /**
     * Forced variant: returns true whenever a size could be resolved, even if it equals the stored
     * one.
     */
    private boolean fitTextSizeNow(int fontFamilyId, int h, int w) {
        return computeFontSize(fontFamilyId, h, w, true);
    }

    /**
     * Walks direct children, and with recursive set the children of nested groups too, giving each
     * AutoSizeTextView its scale and, once known, its family's text size.
     */
    private void applyFontSizes(ViewGroup parent, boolean recursive, boolean forced) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof AutoSizeTextView) {
                AutoSizeTextView textView = (AutoSizeTextView) child;
                // A forced pass replaces any existing scale; otherwise only views without one get
                // a scale.
                if (forced || textView.getFontSizeFactorHelper() == null) {
                    textView.setFontSizeFactorHelper(layoutHelper.resolveScale(gridMode, textView.isWrapHeight()));
                }

                int fontFamilyId = textView.getFontFamilyId();
                if (fontFamilyId != 0) {
                    // A newly seen family is remembered with the view's typeface so later measures
                    // keep its size up to date.
                    if (!ArrayUtils.contains(fontFamilyIds, fontFamilyId)) {
                        fontFamilyIds = ArrayUtils.add(fontFamilyIds, fontFamilyId);
                        fontTypefaces.put(fontFamilyId, textView.getFontTypeface());
                    }
                    // With no stored size, ensureFontSize tries to compute one now; before the
                    // first measure it returns false and the view keeps its own size. The -1
                    // default and the f > 0 check keep unset sizes from being applied.
                    if (fontSizes.indexOfKey(fontFamilyId) >= 0 || ensureFontSize(fontFamilyId)) {
                        float f = fontSizes.get(fontFamilyId, -1f);
                        if (f > 0) {
                            textView.setTextSizeMax(f);
                        }
                    }
                }
            }

            if (recursive && child instanceof ViewGroup) {
                // Also apply to the children of nested groups, one level deep
                applyFontSizes((ViewGroup) child, false, forced);
            }
        }
    }

    /**
     * Test-visible wrappers; all three match Spacer2 cells.
     */
    public static boolean isPlainRowForTest(GridCell cell) {
        return isPlainRow(cell);
    }

    public static boolean isPlainRowForTestTwo(GridCell cell) {
        return isPlainRowAltOne(cell);
    }

    public static boolean isPlainRowForTestThree(GridCell cell) {
        return isPlainRowAltTwo(cell);
    }

    private TextView fontSizeCalcTextView;

    /**
     * Inflated lazily without a parent and reused for every size measurement. initialize calls it
     * first, so it exists before any font work.
     */
    private TextView getFontSizeCalcTextView() {
        if (fontSizeCalcTextView == null) {
            fontSizeCalcTextView =
                    (TextView) LayoutInflater.from(getContext()).inflate(LayoutIds.fontSizeCalcText, null);
        }
        return fontSizeCalcTextView;
    }

    /**
     * Static wrappers used as method references in the stream filters of onLayout and onMeasure.
     */
    public static GridCell.Resizer toResizer(GridCell cell) {
        return toSingleRow(cell);
    }

    public static boolean isSpacer(GridCell cell) {
        return isSpacerCell(cell);
    }

    public static boolean isBlock(GridCell cell) {
        return isGroupRow(cell);
    }

    public static boolean isPlainRowOrSingleTwo(GridCell cell) {
        return isPlainRowAltThree(cell);
    }

    public static boolean isResizer(GridCell cell) {
        return isSingleRow(cell);
    }

    private static boolean isPlainRowAltThree(GridCell cell) {
        return cell instanceof GridCell.Spacer2;
    }

    private static boolean isSpacerCell(GridCell cell) {
        return cell instanceof GridCell.Spacer2;
    }

    /**
     * Finds the largest pixel text size whose measured line fits h for one font family. It returns
     * whether callers should treat sizes as changed, and with isForced it also returns true when
     * the size is unchanged. Heights at or below minTextSize return false and store nothing.
     */
    private boolean computeFontSize(int fontFamilyId, int h, int width, boolean isForced) {
        if (h <= minTextSize) {
            return false;
        }

        // A cached size counts as a change only when it differs from the stored size.
        float untypedCachedValue = fontSizeCache.get(fontFamilyId, h, width);
        if (untypedCachedValue > 0) {
            if (Float.compare(untypedCachedValue, fontSizes.get(fontFamilyId, 0f)) != 0) {
                fontSizes.put(fontFamilyId, untypedCachedValue);
                return true;
            }
            return isForced;
        }

        // Typeface is looked up once per family; a missing font resource ends the computation with
        // no size stored.
        Typeface typeface = fontTypefaces.get(fontFamilyId);
        if (typeface == null) {
            try {
                typeface = ResourcesCompat.getFont(getContext(), fontFamilyId);
            } catch (Resources.NotFoundException e) {
                // if font is not found - log this and stop further computations
                LogUtils.logException("WidgetsLayout", "", e);
                return false;
            }
            fontTypefaces.put(fontFamilyId, typeface);
        }

        TextView fontSizeCalcTextView = getFontSizeCalcTextView();
        fontSizeCalcTextView.setTypeface(typeface);

        // Starts one pixel above h and steps down 1px per pass, measuring with an unspecified
        // spec. It stops at the first size whose height fits, or at minTextSize even if still too
        // tall. For example, with h = 40 the first try is 40, then 39, and so on.
        float testTextSize = h + 1;
        do {
            --testTextSize;
            fontSizeCalcTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, testTextSize);
            fontSizeCalcTextView.measure(0, 0);
        } while (fontSizeCalcTextView.getMeasuredHeight() > h && testTextSize > minTextSize);

        // An unchanged result is not written to the cache, and only a forced call reports it.
        if (fontSizes.indexOfKey(fontFamilyId) != -1 && Float.compare(testTextSize, fontSizes.get(fontFamilyId, 0f)) == 0) {
            return isForced;
        }

        fontSizes.put(fontFamilyId, testTextSize);
        fontSizeCache.put(fontFamilyId, h, width, testTextSize);
        return true;
    }

    /**
     * A requestLayout made during a layout pass is not acted on in that pass, so message 1 is
     * posted to run it afterwards. Removing pending messages first merges repeated requests into
     * one. Outside a layout pass with no children nothing is requested.
     */
    private void requestLayoutSafely() {
        if (isInLayout()) {
            resizeHandler.removeMessages(1);
            resizeHandler.sendEmptyMessage(1);
        } else if (getChildCount() > 0) {
            requestLayout();
        }
    }

    /**
     * Order matters: the measuring TextView is measured with zero padding to get the bare line
     * height, which onMeasure combines with textReserveHeight and textPadding to fit text into a
     * row.
     */
    private void initialize(Context context) {
        setClipChildren(false);
        Resources resources = context.getResources();

        TextView calcTextView = getFontSizeCalcTextView();
        calcTextView.setPadding(0, 0, 0, 0);
        calcTextView.measure(0, 0);
        calcTextHeight = calcTextView.getMeasuredHeight();

        textReserveHeight = resources.getDimensionPixelSize(DimenIds.fontSizeReserve);
        // Doubled because the vertical text padding applies at both top and bottom.
        textPadding = resources.getDimensionPixelOffset(DashboardDimens.textPaddingVertical) * 2;
        // Floor for fitted text sizes; computeFontSize never goes below it and skips heights at or
        // below it.
        minTextSize = DeviceUtils.dpToPxInt(12.0f, getContext());

        resizeHandler = new Handler(Looper.getMainLooper(), msg -> handleLayoutMessage(msg));
    }

    /**
     * Uses the last measured width and fitted text height; both are 0 before the first measure, so
     * this returns false until then.
     */
    private boolean ensureFontSize(int fontFamilyId) {
        int w = getMeasuredWidth();
        int h = fontTextSize;

        if (h > 0 && w > 0) {
            return fitTextSizeNow(fontFamilyId, h, w);
        }

        return false;
    }

    /**
     * Message 1 is the deferred request from requestLayoutSafely; other messages are left
     * unhandled.
     */
    private boolean handleLayoutMessage(Message msg) {
        if (msg.what == 1) {
            requestLayout();
            return true;
        }
        return false;
    }

    /**
     * The navigation bars' bottom inset becomes extra padding. When it equals the keyboard's
     * and is 52dp or more, the padding is left unchanged.
     */
    WindowInsetsCompat applyInsets(WindowInsetsCompat windowInsets) {
        int bottomNavigationHeight = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        int mandatoryBottomNavigationHeight = windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom;

        // With no keyboard and no navigation bar both bottoms are 0, so the padding is reset to 0.
        if (mandatoryBottomNavigationHeight == bottomNavigationHeight) {
            if (bottomNavigationHeight < DeviceUtils.dpToPxInt(52.0f, getContext())) {
                setExtraPaddingNavigationBar(bottomNavigationHeight);
            }
        } else {
            setExtraPaddingNavigationBar(bottomNavigationHeight);
        }

        // Children receive the insets with the navigation bars marked not visible.
        return new WindowInsetsCompat.Builder(windowInsets)
                .setVisible(WindowInsetsCompat.Type.navigationBars(), false)
                .build();
    }

    /**
     * Copies a widget's grid position and size into the child's params and relayouts it. In
     * fit-text mode a change of the widget's wrap-height flag is handled on its own: the model
     * spec is swapped and the method returns without copying position changes.
     */
    public void updateChildLayout(View view, Widget widget) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) params;

            if (fitTextSize && widget instanceof WrapHeightWidget) {
                boolean currentWrapHeightValue = ((WrapHeightWidget) widget).isWrapHeight();
                boolean previousWrapHeightValue = lp.wrapHeight;

                if (currentWrapHeightValue != previousWrapHeightValue) {
                    // Turning wrap on needs a new measure so onMeasure can take the natural
                    // height. Turning it off restores the fixed height (rows × heightStep) and
                    // relayouts at once through updateViewLayout, which also writes a widget spec
                    // because wrapHeight is now false.
                    if (currentWrapHeightValue) {
                        layoutModel.addOrReplace(new Placement.ResizerSpec(
                                lp.getId(),
                                LayoutParams.getX(lp), LayoutParams.getRowY(lp),
                                LayoutParams.getWidth(lp),
                                LayoutParams.getHeight(lp),
                                indexOfChild(view)
                        ));
                    } else {
                        layoutModel.addOrReplace(new Placement.WidgetSpec(
                                lp.getId(),
                                LayoutParams.getX(lp), LayoutParams.getRowY(lp),
                                LayoutParams.getWidth(lp),
                                LayoutParams.getHeight(lp),
                                indexOfChild(view)
                        ));
                    }

                    lp.wrapHeight = currentWrapHeightValue;
                    if (currentWrapHeightValue) {
                        requestLayout();
                    } else {
                        LayoutParams.setMeasuredHeight(lp, LayoutParams.getHeight(lp) * heightStep);
                        updateViewLayout(view, lp);
                    }
                    return;
                }
            }

            // Check if view was modified
            if (!lp.hasChanged(widget)) {
                return;
            }

            // Grid units; updateViewLayout turns them into pixel size and position and refreshes
            // the model entry.
            LayoutParams.setY(lp, widget.getY());
            LayoutParams.setX(lp, widget.getX());
            LayoutParams.setHeight(lp, widget.getHeight());
            LayoutParams.setWidth(lp, widget.getWidth());

            updateViewLayout(view, lp);
        }
    }

    /**
     * Non-forced recursive pass: views that already have a scale keep it, and only sizes are
     * applied.
     */
    void applyChildFonts(ViewGroup group) {
        applyFontSizes(group, true, false);
    }

    /**
     * Saving state is turned off for each child. A negative index means append, so the model index
     * is the child count before insertion. The model entry is written before the view is inserted.
     */
    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams layoutParams) {
        view.setSaveEnabled(false);
        if (pendingView != view) {
            setupView(view);
        }
        pendingView = null;
        addItem((LayoutParams) layoutParams, index < 0 ? getChildCount() : index);
        super.addView(view, index, layoutParams);
    }

    /**
     * Same bookkeeping as addView for views added during a layout pass.
     */
    @Override
    protected boolean addViewInLayout(View view, int index, ViewGroup.LayoutParams layoutParams, boolean preventRequestLayout) {
        view.setSaveEnabled(false);
        if (pendingView != view) {
            setupView(view);
        }
        pendingView = null;
        addItem((LayoutParams) layoutParams, index < 0 ? getChildCount() : index);
        return super.addViewInLayout(view, index, layoutParams, preventRequestLayout);
    }

    /**
     * Throws instead of returning false, so foreign params are rejected rather than converted by
     * generateLayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (layoutParams instanceof LayoutParams) {
            return true;
        }
        throw new IllegalArgumentException("Invalid LayoutParams supplied to " + this);
    }

    /**
     * -1 is MATCH_PARENT in both directions; grid position and size start at 0.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(-1, -1);
    }

    /**
     * Only the widget type and id are carried over from grid params; grid coordinates start at 0.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new LayoutParams(layoutParams);
    }

    int getExtraPaddingBottom() {
        return this.extraPaddingBottom;
    }

    int getExtraPaddingNavigationBar() {
        return this.extraPaddingNavigationBar;
    }

    int getExtraPaddingTop() {
        return this.extraPaddingTop;
    }

    public int getExtraPaddingVertical() {
        return this.extraPaddingVertical;
    }

    /**
     * Pixel offset where column 0 and row 0 start.
     */
    public int getFullPaddingLeft() {
        return layoutPaddingLeft + extraPaddingLeft;
    }

    public int getFullPaddingTop() {
        return layoutPaddingTop + extraPaddingTop;
    }

    public int getHeightStep() {
        return this.heightStep;
    }

    public int getLayoutPaddingBottom() {
        return layoutPaddingBottom;
    }

    public int getLayoutPaddingTop() {
        return layoutPaddingTop;
    }

    /**
     * Content height from the last measure, written in both height-mode branches of onMeasure.
     */
    public int getMinimumMeasuredHeight() {
        return minimumMeasuredHeight;
    }

    /**
     * The padding getters return the stored layout values. Start maps to left and end to right
     * whatever the layout direction.
     */
    @Override
    public int getPaddingBottom() {
        return layoutPaddingBottom;
    }

    @Override
    public int getPaddingEnd() {
        return layoutPaddingRight;
    }

    @Override
    public int getPaddingLeft() {
        return layoutPaddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return layoutPaddingRight;
    }

    @Override
    public int getPaddingStart() {
        return layoutPaddingLeft;
    }

    @Override
    public int getPaddingTop() {
        return layoutPaddingTop;
    }

    public int getRows() {
        return rows;
    }

    public int getSkipFirstRowsCount() {
        return skipFirstRowsCount;
    }

    public int getVisibleRows() {
        return visibleRows;
    }

    public int getWidthStep() {
        return this.widthStep;
    }

    /**
     * The same index serves as the spec's id and as its child index.
     */
    public void addSpacerItem(int index, int x, int y, int width, int height) {
        layoutModel.addOrReplace(new Placement.SpacerSpec(
                index, x, y, width, height, index
        ));
    }

    /**
     * Uses the pixel size stored in the params as the child dimension; a non-negative size gives
     * an exact spec from getChildMeasureSpec.
     */
    @Override // android.view.ViewGroup
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        child.measure(getChildMeasureSpec(parentWidthMeasureSpec, widthUsed, LayoutParams.getMeasuredWidth2(lp)), getChildMeasureSpec(parentHeightMeasureSpec, heightUsed, LayoutParams.getMeasuredHeight(lp)));
    }

    /**
     * Applies the same navigation-bar rule as applyInsets, then hands the platform insets on with
     * navigation bars marked not visible.
     */
    @Override // android.view.View
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        WindowInsetsCompat insets = WindowInsetsCompat.toWindowInsetsCompat(windowInsets);

        int bottomNavigationHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        int mandatoryBottomNavigationHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;

        if (mandatoryBottomNavigationHeight == bottomNavigationHeight) {
            if (bottomNavigationHeight < DeviceUtils.dpToPxInt(52.0f, getContext())) {
                setExtraPaddingNavigationBar(bottomNavigationHeight);
            }
        } else {
            setExtraPaddingNavigationBar(bottomNavigationHeight);
        }
        return new WindowInsetsCompat.Builder(insets)
                .setVisible(WindowInsetsCompat.Type.navigationBars(), false)
                .build().toWindowInsets();
    }

    /**
     * Drops a pending deferred layout so the handler does not request layout on a detached view.
     */
    @Override // android.view.ViewGroup, android.view.View
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resizeHandler.removeMessages(1);
    }

    @Override // android.view.ViewGroup
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Usable height inside all padding, which leaves the top offset and grid rows.
        int h = bottom - top - verticalPadding - extraPaddingTop - extraPaddingBottom - extraPaddingNavigationBar - extraPaddingImeAnimation;

        // Height left over below the last full grid row
        if (heightStep == 0) {
            extraPaddingVertical = 0;
        } else {
            extraPaddingVertical = h % heightStep;
        }

        // Cells built from the model for the current grid mode; fit-text layout stacks them top to
        // bottom.
        GridCell[] rows = layoutModel.buildRows(gridMode);

        if (fitTextSize && layoutModel.hasSpecialItems()) {

            // Grid-row total of cells passing ModelItemFilter; the free height is divided by it to
            // get pixels per row.
            int totalResizerOriginalHeight = Arrays.stream(rows)
                    .filter(new ModelItemFilter())
                    .mapToInt(GridCell::getHeight).sum();

            List<GridCell.Resizer> resizerList = Arrays.stream(rows)
                    .filter(WidgetGridLayout::isResizer)
                    .map(WidgetGridLayout::toResizer)
                    .collect(Collectors.toList());

            // Pixel height that does not stretch: Block rows at full step height plus the measured
            // natural height of attached resizer children, less the skipped rows.
            int requiredHeight = Arrays.stream(rows)
                            .filter(WidgetGridLayout::isBlock)
                            .mapToInt(GridCell::getHeight).sum() * heightStep;

            for (GridCell.Resizer resizer : resizerList) {
                View view = getChildAt(resizer.getIndex());

                if (view != null) {
                    requiredHeight += view.getMeasuredHeight(); // Process only those views that are attached to dashboard.
                }
            }

            requiredHeight -= skipFirstRowsCount * heightStep;

            final float scale;
            // Example: h = 1000, requiredHeight = 800, totalScrollRange = 0 and a filtered total
            // of 4 rows give scale = 50, so a Spacer2 of height 2 takes 100px. When content fills
            // h the scale is 0 and spacers collapse.
            if (requiredHeight < h) {
                float totalFreeHeight = h - requiredHeight - totalScrollRange;
                scale = Math.max(totalFreeHeight * 1.0F / totalResizerOriginalHeight, 0.0F);
            } else {
                scale = 0.0f;
            }

            // currentGridRow is the grid row just below the last placed cell and computedTop its
            // pixel bottom.
            int currentGridRow = 0;
            int computedTop = 0;

            for (GridCell row : rows) {

                if (row instanceof GridCell.Spacer2) {
                    int localTop;

                    // The first cell is placed from its grid row. Later cells go below computedTop
                    // plus one heightStep per grid row skipped, and overlapping rows (negative
                    // skip) sit directly below. Example: the previous cell ends at row 3 with
                    // computedTop 400, so a cell at row 5 gets 400 + 2 × heightStep.
                    if (currentGridRow == 0) {
                        localTop = cellTop(row.getRow());
                    } else {
                        int rowsToSkip = row.getRow() - currentGridRow;

                        if (rowsToSkip < 0) {
                            rowsToSkip = 0;
                        }

                        localTop = computedTop + rowsToSkip * heightStep;
                    }

                    computedTop = localTop + (int) (row.getHeight() * scale);
                    currentGridRow = row.getRow() + row.getHeight();
                } else if (row instanceof GridCell.Resizer) {

                    int localTop;
                    if (currentGridRow == 0) {
                        localTop = cellTop(row.getRow());
                    } else {
                        int rowsToSkip = row.getRow() - currentGridRow;
                        if (rowsToSkip < 0) {
                            rowsToSkip = 0;
                        }

                        localTop = computedTop + rowsToSkip * heightStep;
                    }

                    // An attached resizer keeps the natural height onMeasure stored in its params,
                    // with width from its column span; a detached one only advances by its scaled
                    // row height.
                    GridCell.Resizer resizerRow = (GridCell.Resizer) row;

                    int localHeightToAdd;
                    View view = getChildAt(resizerRow.getIndex());
                    if (view != null) {
                        LayoutParams lp = (LayoutParams) view.getLayoutParams();
                        LayoutParams.setMeasuredWidth(lp, row.getWidth() * widthStep);
                        int localLeft = cellLeft(row.getColumn());
                        view.layout(localLeft, localTop, LayoutParams.getMeasuredWidth2(lp) + localLeft, LayoutParams.getMeasuredHeight(lp) + localTop);
                        localHeightToAdd = LayoutParams.getMeasuredHeight(lp);
                    } else {
                        localHeightToAdd = (int) (row.getHeight() * scale);
                    }

                    computedTop = localTop + localHeightToAdd;
                    currentGridRow = row.getRow() + row.getHeight();

                } else if (row instanceof GridCell.Block) {

                    // Block widgets keep fixed spans of widthStep and heightStep and are placed by
                    // the same skip rule.
                    GridCell.Block groupRow = (GridCell.Block) row;

                    for (Placement placement : groupRow.getWidgets()) {

                        int localGroupTop;
                        if (currentGridRow == 0) {
                            localGroupTop = cellTop(placement.getRow());
                        } else {
                            int rowsToSkip = placement.getRow() - currentGridRow;
                            if (rowsToSkip < 0) {
                                rowsToSkip = 0;
                            }

                            localGroupTop = computedTop + rowsToSkip * heightStep;
                        }

                        int localGroupLeft = cellLeft(placement.getColumn());
                        View view = getChildAt(placement.getIndex());
                        if (view != null) {
                            LayoutParams lp = (LayoutParams) view.getLayoutParams();
                            LayoutParams.setMeasuredWidth(lp, placement.getWidth() * widthStep);
                            LayoutParams.setMeasuredHeight(lp, placement.getHeight() * heightStep);
                            view.layout(localGroupLeft, localGroupTop, LayoutParams.getMeasuredWidth2(lp) + localGroupLeft, LayoutParams.getMeasuredHeight(lp) + localGroupTop);
                        }
                    }
                }
            }

        } else {
            // Without fit-text each child sits directly at its grid cell with a fixed span size.
            for (int i = 0, count = getChildCount(); i < count; i++) {
                View child = getChildAt(i);
                if (child != null && child.getLayoutParams() instanceof LayoutParams) {
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    int y = cellTop(LayoutParams.getRowY(lp));
                    int x = cellLeft(LayoutParams.getX(lp));
                    LayoutParams.setMeasuredWidth(lp, LayoutParams.getWidth(lp) * widthStep);
                    LayoutParams.setMeasuredHeight(lp, LayoutParams.getHeight(lp) * heightStep);

                    child.layout(x, y, x + LayoutParams.getMeasuredWidth2(lp), y + LayoutParams.getMeasuredHeight(lp));
                }
            }
        }
    }

    /**
     * Width comes straight from the spec. Cell steps are recomputed only when the width changes;
     * otherwise only visible rows and font sizes are refreshed. Children are measured exactly,
     * except resizers in fit-text mode.
     */
    @Override // android.view.ViewGroup, android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int calcHeight;
        int calcWidth;
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int childrenInMeasuredHeight = 0;
        int childrenOriginalHeight = 0;
        boolean sizeChanged = false;
        // A non-positive or cached width reuses widthStep and heightStep. sizeChanged is true only
        // if some font size actually changed, which limits the font pass over children.
        if (w <= 0 || measuredWidthCache == w) {
            int i = heightStep;
            if (i > 0 && h > 0) {
                // Width is unchanged, only the rows that fit the height are recomputed
                calcHeight = h - verticalPadding - extraPaddingTop - extraPaddingBottom - extraPaddingNavigationBar - extraPaddingImeAnimation;
                this.visibleRows = calcHeight / i;
                if (this.visibleRows <= 0) {
                    // When the height fits no whole row, the column count is used as the row
                    // count.
                    this.visibleRows = gridMode.columns;
                    this.extraPaddingVertical = 0;
                } else {
                    this.extraPaddingVertical = calcHeight % i;
                }
                sizeChanged = applyFontSizeToAll(fontTextSize, w);
            }
        } else {
            // Example: w = 1080, horizontalPadding = 40 and 24 columns give calcWidth 1040,
            // widthStep 43 and 8px left over, so extraPaddingLeft = 4.
            calcWidth = w - horizontalPadding;
            int calcStepWidth = calcWidth / this.gridMode.columns;
            int calcHeightStep = this.gridMode.getGridCellHeight(calcStepWidth);
            // A zero height spec (for example from an unspecified parent) has no rows to count, so
            // the column count is used.
            if (h == 0) {
                this.visibleRows = this.gridMode.columns;
                this.extraPaddingVertical = 0;
            } else {
                int calcHeight2 = h - verticalPadding - extraPaddingTop - extraPaddingBottom - extraPaddingNavigationBar - extraPaddingImeAnimation;
                this.visibleRows = calcHeight2 / calcHeightStep;
                if (this.visibleRows <= 0) {
                    this.visibleRows = this.gridMode.columns;
                }
                this.extraPaddingVertical = calcHeight2 % calcHeightStep;
            }
            this.widthStep = calcStepWidth;
            this.heightStep = calcHeightStep;
            this.extraPaddingLeft = ((w - horizontalPadding) - (this.gridMode.columns * this.widthStep)) / 2;
            this.measuredWidthCache = w;
            // Text must fit one row's height once the measuring line height, reserve and padding
            // are accounted for.
            this.fontTextSize = gridMode.getMaxTextSizeInPixels(heightStep, calcTextHeight + textReserveHeight + textPadding);
            // A new width always counts as changed so every child gets its fonts reapplied,
            // whatever applyFontSizeToAll returns.
            sizeChanged = true;
            applyFontSizeToAll(this.fontTextSize, w);
        }

        // Every child is measured exactly to its grid span in pixels.
        if (!fitTextSize) {
            for (int childIndex = 0, count = getChildCount(); childIndex < count; childIndex++) {
                View child = getChildAt(childIndex);
                if (child != null && child.getLayoutParams() instanceof LayoutParams) {
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();

                    if (sizeChanged && (child instanceof ViewGroup)) {
                        applyFontSizes((ViewGroup) child, true, false);
                    }

                    LayoutParams.setMeasuredWidth(lp, LayoutParams.getWidth(lp) * widthStep);
                    LayoutParams.setMeasuredHeight(lp, LayoutParams.getHeight(lp) * heightStep);

                    child.measure(MeasureSpec.makeMeasureSpec(LayoutParams.getMeasuredWidth2(lp), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(LayoutParams.getMeasuredHeight(lp), MeasureSpec.EXACTLY));
                }
            }
        } else {
            // Block widgets get exact spans. Resizers are exact in width but unspecified in
            // height; their natural height is stored for onLayout, and their grid and pixel
            // heights are summed for the content height below.
            GridCell[] rows = layoutModel.buildRows(gridMode);
            childrenInMeasuredHeight = 0;
            childrenOriginalHeight = 0;

            for (GridCell row : rows) {
                if (row instanceof GridCell.Block) {
                    GridCell.Block groupRow = (GridCell.Block) row;

                    for (Placement spec : groupRow.getWidgets()) {
                        View view = getChildAt(spec.getIndex());
                        if (view != null) {

                            LayoutParams lp = (LayoutParams) view.getLayoutParams();
                            if (sizeChanged && (view instanceof ViewGroup)) {
                                applyFontSizes((ViewGroup) view, true, false);
                            }

                            LayoutParams.setMeasuredWidth(lp, LayoutParams.getWidth(lp) * widthStep);
                            LayoutParams.setMeasuredHeight(lp, LayoutParams.getHeight(lp) * heightStep);

                            view.measure(MeasureSpec.makeMeasureSpec(LayoutParams.getMeasuredWidth2(lp), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(LayoutParams.getMeasuredHeight(lp), MeasureSpec.EXACTLY));
                        }
                    }
                } else if (row instanceof GridCell.Resizer) {
                    GridCell.Resizer resizerRow = (GridCell.Resizer) row;

                    View view = getChildAt(resizerRow.getIndex());
                    if (view != null) {
                        LayoutParams lp = (LayoutParams) view.getLayoutParams();

                        if (sizeChanged && (view instanceof ViewGroup)) {
                            applyFontSizes((ViewGroup) view, true, false);
                        }

                        LayoutParams.setMeasuredWidth(lp, LayoutParams.getWidth(lp) * widthStep);

                        view.measure(MeasureSpec.makeMeasureSpec(LayoutParams.getMeasuredWidth2(lp), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.UNSPECIFIED));

                        LayoutParams.setMeasuredHeight(lp, view.getMeasuredHeight());

                        childrenOriginalHeight += LayoutParams.getHeight(lp);
                        childrenInMeasuredHeight += view.getMeasuredHeight();
                    }
                }
            }
        }

        // calcHeight becomes the number of grid rows the content needs beyond what resizers cover,
        // clamped to 0.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // UNSPECIFIED sets the height to the content height. EXACTLY keeps the spec size unless
        // the rows needed exceed the visible rows, in which case the content height is used.
        // Example: heightStep 50, 10 rows, no resizers or padding, extraPaddingVertical 20 gives
        // 520.
        if (heightMode != MeasureSpec.AT_MOST) {
            if (rows == -1) {
                if (!fitTextSize || !layoutModel.hasSpecialItems()) {
                    // In fit-text mode with special items, the Spacer2 cell heights are taken off
                    // the model height because spacers only fill leftover space.
                    calcHeight = layoutModel.computeHeight(gridMode) - skipFirstRowsCount;
                } else {
                    int totalOriginalResizerHeight = Arrays.stream(layoutModel.buildRows(gridMode))
                            .filter(WidgetGridLayout::isPlainRowForTest)
                            .mapToInt(GridCell::getHeight).sum();

                    calcHeight = layoutModel.computeHeight(gridMode) - totalOriginalResizerHeight;
                    calcHeight -= skipFirstRowsCount;
                }
            } else {
                calcHeight = rows - skipFirstRowsCount;

                if (fitTextSize && layoutModel.hasSpecialItems()) {
                    int combinedGroupHeightOriginal = Arrays.stream(layoutModel.buildRows(gridMode))
                            .filter(WidgetGridLayout::isPlainRowForTestTwo)
                            .mapToInt(GridCell::getHeight).sum();

                    calcHeight = calcHeight - combinedGroupHeightOriginal;
                }
            }

            calcHeight -= childrenOriginalHeight;
            calcHeight = Math.max(calcHeight, 0);
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                h = childrenInMeasuredHeight + calcHeight * heightStep + verticalPadding + extraPaddingTop + extraPaddingBottom + extraPaddingNavigationBar + extraPaddingVertical + extraPaddingImeAnimation;
            } else if (calcHeight > visibleRows) {
                h = childrenInMeasuredHeight + calcHeight * heightStep + verticalPadding + extraPaddingTop + extraPaddingBottom + extraPaddingNavigationBar + extraPaddingVertical + extraPaddingImeAnimation;
            }

            this.minimumMeasuredHeight = childrenInMeasuredHeight + calcHeight * heightStep + verticalPadding + extraPaddingTop + extraPaddingBottom + extraPaddingNavigationBar + extraPaddingVertical + extraPaddingImeAnimation;
        } else {
            // AT_MOST keeps the spec size and only records the minimum content height.
            if (rows == -1) {
                if (!fitTextSize || !layoutModel.hasSpecialItems()) {
                    calcHeight = layoutModel.computeHeight(gridMode) - skipFirstRowsCount;
                } else {
                    int totalOriginalResizerHeight = Arrays.stream(layoutModel.buildRows(gridMode))
                            .filter(WidgetGridLayout::isPlainRowForTestThree)
                            .mapToInt(GridCell::getHeight).sum();


                    calcHeight = layoutModel.computeHeight(gridMode) - totalOriginalResizerHeight;
                    calcHeight -= skipFirstRowsCount;
                }
            } else {
                calcHeight = rows - skipFirstRowsCount;

                if (fitTextSize && layoutModel.hasSpecialItems()) {
                    int combinedGroupHeightOriginal = Arrays.stream(layoutModel.buildRows(gridMode))
                            .filter(WidgetGridLayout::isPlainRowOrSingleTwo)
                            .mapToInt(GridCell::getHeight).sum();
                    calcHeight = calcHeight - combinedGroupHeightOriginal;
                }
            }
            calcHeight -= childrenOriginalHeight;

            calcHeight = Math.max(calcHeight, 0);

            this.minimumMeasuredHeight = childrenInMeasuredHeight + calcHeight * heightStep + verticalPadding + extraPaddingTop + extraPaddingBottom + extraPaddingNavigationBar + extraPaddingVertical + extraPaddingImeAnimation;
        }

        setMeasuredDimension(w, h);
    }

    /**
     * Clearing the width cache makes the next measure recompute steps and reapply fonts in
     * fit-text mode.
     */
    void enableFitText() {
        this.fitTextSize = true;
        this.measuredWidthCache = 0;
        requestLayoutSafely();
    }

    /**
     * Only feeds the model; no layout is requested here.
     */
    public void setWidgetList(List<Widget> list) {
        layoutModel.addWidgets(list, gridMode);
    }

    /**
     * An unchanged value is ignored; otherwise the full measure path is forced.
     */
    public void setRows(int rows) {
        if (this.rows == rows) {
            return;
        }
        this.rows = rows;
        this.measuredWidthCache = 0;
        requestLayout();
    }

    /**
     * The model is cleared along with the children so no stale index remains.
     */
    @Override
    public void removeAllViewsInLayout() {
        super.removeAllViewsInLayout();
        layoutModel.clearAll();
    }

    /**
     * The index is read before removal; afterwards indexOfChild would return -1.
     */
    @Override // android.view.ViewGroup
    public void removeView(View view) {
        int viewIndex = indexOfChild(view);
        layoutModel.removeAt(viewIndex);
        super.removeView(view);
    }

    /**
     * The index stays valid after super removes the child, so the model is updated second.
     */
    @Override // android.view.ViewGroup
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        layoutModel.removeAt(index);
    }

    /**
     * The flag is kept so isTouchDisallowed can report it.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        this.disallowIntercept = disallowIntercept;
    }

    /**
     * MATCH_PARENT params carrying the widget's type and id; grid position stays 0 until
     * updateChildLayout copies it.
     */
    protected ViewGroup.LayoutParams createLayoutParams(Widget widget) {
        return new LayoutParams(
                -1, -1,
                widget.getType(),
                widget.getId());
    }

    /**
     * Equal values return early; changed extra paddings clear the width cache so steps and visible
     * rows are recomputed.
     */
    void setExtraPaddingBottom(int bottom) {
        if (bottom == extraPaddingBottom) {
            return;
        }

        extraPaddingBottom = bottom;
        measuredWidthCache = 0;
        requestLayoutSafely();
    }

    /**
     * No equality check and no cache reset: each call requests layout, and onMeasure takes the
     * unchanged-width path.
     */
    void setExtraPaddingImeAnimation(int bottom) {
        extraPaddingImeAnimation = bottom;
        requestLayoutSafely();
    }

    void setExtraPaddingNavigationBar(int bottom) {
        if (extraPaddingNavigationBar == bottom) {
            return;
        }
        this.extraPaddingNavigationBar = bottom;
        this.measuredWidthCache = 0;
        requestLayoutSafely();
    }

    void setExtraPaddingTop(int top) {
        if (top == extraPaddingTop) {
            return;
        }

        extraPaddingTop = top;
        measuredWidthCache = 0;
        requestLayoutSafely();
    }

    /**
     * Text sizes depend on the grid mode's cell height, so cached and stored sizes are dropped;
     * the known font families are kept and recomputed on the next measure.
     */
    public void setGridMode(GridMode gridMode) {
        if (this.gridMode == gridMode) {
            return;
        }

        fontSizeCache.clear();
        fontSizes.clear();
        this.gridMode = gridMode;
        measuredWidthCache = 0;
        requestLayoutSafely();
    }

    /**
     * Stores the values for the getter overrides and for the step maths without calling super.
     */
    @Override // android.view.View
    public void setPadding(int left, int top, int right, int bottom) {
        this.layoutPaddingLeft = left;
        this.layoutPaddingRight = right;
        this.layoutPaddingTop = top;
        this.layoutPaddingBottom = bottom;
        this.horizontalPadding = left + right;

        this.verticalPadding = top + bottom;
        requestLayoutSafely();
    }

    @Override // android.view.View
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        this.layoutPaddingLeft = start;
        this.layoutPaddingRight = end;
        this.layoutPaddingTop = top;
        this.layoutPaddingBottom = bottom;
        this.horizontalPadding = start + end;

        this.verticalPadding = top + bottom;
        requestLayoutSafely();
    }

    /**
     * Changing the hidden row count moves every cellTop and the content height, so the full
     * measure runs again.
     */
    void setSkipFirstRowsCount(int skipFirstRowsCount) {
        if (this.skipFirstRowsCount == skipFirstRowsCount) {
            return;
        }

        this.skipFirstRowsCount = skipFirstRowsCount;
        measuredWidthCache = 0;

        requestLayoutSafely();
    }

    /**
     * Read by the next onLayout; no layout is requested here.
     */
    public void setTotalScrollRange(int totalHeight) {
        totalScrollRange = totalHeight;
    }

    /**
     * Forces new scales and sizes on all AutoSizeTextView descendants, then marks the view so
     * addView does not repeat this.
     */
    public void setupView(View view) {
        if (view instanceof ViewGroup) {
            applyFontSizes((ViewGroup) view, true, true);
        }

        pendingView = view;
    }

    /**
     * Example: padding 20, extraPaddingLeft 4, widthStep 43 and x = 2 give 20 + 4 + 86 = 110.
     */
    public int cellLeft(int x) {
        return layoutPaddingLeft + extraPaddingLeft + widthStep * x;
    }

    /**
     * Rows above the skipped count clamp to the top. With two rows skipped, rows 0, 1 and 2 all
     * map to the first visible row.
     */
    public int cellTop(int y) {
        return layoutPaddingTop + extraPaddingTop + heightStep * Math.max(0, y - skipFirstRowsCount);
    }

    /**
     * Lays the child out at once at its grid cell and span, then refreshes its model entry. In
     * fit-text mode a wrap-height child is stored as a resizer and layout is requested so its
     * natural height is measured.
     */
    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        super.updateViewLayout(view, params);
        if (params instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) params;
            LayoutParams.setMeasuredWidth(lp, LayoutParams.getWidth(lp) * widthStep);
            LayoutParams.setMeasuredHeight(lp, LayoutParams.getHeight(lp) * heightStep);

            int localTop = cellTop(LayoutParams.getRowY(lp));
            int localLeft = cellLeft(LayoutParams.getX(lp));
            view.layout(localLeft, localTop, localLeft + LayoutParams.getMeasuredWidth2(lp), localTop + LayoutParams.getMeasuredHeight(lp));

            if (lp.wrapHeight && fitTextSize) {
                layoutModel.addOrReplace(new Placement.ResizerSpec(
                        lp.getId(),
                        LayoutParams.getX(lp), LayoutParams.getRowY(lp),
                        LayoutParams.getWidth(lp), LayoutParams.getHeight(lp), indexOfChild(view)
                ));
                requestLayout();
            } else {
                layoutModel.addOrReplace(new Placement.WidgetSpec(
                        lp.getId(),
                        LayoutParams.getX(lp), LayoutParams.getRowY(lp),
                        LayoutParams.getWidth(lp), LayoutParams.getHeight(lp), indexOfChild(view)
                ));
            }
        }
    }

    public boolean isTouchDisallowed() {
        return disallowIntercept;
    }

    /**
     * Grid params: x, y, width and height are in grid cells and hide the inherited pixel width and
     * height. The measured fields hold pixel sizes set during measure and layout. Static accessors
     * reach them from the enclosing layout.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public boolean wrapHeight;
        private int height;
        private int width;
        private int y;
        private int x;

        private int measuredHeight;
        private int measuredWidth;

        /**
         * XML params carry no widget, so type is NOT_SUPPORTED and id is 0.
         */
        public LayoutParams(Context ctx, AttributeSet attr) {
            super(ctx, attr);

            widgetType = WidgetType.NOT_SUPPORTED;
            widgetId = 0;
        }

        public int getId() {
            return widgetId;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);

            if (source instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) source;
                widgetType = lp.widgetType;
                widgetId = lp.widgetId;
            } else {
                this.widgetType = WidgetType.NOT_SUPPORTED;
                this.widgetId = 0;
            }

        }

        public LayoutParams(int width, int height, WidgetType widgetType, int widgetId) {
            super(width, height);

            this.widgetType = widgetType;
            this.widgetId = widgetId;
        }

        public LayoutParams(int w, int h) {
            super(w, h);

            widgetType = WidgetType.NOT_SUPPORTED;
            widgetId = 0;
        }

        /**
         * Final, so each constructor assigns both.
         */
        private final WidgetType widgetType;
        private final int widgetId;

        static int getX(LayoutParams lp) {
            return lp.x;
        }

        static int getWidth(LayoutParams lp) {
            return lp.width;
        }

        static int getMeasuredHeight(LayoutParams lp) {
            return lp.measuredHeight;
        }

        static int getMeasuredWidth2(LayoutParams lp) {
            return lp.measuredWidth;
        }

        static int getRowY(LayoutParams lp) {
            return lp.y;
        }

        static int getHeight(LayoutParams lp) {
            return lp.height;
        }

        static WidgetType getType(LayoutParams lp) {
            return lp.widgetType;
        }

        static void setX(LayoutParams lp, int x) {
            lp.x = x;
        }

        static void setWidth(LayoutParams lp, int width) {
            lp.width = width;
        }

        static void setY(LayoutParams lp, int y) {
            lp.y = y;
        }

        static void setHeight(LayoutParams lp, int height) {
            lp.height = height;
        }

        static void setMeasuredWidth(LayoutParams lp, int measuredWidth) {
            lp.measuredWidth = measuredWidth;
        }

        static void setMeasuredHeight(LayoutParams lp, int measuredHeight) {
            lp.measuredHeight = measuredHeight;
        }

        /**
         * Compares only grid position and size; the wrap-height flag is handled separately in
         * updateChildLayout.
         */
        boolean hasChanged(Widget widget) {
            return widget.getX() != x
                    || widget.getY() != y
                    || widget.getWidth() != width
                    || widget.getHeight() != height;
        }

        public void setX(int x) {
            this.x = x;
        }

        void setWidth(int width) {
            this.width = width;
        }

        public void setY(int y) {
            this.y = y;
        }

        void setHeight(int height) {
            this.height = height;
        }
    }
}
