/*
 * Shows widget items grouped into titled sections, flattening a map of title resource id to item
 * list into one position sequence: each non-empty group contributes a header row followed by its
 * items, and empty groups vanish entirely. getItemCount, getItemId, getItemViewType,
 * onBindViewHolder, clearSelections and setChecked all repeat the same walk over the map, so they
 * must agree on that layout. View type 0 is a header, 1 a normal item and 2 an item the filter
 * reports as locked.
 */
package app.widget.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.model.core.enums.WidgetType;

import app.res.LayoutIds;
import app.widget.filter.WidgetFilter;
import app.widget.holder.MenuItemViewHolder;
import app.widget.holder.WidgetActionListener;
import app.widget.holder.WidgetItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WidgetGroupAdapter extends RecyclerView.Adapter {

    /**
     * Keys are cast to Integer title resource ids and values to lists of WidgetItem; the
     * LinkedHashMap's iteration order fixes section order.
     */
    private LinkedHashMap groups = new LinkedHashMap();

    private WidgetFilter filter;

    private WidgetActionListener listener;

    public WidgetGroupAdapter() {
        // Stable ids come from getItemId: item positions for rows and negated keys for headers.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than 0 or 2 falls back to the plain item layout.
        if (viewType == 0) {
            return new TitleViewHolder(inflater.inflate(LayoutIds.section_title_item, parent, false));
        } else if (viewType == 2) {
            final View view = inflater.inflate(LayoutIds.widget_item_filtered, parent, false);
            final MenuItemViewHolder vh = new MenuItemViewHolder(view);
            return vh;
        } else {
            final View view = inflater.inflate(LayoutIds.widget_item, parent, false);
            final MenuItemViewHolder vh = new MenuItemViewHolder(view);
            return vh;
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (holder instanceof MenuItemViewHolder) {
            final MenuItemViewHolder vh = (MenuItemViewHolder) holder;
            // The listener is attached only while the row is on screen and cleared on detach, so
            // recycled holders do not keep it.
            vh.setListener(listener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder instanceof MenuItemViewHolder) {
            final MenuItemViewHolder vh = (MenuItemViewHolder) holder;
            vh.setListener(null);
        }
    }

    public void clearSelections() {
        final Set<Map.Entry> entries = this.groups.entrySet();
        int position = 0;
        for (Map.Entry entry : entries) {
            List<WidgetItem> items = (List<WidgetItem>) entry.getValue();
            if (items.isEmpty()) {
                continue;
            }
            // Skips the group's header row so position points at its first item.
            position++;
            for (WidgetItem item : items) {
                if (item.isChecked()) {
                    item.setChecked(false);
                    // Each item that was checked is refreshed on its own row; headers are not
                    // touched.
                    this.notifyItemChanged(position);
                }
                position++;
            }
        }
    }

    /**
     * The map is kept by reference, so later changes to it need another notify call.
     */
    public void setGroups(LinkedHashMap groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void refreshAll() {
        int count = this.getItemCount();
        if (count > 0) {
            this.notifyItemRangeChanged(0, count);
        }
    }

    /**
     * Only the first item with a matching type is updated; the method returns right after it.
     */
    public void setChecked(WidgetType widgetType, boolean checked) {
        final Set<Map.Entry> groupItems = this.groups.entrySet();
        int position = 0;
        for (Map.Entry entry : groupItems) {
            List<WidgetItem> items = (List<WidgetItem>) entry.getValue();
            if (items.isEmpty()) {
                continue;
            }
            position++;

            for (WidgetItem target : items) {
                if (target.getWidgetType() == widgetType) {
                    target.setChecked(checked);
                    this.notifyItemChanged(position);
                    return;
                }
                position++;
            }
        }
    }

    public void setListener(WidgetActionListener listener) {
        this.listener = listener;
    }

    public void setSelectionListener(WidgetFilter filter) {
        // Refreshes every row because the locked view type depends on the filter.
        this.filter = filter;
        this.refreshAll();
    }

    @Override
    public int getItemCount() {
        // Starts with one header per group, then adds each group's items and removes the header of
        // empty ones; e.g. {A:[x,y], B:[]} gives 2 + 2 - 1 = 3.
        int count = groups.size();
        final Set<Map.Entry> groupItems = this.groups.entrySet();
        for (Map.Entry entry : groupItems) {
            final List<WidgetItem> itemList = (List) entry.getValue();
            int size = itemList.size();
            if (size == 0) {
                count--; // hides the header
                continue;
            }
            count += size;
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        final Set<Map.Entry> groupItems = this.groups.entrySet();
        for (Map.Entry entry : groupItems) {
            final List<WidgetItem> itemList = (List<WidgetItem>) entry.getValue();
            int size = itemList.size();
            if (size == 0) {
                continue;
            }
            //the header
            if (position == 0) {
                // Header ids are the negated title key.
                return -((Integer) entry.getKey()).intValue();
            }
            // Steps past the header; e.g. with {A:[x,y], B:[z]}, position 3 becomes 2 here, is not
            // below 2, drops to 0 for B and returns B's header id.
            --position;
            if (position < size) {
                return itemList.get(position).getPosition();
            }
            //forward to next group
            position -= size;
        }
        // Positions past the last row have no id.
        return RecyclerView.NO_ID;
    }

    @Override
    public int getItemViewType(int position) {
        final Set<Map.Entry> groupItems = this.groups.entrySet();
        for (Map.Entry entry : groupItems) {
            final List<WidgetItem> itemList = (List) entry.getValue();
            int size = itemList.size();
            if (size == 0) {
                continue;
            }
            if (position == 0) {
                return 0;
            }
            --position;
            if (position < size) {
                WidgetType widgetType = itemList.get(position).getWidgetType();
                // A locked item gets type 2 only when a filter is set.
                if (this.filter != null && this.filter.isWidgetLocked(widgetType)) {
                    return 2;
                }
                return 1;
            }
            position -= size; //forward to next group
        }
        // Out-of-range positions fall back to the normal item type.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Set<Map.Entry> groupItems = this.groups.entrySet();
        for (Map.Entry entry : groupItems) {
            final List<WidgetItem> itemList = (List) entry.getValue();
            int size = itemList.size();
            if (size == 0) {
                continue;
            }
            // A header position expects the TitleViewHolder created for view type 0; item
            // positions below expect a MenuItemViewHolder.
            if (position == 0) {
                ((TitleViewHolder) holder).bindTitle((Integer) entry.getKey());
                return;
            }
            --position;
            if (position < size) {
                ((MenuItemViewHolder) holder).bind(itemList.get(position));
                return;
            }
            //forward to next group
            position -= size;
        }

    }
}
