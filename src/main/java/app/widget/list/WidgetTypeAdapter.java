/*
 * Flat list of widget types, one MenuItemViewHolder per WidgetItem with its more button hidden.
 * Taps and renames from rows go through an internal listener that drops selections of
 * single-supported types already present in supportedTypes and forwards the rest to the outer
 * listener. setItems marks those same types as checked, and the optional filter switches locked
 * rows to the filtered layout.
 */
package app.widget.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.model.core.enums.WidgetType;

import app.res.LayoutIds;
import org.apache.commons.lang3.ArrayUtils;
import app.widget.filter.WidgetFilter;
import app.widget.holder.MenuItemViewHolder;
import app.widget.holder.WidgetActionListener;
import app.widget.holder.WidgetItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WidgetTypeAdapter extends RecyclerView.Adapter {

    private List items = new ArrayList();

    private WidgetFilter filter;

    private WidgetActionListener listener;

    /**
     * Checked by setItems and the selection guard; a null array matches nothing in
     * ArrayUtils.contains.
     */
    private WidgetType[] supportedTypes;

    /**
     * Placed on each holder while attached, so rows never call the outer listener directly and it
     * can be swapped or null.
     */
    private final WidgetActionListener actionListener = new WidgetActionListener() {
        @Override
        public void onWidgetSelected(WidgetType widgetType) {
            if (listener == null) {
                return;
            }
            // A single-supported type that is already in supportedTypes is not selected again.
            if (widgetType.isSingleSupported() && ArrayUtils.contains(supportedTypes, widgetType)) {
                return;
            }
            listener.onWidgetSelected(widgetType);
        }

        @Override
        public void onWidgetRenamed(WidgetType widgetType, String newName) {
            if (listener == null) {
                return;
            }
            listener.onWidgetRenamed(widgetType, newName);
        }
    };

    public WidgetTypeAdapter() {
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view;
        if (viewType == 2) {
            view = inflater.inflate(LayoutIds.widget_item_filtered, parent, false);
        } else {
            view = inflater.inflate(LayoutIds.widget_item, parent, false);
        }
        final MenuItemViewHolder vh = new MenuItemViewHolder(view);
        // Every row hides its more button, whichever layout is used.
        vh.hideMoreButton();
        return vh;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Every holder here is a MenuItemViewHolder, since onCreateViewHolder builds no other
        // kind.
        final MenuItemViewHolder vh = (MenuItemViewHolder) holder;
        vh.setListener(actionListener);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        final MenuItemViewHolder vh = (MenuItemViewHolder) holder;
        vh.setListener(null);
    }

    public void setItems(List items, WidgetType[] supportedTypes) {
        this.supportedTypes = supportedTypes;
        // Stored by reference; the checked flags set below modify the caller's items.
        this.items = items;

        //traverse all WidgetItem
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            WidgetItem widgetItem = (WidgetItem) iterator.next();
            // Items are only set checked here, never unchecked, so a checked flag from an earlier
            // call stays.
            if (widgetItem.getWidgetType().isSingleSupported() && ArrayUtils.contains(supportedTypes, widgetItem.getWidgetType())) {
                widgetItem.setChecked(true);
            }
        }

        this.notifyDataSetChanged();

    }

    public void refreshAll() {
        int count = this.getItemCount();
        if (count > 0) {
            this.notifyItemRangeChanged(0, count);
        }


    }

    public void setListener(WidgetActionListener listener) {
        this.listener = listener;
    }

    public void setSelectionListener(WidgetFilter filter) {
        // Refreshes every row, since getItemViewType depends on the filter.
        this.filter = filter;
        this.refreshAll();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The enum ordinal serves as the stable id, so two items with the same type would share an
        // id.
        return ((WidgetItem) items.get(position)).getWidgetType().ordinal();
    }

    @Override
    public int getItemViewType(int position) {
        if (this.filter != null && this.filter.isWidgetLocked(((WidgetItem) this.items.get(position)).getWidgetType())) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MenuItemViewHolder vh = (MenuItemViewHolder) holder;
        vh.bind((WidgetItem) this.items.get(position));
        // Stores the adapter position in the row's tag at bind time.
        holder.itemView.setTag(position);
    }
}
