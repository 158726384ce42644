/*
 * Base for dashboard widget adapters: it inflates a layout, either directly or through
 * AsyncLayoutInflater with a callback that binds once inflation ends, and then binds a Widget
 * model in a fixed order: content, then label and state, then interactivity, then a final visual
 * state. The visual state is one of four ints computed from the interactive flag and the widget's
 * hidden and disabled flags, and is applied by toggling enabled, alpha, visibility and gray scale.
 * Subclasses supply bindContent and onRecycle; recycle clears the label reference, which each bind
 * looks up again. Page position, dashboard type and an optional DataStreamMap are set from
 * outside, and the map resolves data streams for the widget.
 */
package app.dashboard.adapters;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.model.additional.GridMode;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.enums.TextAlignment;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.Widget;

import app.grid.DataStreamMap;
import app.grid.GrayedOutMode;
import app.grid.GrayedOutResolver;

import grayscale.GrayScaleable;

@SuppressWarnings({"WeakerAccess"})
public abstract class BaseWidgetAdapter {

    // When false, bindWidget never calls updateLabel, so the label text is left as the layout has
    // it.
    private final boolean showLabel;
    // Layout resource inflated by createView and inflateAsync.
    private final int layoutId;

    // Direct-child label found during bindView; null when absent or after recycle, and the label
    // helpers then do nothing.
    private TextView labelView;
    // Last alignment applied to labelView; a widget whose alignment equals it causes no setGravity
    // call, so on a fresh adapter a LEFT-aligned widget leaves the layout's own gravity untouched.
    private TextAlignment labelAlignment = TextAlignment.LEFT;
    // view state: 0 normal, 1 grayed out, 2 hidden, 3 non-interactive
    private int currentState = 0;
    // Written by applyInteractive; when false, computeViewState yields 3 whatever the widget's
    // flags.
    private boolean interactive = true;
    //data
    private DashBoardType dashBoardType = DashBoardType.TILE;
    // Only stored and read back through getGridMode2; reset leaves it unchanged.
    private GridMode gridMode = GridMode.COLUMNS_24;

    // Position values copied in by WidgetAdapterFactory; reset sets index and timestamp back to
    // -1.
    private int index;
    private long timestamp;

    private PageType pageType;
    private int pageIndex;

    // Optional; without it resolveState falls back to GRAYED_OUT_EMPTY_VALUE.
    private GrayedOutResolver stateResolver;
    // Optional; without it mapDataStream returns its argument and mapPinStream returns null.
    private DataStreamMap valueStreamMapper;

    // Shows the label by default.
    public BaseWidgetAdapter(int layoutId) {
        this(layoutId, true);
    }

    public BaseWidgetAdapter(int layoutId, boolean showLabel) {
        this.layoutId = layoutId;
        this.showLabel = showLabel;
    }

    public boolean isContainer() {
        return false;
    }

    // -- widget position
    protected int getIndex() {
        return index;
    }

    protected long getTimestamp() {
        return timestamp;
    }

    protected PageType getPageType() {
        return pageType;
    }

    protected int getPageIndex() {
        return pageIndex;
    }

    protected DashBoardType getDashBoardType2() {
        return dashBoardType;
    }

    protected GridMode getGridMode2() {
        return gridMode;
    }

    protected TextView getLabelView() {
        return labelView;
    }

    protected boolean isInteractive() {
        return interactive;
    }


    public void setDashBoardType(DashBoardType dashBoardType) {
        this.dashBoardType = dashBoardType;
    }

    public void setStateResolver(GrayedOutResolver stateResolver) {
        this.stateResolver = stateResolver;
    }

