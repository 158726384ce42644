/*
 * An abstract single-row FlexboxLayout that shows one legend child per GraphDataStream; subclasses
 * decide how a child is created and rebound. setStreams rebuilds the LegendItem model on every
 * call, then reconciles the children with the new list by rebinding the first children, removing
 * surplus ones or creating new ones. Child position, item key and click tag all equal the stream
 * index, which getItem, setVisible, setLive and click handling rely on. Tapping a live item flips
 * its visibility, dims the child to half alpha and notifies the LegendClickListener.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.model.core.datastream.BaseDataStream;
import cc.zenbefen.model.core.enums.TextAlignment;
import cc.zenbefen.model.core.widget.displays.supergraph.GraphDataStream;

import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import app.util2.DeviceUtils;

public abstract class LegendLayoutBase extends FlexboxLayout {

    protected abstract View createLegendView(Context context, GraphDataStream graphDataStream,
                                             LegendItem legendItem, int index);

    protected abstract void bindLegendView(View view, GraphDataStream graphDataStream,
                                           LegendItem legendItem);

    /**
     * Keyed by stream index; setStreams clears and refills it each call.
     */
    private final SparseArray<LegendItem> items = new SparseArray<>();
    private LegendClickListener legendClickListener;

    /**
     * Set by setStreams to the shortest title length, with 100 as the cap and 12 for a null title;
     * 0 disables weighting in widthWeight.
     */
    private int maxLength = 0;
    private int lengthRatio = 1;

    public LegendLayoutBase(final Context context) {
        super(context);
        init();
    }

    public LegendLayoutBase(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Flex grow for a child is its title length over maxLength. For example, with titles "ab" and
     * "abcdef", maxLength is 2 and lengthRatio is 3, so "abcdef" gets 3.0 and "ab" gets 0. An
     * empty title, or maxLength 0, gets 1.
     */
    private float widthWeight(LegendItem item) {
        if (maxLength == 0 || TextUtils.isEmpty(item.title)) {
            return 1;
        } else if (item.title.length() == maxLength) {
            if (lengthRatio > 1) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return (item.title.length() * 1.0f) / maxLength;
        }
    }

    private void init() {
        // baseline alignment, no wrapping, row direction
        setAlignItems(3);
        setFlexWrap(0);
        setFlexDirection(0);
    }

    private final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (!isEnabled()) {
                return;
            }

            // Tags are the stream indexes set in setStreams; untagged views are ignored.
            Object itemIndexObj = v.getTag();
            if (itemIndexObj == null) {
                return;
            }

            int index = (int) itemIndexObj;
            LegendItem item = items.get(index);

            // only items with live support can be toggled
            if (item != null && item.live) {
                item.visible = !item.visible;
                // Half alpha marks a hidden series.
                v.setAlpha(item.visible ? 1f : 0.5f);

                // Without a listener the item and alpha are still toggled, but nobody is told.
                if (legendClickListener == null) {
                    return;
                }
                legendClickListener.onLegendClick(LegendLayoutBase.this, index, item.visible);
            }
        }
    };

    protected LegendItem getItem(int index) {
        return items.get(index);
    }

    public View getChildView(int streamIndex) {
        return getChildAt(streamIndex);
    }

    /**
     * The index must have an item from the last setStreams, or the lookup yields null.
     */
    public boolean isLive(int index) {
        LegendItem item = items.get(index);
        return item.live;
    }

    /**
     * Alpha here follows only the visible flag, and in setLive only the live flag, so whichever is
     * called last decides the dimming.
     */
    public void setVisible(int index, boolean visible) {
        LegendItem item = items.get(index);
        item.visible = visible;
        final View view = getChildAt(index);
        view.setAlpha(visible ? 1 : .5f);
    }

    public void setLive(int index, boolean live) {
        LegendItem item = items.get(index);
        item.live = live;
        final View view = getChildAt(index);
        view.setAlpha(live ? 1 : .5f);
    }

    public void setStreams(List<GraphDataStream> graphDataStreams, boolean isOnlyUpdate) {
        // Old item count, read before the clear, decides below whether children are rebound,
        // removed or added.
        int widgetsCount = items.size();

        maxLength = 100;
        items.clear();

        int index = 0;
        for (GraphDataStream stream : graphDataStreams) {
            String title = stream.getTitle();
            if (title != null) {
                // maxLength becomes the shortest title length seen so far.
                this.maxLength = Math.min(title.length(), maxLength);
            } else {
                this.maxLength = Math.min(12, maxLength);
            }
            LegendItem legendItem = createItem(stream);
            items.put(index, legendItem);
            index++;
        }

        this.lengthRatio = 1;
        // Guards the integer division when some title is empty; lengthRatio ends as the last
        // non-null title's length divided by maxLength, truncated.
        if (maxLength > 0) {
            for (GraphDataStream stream : graphDataStreams) {
                String title = stream.getTitle();
                if (title != null) {
                    lengthRatio = title.length() / maxLength;
                }
            }
        }

        final Context context = getContext();
        final int newStreamsSize = graphDataStreams.size();
        // Fewer streams than before: the kept children are rebound, then the child at position
        // existCount is removed repeatedly, each removal shifting the next surplus child into that
        // slot.
        if (newStreamsSize < widgetsCount) {
            int existCount = newStreamsSize;

            updateItems(graphDataStreams, isOnlyUpdate, existCount);

            for (int i = existCount; i < widgetsCount; i++) {
                if (getChildCount() > existCount) {
                    removeViewAt(existCount);
                }
            }

        } else if (newStreamsSize > widgetsCount) {
            int existCount = widgetsCount;

            // More streams: existing children are rebound and only the new tail gets views.
            updateItems(graphDataStreams, isOnlyUpdate, existCount);

            for (int i = existCount; i < newStreamsSize; i++) {
                GraphDataStream dataStream = graphDataStreams.get(i);
                LegendItem legendItem = items.get(i);
                // With isOnlyUpdate the live flag comes from the stream; otherwise the new item
                // keeps its default of true.
                if (isOnlyUpdate) {
                    legendItem.live = dataStream.isLiveSupported();
                }
                View legendView = createLegendView(context, dataStream, legendItem, i);
                final LayoutParams layoutParams = new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setFlexGrow(widthWeight(legendItem));
                addView(legendView, layoutParams);

                // An empty-pin stream keeps a GONE child, so child positions still match stream
                // indexes.
                if (BaseDataStream.isEmptyPin(dataStream.getDataStream())) {
                    legendView.setVisibility(GONE);
                }
                legendView.setAlpha(legendItem.visible && legendItem.live ? 1f : 0.5f);
                legendView.setTag(i);
                legendView.setOnClickListener(itemClickListener);
            }
        } else {
            // Same count: every child is rebound in place with no views added or removed.
            updateItems(graphDataStreams, isOnlyUpdate, widgetsCount);

        }
    }

    /**
     * Rebinds the first count children to their streams, copying visibility (and live when
     * isOnlyUpdate), recomputing flex grow and hiding empty-pin streams.
     */
    private void updateItems(final List<GraphDataStream> dataStreams,
                             final boolean isOnlyUpdate,
                             final int count) {
        for (int i = 0; i < count; i++) {
            LegendItem item = items.get(i);
            if (item != null) {
                GraphDataStream dataStream = dataStreams.get(i);
                if (dataStream != null) {
                    item.visible = dataStream.isVisible();
                    if (isOnlyUpdate) {
                        item.live = dataStream.isLiveSupported();
                    }
                    final View childAt = getChildAt(i);
                    if (childAt != null) {
                        bindLegendView(childAt, dataStream, item);
                        final LayoutParams layoutParams =
                                (LayoutParams) childAt.getLayoutParams();
                        layoutParams.setFlexGrow(widthWeight(item));

                        if (BaseDataStream.isEmptyPin(dataStream.getDataStream())) {
                            childAt.setVisibility(GONE);
                        } else {
                            // Reapplying the layout params makes the changed flex grow take
                            // effect.
                            childAt.setLayoutParams(layoutParams);
                            childAt.setAlpha(item.visible && item.live ? 1f : 0.5f);
                            childAt.setVisibility(VISIBLE);
                        }
                    }
                }
            }
        }

        if (!isInLayout()) {
            requestLayout();
        }
    }

    /**
     * After this, the next setStreams sees zero old items and creates every view anew.
     */
    public void clearItems() {
        items.clear();
        removeAllViews();
    }

    public void setLegendsAlignment(final cc.zenbefen.model.core.enums.TextAlignment alignment) {
        switch (alignment) {
            case MIDDLE:
                // center
                setJustifyContent(2);
                break;
            case RIGHT:
                // flex end
                setJustifyContent(1);
                break;
            default:
                // flex start
                setJustifyContent(0);
        }
    }

    /**
     * Picks the stream's dark or light theme color from the current night mode; live starts true
     * from the constructor and visible is copied from the stream.
     */
    protected LegendItem createItem(GraphDataStream graphDataStream) {
        final boolean isDark = DeviceUtils.isNightMode(getResources().getConfiguration());
        int darkColor;
        if (isDark) {
            darkColor = graphDataStream.getThemeColor().getDarkColor();
        } else {
            darkColor = graphDataStream.getThemeColor().getLightColor();
        }
        LegendItem legendItem = new LegendItem(graphDataStream.getTitle(),
                graphDataStream.getGraphType().getIconTextResId(),
                darkColor);
        legendItem.visible = graphDataStream.isVisible();

        return legendItem;
    }

    public void setOnLegendClickListener(LegendClickListener legendClickListener) {
        this.legendClickListener = legendClickListener;
    }

    public interface LegendClickListener {
        void onLegendClick(LegendLayoutBase legendLayout, int streamIndex, boolean newVisibility);
    }

    /**
     * Mutable per-legend state; visible and live both start true, and a child is drawn at full
     * alpha only when both hold.
     */
    static class LegendItem {

        boolean visible;
        boolean live;
        String title;
        int iconRes;
        int color;

        LegendItem(final String title, final int iconRes, final int color) {
            this.visible = true;
            this.live = true;
            this.title = title;
            this.iconRes = iconRes;
            this.color = color;
        }

    }
}
