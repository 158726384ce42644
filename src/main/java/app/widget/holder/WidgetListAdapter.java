/*
 * Shows a sectioned widget list in a RecyclerView. sections maps a section title resource id to
 * that section's items, and rows are laid out as each section's header followed by its items, in
 * the map's order. Every position-based method repeats the same walk over the map: offset 0 in a
 * section is the header, offset i+1 is item i, and any other offset subtracts the section's 1+size
 * and moves on to the next section. The filter picks one of two item layouts, and the action
 * listener is handed only to attached item holders.
 */
package app.widget.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.widget.filter.WidgetFilter;

import cc.zenbefen.model.core.enums.WidgetType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WidgetListAdapter extends RecyclerView.Adapter {

    /**
     * May be null, and then every item uses the simple layout; when set, locked widgets switch to
     * the advanced layout.
     */
    private WidgetFilter checker;

    /**
     * Declared as a raw map; each loop casts its entries to Integer keys with List<WidgetItem>
     * values. getSections returns this same map, so edits made through it are not shown until one
     * of the notify methods runs.
     */
    private LinkedHashMap sections = new LinkedHashMap<>();

    private static final int HEADER_TYPE = 0;
    private static final int SIMPLE_WIDGET_TYPE = 1;
    private static final int ADVANCED_WIDGET_TYPE = 2;
    private WidgetActionListener listener;

    public WidgetListAdapter() {
        // Ids come from getItemId: the widget id for items and the negated section key for
        // headers.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == HEADER_TYPE) {
            // Both item layouts use MenuItemViewHolder; only the inflated layout differs between
            // simple and advanced rows.
            return new HeaderViewHolder(inflater.inflate(LayoutIds.widgetSectionHeader, parent, false));
        } else if (viewType == ADVANCED_WIDGET_TYPE) {
            View itemView = inflater.inflate(LayoutIds.widgetItemAdvanced, parent, false);
            return new MenuItemViewHolder(itemView);
        } else {
            return new MenuItemViewHolder(inflater.inflate(LayoutIds.widgetItem, parent, false));
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The listener is given to a holder when it is attached and cleared when it is detached,
        // so an off-screen holder keeps no reference to it. A listener set later reaches a holder
        // only when that holder is next attached.
        if (holder instanceof MenuItemViewHolder) {
            ((MenuItemViewHolder) holder).setListener(listener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof MenuItemViewHolder) {
            ((MenuItemViewHolder) holder).setListener(null);
        }
    }

    public void refreshCheckedState() {
        // Rows are counted as the walk goes: the increment before the inner loop steps past the
        // header. With sections {A:[a1,a2], B:[b1]}, the rows are A=0, a1=1, a2=2, B=3, b1=4.
        // Every checked item is cleared and its row refreshed, not just the first one found.
        int position = 0;
        for (Map.Entry<Integer, List<WidgetItem>> entry : (Set<Map.Entry<Integer, List<WidgetItem>>>) sections.entrySet()) {
            List<WidgetItem> menuItems = entry.getValue();
            position++;
            for (WidgetItem item : menuItems) {
                if (item.isChecked()) {
                    item.setChecked(false);
                    notifyItemChanged(position);
                }
                position++;
            }
        }
    }

    public void setSections(LinkedHashMap sections) {
        this.sections = sections;
        // Any row may have moved, so a full refresh is used instead of a per-row one.
        notifyDataSetChanged();
    }

    public LinkedHashMap getSections() {
        return sections;
    }

    public void notifyItemsChanged() {
        int itemCount = getItemCount();
        // An empty list skips the notify call.
        if (itemCount > 0) {
            notifyItemRangeChanged(0, itemCount);
        }
    }

    public void setWidgetChecked(WidgetType widgetType, boolean isChecked) {
        // Stops at the first item whose type matches, using == on the enum. Later items of the
        // same type are left unchanged, and when nothing matches no notify call is made.
        int position = 0;
        for (Map.Entry<Integer, List<WidgetItem>> entry : (Set<Map.Entry<Integer, List<WidgetItem>>>) sections.entrySet()) {
            List<WidgetItem> menuItems = entry.getValue();
            position++;
            for (WidgetItem item : menuItems) {
                if (item.getWidgetType() == widgetType) {
                    item.setChecked(isChecked);
                    notifyItemChanged(position);
                    return;
                }
                position++;
            }
        }
    }

    public void setWidgetActionListener(WidgetActionListener listener) {
        this.listener = listener;
    }

    /**
     * Changing the filter can change item view types, so every row is rebound.
     */
    public void setChecker(WidgetFilter checker) {
        this.checker = checker;
        notifyItemsChanged();
    }

    public void notifyWidgetChanged(WidgetItem widgetItem) {
        int position = 0;
        for (Map.Entry<Integer, List<WidgetItem>> entry : (Set<Map.Entry<Integer, List<WidgetItem>>>) sections.entrySet()) {
            List<WidgetItem> menuItems = entry.getValue();
            position++;
            for (WidgetItem item : menuItems) {
                // Matches by reference, not by equals, so a different WidgetItem instance with the
                // same id is not found and no row is refreshed.
                if (item == widgetItem) {
                    notifyItemChanged(position);
                    return;
                }
                position++;
            }
        }
    }

    @Override
    public int getItemCount() {
        // one header per section plus all of its items, as the position walks count them
        int total = sections.size();
        for (Map.Entry<Integer, List<WidgetItem>> entry : (Set<Map.Entry<Integer, List<WidgetItem>>>) sections.entrySet()) {
            total += entry.getValue().size();
        }
        // Two sections holding 2 and 1 items give 2 headers + 3 items = 5 rows.
        return total;
    }

    @Override
    public long getItemId(int position) {
        // For position 3 in {A:[a1,a2], B:[b1]}: in section A the offset 2 is not below the size
        // 2, so position becomes 0. Section B then returns the id of its header.
        for (Map.Entry<Integer, List<WidgetItem>> entry : (Set<Map.Entry<Integer, List<WidgetItem>>>) sections.entrySet()) {
            List<WidgetItem> widgets = entry.getValue();
            int sectionSize = widgets.size();
            if (position == 0) {
                // headers use the negated section key as id
                return -entry.getKey();
            }
            int sectionOffset = position - 1;
            if (sectionOffset >= sectionSize) {
                position = sectionOffset - sectionSize;
            } else {
                return widgets.get(sectionOffset).getWidgetId();
            }
        }
        // Reached only for positions beyond the last row; -1 is the value RecyclerView uses for
        // NO_ID.
        return -1;
    }


    @Override
    public int getItemViewType(int position) {
        for (Map.Entry<Integer, List<WidgetItem>> entry : (Set<Map.Entry<Integer, List<WidgetItem>>>) sections.entrySet()) {
            List<WidgetItem> widgets = entry.getValue();
            int sectionSize = widgets.size();
            if (position == 0) {
                //for header
                return HEADER_TYPE;
            }
            int sectionOffset = position - 1;
            if (sectionOffset >= sectionSize) {
                position = sectionOffset - sectionSize;
            } else {
                //report item type
                WidgetType widgetType = widgets.get(sectionOffset).getWidgetType();
                // Locked widgets take the advanced layout; without a checker nothing counts as
                // locked.
                return checker != null && checker.isWidgetLocked(widgetType)
                        ? ADVANCED_WIDGET_TYPE : SIMPLE_WIDGET_TYPE;
            }
        }
        return SIMPLE_WIDGET_TYPE;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts rely on getItemViewType returning HEADER_TYPE exactly at header positions, so
        // the holder class always matches the row. A position past the end binds nothing.
        for (Map.Entry<Integer, List<WidgetItem>> entry : (Set<Map.Entry<Integer, List<WidgetItem>>>) sections.entrySet()) {
            List<WidgetItem> shortcuts = entry.getValue();
            int sectionSize = shortcuts.size();
            if (position == 0) {
                //for header
                ((HeaderViewHolder) holder).bind(entry.getKey());
                return;
            }
            int sectionOffset = position - 1;
            if (sectionOffset >= sectionSize) {
                position = sectionOffset - sectionSize;
            } else {
                ((MenuItemViewHolder) holder).bind(shortcuts.get(sectionOffset));
                return;
            }
        }
    }

}