    public void setGridMode(GridMode gridMode) {
        this.gridMode = gridMode;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageType(PageType pageType) {
        this.pageType = pageType;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    // -- view binding

    /**
     * Inflates the widget layout and binds the given widget model to it.
     */
    public View createView(Context context, Widget widget) {
        // Inflating with a null parent leaves the returned view unattached, and its root gets no
        // layout params from a container.
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        bindView(context, widget, contentView);
        return contentView;
    }

    /**
     * Binds the given {@code widget} to the given {@code recycledView}. If {@code recycledView}
     * is {@code null}, creates a new View by calling {@link #createView(Context, Widget)}.
     */
    public View obtainView(Context context, Widget widget, View recycledView) {
        // A null recycledView means there is nothing to reuse, so a fresh view is inflated and
        // bound.
        if (recycledView == null) {
            return createView(context, widget);
        }
        bindView(context, widget, recycledView);
        return recycledView;
    }

    public void inflateAsync(Context context, AsyncLayoutInflater inflater, Widget widget,
                             AsyncLayoutInflater.OnInflateFinishedListener listener) {
        // Binding happens in InflateCallback once inflation finishes, before the listener is told;
        // the context passed in is not used here.
        inflater.inflate(layoutId, null, new InflateCallback(widget, this, listener));
    }

    public void setClickListener(View view, Widget widget, View.OnClickListener clickListener) {
        view.setOnClickListener(clickListener);
    }

    protected void bindView(Context context, Widget widget, View view) {
        labelView = view.findViewById(ViewIds.label);
        // A label nested deeper, for example inside a child container, is ignored so the label
        // helpers only touch the adapter's own label.
        if (labelView != null && labelView.getParent() != view) {
            //makes sure it is direct child
            labelView = null;
        }

        // Subclass content is bound first, then label and state through bindWidget, then
        // interactivity, then the state again. applyViewState runs last, so its enabled flags are
        // the ones left on the views. It also runs here even when bindWidget skipped it because
        // currentState already matched.
        bindContent(context, view, widget);
        bindWidget(view, widget);
        applyInteractive(view, widget, isInteractive());
        applyViewState(view, computeViewState(widget));
    }

    protected abstract void bindContent(Context context, View view, Widget model);

    // Empty by default; receives the bound view and a DashboardEventListener.
    public void onBindExtras(View view, DashboardEventListener listener) {

    }

    /**
     * Unbinds the given recycledView.
     */
    public void recycle(View recycledView) {
        // Subclass cleanup runs first, while labelView still points at the old label.
        onRecycle(recycledView);
        labelView = null;
    }

    protected abstract void onRecycle(View recycledView);

    public void bindWidget(View root, Widget widget) {
        // currentState caches the last state applied here, so a repeat bind with unchanged flags
        // skips applyViewState.
        int state = computeViewState(widget);
        if (currentState != state) {
            applyViewState(root, state);
            currentState = state;
        }

        // Gravity comes from TextAlignment.getGravity with Gravity.TOP passed in, and is set only
        // when the alignment changed since the last bind.
        if (labelView != null && widget.getLabelAlignment() != labelAlignment) {
            labelAlignment = widget.getLabelAlignment();
            labelView.setGravity(labelAlignment.getGravity(Gravity.TOP));
        }

        if (showLabel) {
            updateLabel(widget);
        }
    }

    public void applyInteractive(View root, Widget widget, boolean isInteractive) {
        setInteractive(isInteractive);
        // Views are enabled only when the adapter is interactive and the widget itself is enabled;
        // for example, an interactive adapter with a disabled widget disables the whole tree.
        setEnabledRecursive(root, isInteractive && widget.isEnabled());
    }

    protected final int computeViewState(Widget widget) {
        // Checks run in priority order: non-interactive wins over hidden, and hidden over
        // disabled. For example, interactive, not hidden and property-disabled gives 1, while a
        // hidden widget on a non-interactive adapter gives 3.
        if (isInteractive()) {
            if (widget.isHidden()) {
                return 2;
            } else {
                return widget.isPropertyOrLifecycleDisabled() ? 1 : 0;
            }
        } else {
            return 3;
        }
    }

    // Any value other than 0, 1 or 2 takes the non-interactive branch; GrayScaleable views are
    // grayed only in state 1.
    protected void applyViewState(View view, int state) {
        switch (state) {
            case 0: { //normal
                setEnabledRecursive(view, true);
                view.setAlpha(1.0f);
                view.setVisibility(View.VISIBLE);
                if (view instanceof GrayScaleable) {
                    ((GrayScaleable) view).setGrayScale(false);
                }
                break;
            }
            case 1: { //grayed out
                setEnabledRecursive(view, false);
                view.setAlpha(0.5f);
                view.setVisibility(View.VISIBLE);
                if (view instanceof GrayScaleable) {
                    ((GrayScaleable) view).setGrayScale(true);
                }
                break;
            }
            case 2: { //hidden
                setEnabledRecursive(view, false);
                // INVISIBLE keeps the widget's space in the layout, unlike GONE.
                view.setVisibility(View.INVISIBLE);
                if (view instanceof GrayScaleable) {
                    ((GrayScaleable) view).setGrayScale(false);
                }
                break;
            }
            default: //non-interactive
                setEnabledRecursive(view, false);
                view.setAlpha(1.0f);
                view.setVisibility(View.VISIBLE);
                if (view instanceof GrayScaleable) {
                    ((GrayScaleable) view).setGrayScale(false);
                }
        }
    }

    /**
     * Updates default label of the widget.
     */
    public void updateLabel(Widget model) {
        // An empty or null label hides labelView instead of showing empty text.
        applyText(labelView, model.getLabel());
    }

    /**
     * Sets text to the label view
     */
    public void setLabelText(String text) {
        applyText(labelView, text);
    }


    // -- state management
    public void applyText(TextView textView, String text) {
        // Nothing to do when the layout has no label, or after recycle.
        if (textView == null) {
            return;
        }

        // TextUtils.isEmpty treats null and empty strings alike.
        if (TextUtils.isEmpty(text)) {
            hideLabel(textView);
        } else {
            textView.setText(text);
            makeLabelVisible(textView);
        }
    }

    protected void hideLabel(View root) {
        // Acts on labelView, and only when its visibility actually changes, so repeated calls
        // cause no extra layout requests.
        if (labelView != null && labelView.getVisibility() != View.GONE) {
            labelView.setVisibility(View.GONE);
            // requestLayout is skipped while the label is already being laid out.
            if (!labelView.isInLayout()) {
                labelView.requestLayout();
            }
        }
    }

    protected void makeLabelVisible(View root) {
        if (labelView != null && labelView.getVisibility() != View.VISIBLE) {
            labelView.setVisibility(View.VISIBLE);
            if (!labelView.isInLayout()) {
                labelView.requestLayout();
            }
        }
    }

    // Applies to the view and its direct children only; grandchildren keep their own state.
    public void setEnabledRecursive(View view, boolean enabled) {
        view.setClickable(enabled);
        view.setLongClickable(enabled);
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) view;
            for (int i = 0, count = container.getChildCount(); i < count; i++) {
                View childAt = container.getChildAt(i);
                // Only the click flags of image buttons are toggled here; their enabled flag is
                // set below, as for every other child.
                if (childAt instanceof ImageButton) {//gives non disabled state
                    childAt.setClickable(enabled);
                    childAt.setLongClickable(enabled);
                } else if (childAt instanceof EditText) {
                    // EditText is checked before TextView because it is a TextView subclass; of
                    // the child types, only EditText also loses focusability.
                    childAt.setClickable(enabled);
                    childAt.setLongClickable(enabled);
                    childAt.setFocusable(enabled);
                } else if (childAt instanceof TextView) {//special case for embedded scrollable but not clickable TextView
                    TextView textView = (TextView) childAt;
                    // Plain TextViews keep their click flags; only those with a scroll bar enabled
                    // have them toggled.
                    if (textView.isVerticalScrollBarEnabled() || textView.isHorizontalScrollBarEnabled()) {
                        childAt.setClickable(enabled);
                        childAt.setLongClickable(enabled);
                    }
                }
                // Every direct child gets setEnabled, whatever its type.
                childAt.setEnabled(enabled);
            }
        }
    }

    public void setValueStreamMapper(DataStreamMap valueStreamMapper) {
        this.valueStreamMapper = valueStreamMapper;
    }

    public DataStreamMap getValueStreamMapper() {
        return valueStreamMapper;
    }

    public ValueDataStream mapDataStream(DataStream dataStream) {
        // Without a mapper, the stream itself is used as the value stream.
        if (valueStreamMapper == null) return dataStream;
        return valueStreamMapper.find(dataStream);
    }

    public ValueDataStream mapPinStream(OnePinWidget widget) {
        // Without a mapper there is no per-widget stream, so null is returned.
        if (valueStreamMapper == null) return null;
        return valueStreamMapper.findForWidget(widget);
    }

    protected GrayedOutMode resolveState(Widget widget) {
        // Resolution goes by widget type, not by widget instance.
        return stateResolver != null ? stateResolver.resolve(widget.getType()) : GrayedOutMode.GRAYED_OUT_EMPTY_VALUE;
    }

    // Clears only position data; grid mode, interactive flag, cached view state, resolver and
    // mapper stay as they were.
    public void reset() {
        dashBoardType = DashBoardType.TILE;
        index = -1;
        timestamp = -1;
        pageType = null;
        pageIndex = -1;
    }

    // One-shot callback that holds the widget, adapter and listener until inflation ends.
    private static final class InflateCallback implements AsyncLayoutInflater.OnInflateFinishedListener {

        private Widget widget;
        private BaseWidgetAdapter adapter;
        private AsyncLayoutInflater.OnInflateFinishedListener listener;

        public InflateCallback(Widget widget, BaseWidgetAdapter adapter,
                               AsyncLayoutInflater.OnInflateFinishedListener listener) {

            this.widget = widget;
            this.adapter = adapter;
            this.listener = listener;
        }

        @Override
        public void onInflateFinished(View view, int resid, ViewGroup parent) {
            // Binding before forwarding means the listener receives a fully bound view.
            if (widget != null && adapter != null) {
                adapter.bindView(view.getContext(), widget, view);
            }

            if (listener != null) {
                listener.onInflateFinished(view, resid, parent);
            }

            // References are dropped after the first callback so the inflater no longer keeps the
            // widget and adapter alive; a second call would do nothing.
            widget = null;
            adapter = null;
            listener = null;
        }

    }

}
