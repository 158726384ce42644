/*
 * Shows table rows in a RecyclerView. One row layout is chosen for the whole list from the column
 * order, and the adapter keeps its own list of rows. setData either diffs the new rows against the
 * stored ones with DiffCallback or replaces everything. setSelectedId highlights one row by id, a
 * click toggles a row's selected flag, and a drag swaps two rows. Row ids serve as stable item ids
 * and as view tags, which onClick uses to find the clicked row. RowClickListener is told about
 * clicks and reorders.
 */
package app.table;

import reorder.ActionMarkerE;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.model.core.widget.interfaces.table.Column;
import cc.zenbefen.model.core.widget.interfaces.table.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TableRowAdapter extends RecyclerView.Adapter<RowViewHolder> implements ActionMarkerE, View.OnClickListener {

    /**
     * Raw list of Row objects in display order. Entries are added only through copyRows.
     */
    private final ArrayList rows = new ArrayList<>();
    private final DiffCallback diffCallback;
    private boolean clickable;
    private boolean checkable;
    /**
     * Id of the highlighted row. Integer.MIN_VALUE means no row is highlighted, assuming no row
     * has that id.
     */
    private int selectedId = Integer.MIN_VALUE;
    /**
     * Opaque white until setData passes a different color for a layout that uses icons.
     */
    private int iconColor = 0xFFFFFFFF;
    private RowClickListener listener;
    /**
     * A single view type for every position, chosen by setData from the column names.
     */
    private int viewType = TYPE_DEFAULT;


    public TableRowAdapter() {
        // Set in the constructor because stable ids can only be enabled before the adapter has
        // observers. getItemId supplies each row's id.
        setHasStableIds(true);
        this.diffCallback = new DiffCallback();
    }

    /**
     * Returns a LinkedList holding a new Row built from each input row, so the adapter stores its
     * own Row objects rather than the caller's.
     */
    private static List copyRows(List rows) {
        List newCopy = new LinkedList<>();
        for (Row row : (List<Row>) rows) {
            newCopy.add(new Row(row));
        }
        return newCopy;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Uses the field, not the parameter. getItemViewType returns the same field, so every row gets one
        // layout.
        return new RowViewHolder(inflater.inflate(layoutForType(this.viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        bindRow(holder, position);
    }

    @Override
    public void onViewRecycled(RowViewHolder holder) {
        unbindRow(holder);
    }

    @Override
    public long getItemId(int position) {
        // With stable ids on, RecyclerView matches views to rows by this id, so ids should be
        // unique within the list.
        return ((Row) rows.get(position)).getId();
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public void onItemDismissed(int position) {

    }

    /**
     * Swaps the two rows rather than shifting the rows between them, then passes the adapter's
     * list to the listener. Example: a move from 0 to 1 in [A, B, C] gives [B, A, C].
     */
    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        // Returns false for a position at or past the end, leaving the list unchanged.
        if (fromPosition >= rows.size() || toPosition >= rows.size()) {
            return false;
        }
        Collections.swap(rows, fromPosition, toPosition);
        if (this.listener != null) {
            this.listener.onRowsChanged(rows);
        }
        notifyItemMoved(fromPosition, toPosition);

        // notifyItemMoved only repositions views. These two calls rebind both positions so they
        // show their current rows.
        notifyItemChanged(toPosition);
        notifyItemChanged(fromPosition);
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    public void clearRows() {
        // The highlight is cleared as well, so a later row that reuses the old id does not come
        // back highlighted.
        selectedId = Integer.MIN_VALUE;
        rows.clear();
        notifyDataSetChanged();
    }

    public boolean isCheckable() {
        return checkable;
    }

    /**
     * Tags the item view with the row id so onClick can find the row even after positions change.
     * The adapter itself becomes the click handler.
     */
    public void bindRow(RowViewHolder holder, int position) {
        Row row = (Row) rows.get(position);
        int id = row.getId();
        // The row is highlighted only when its id equals selectedId.
        holder.bind(row, id == selectedId, iconColor);
        holder.itemView.setTag(id);
        holder.itemView.setOnClickListener(this);
    }

    public void unbindRow(RowViewHolder holder) {
        super.onViewRecycled(holder);
        // Removes the click handler so a recycled view cannot report clicks until bindRow sets it
        // again.
        holder.itemView.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Only gates onClick. bindRow still installs the listener on every row.
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * A single pass finds the old and new highlighted positions and stops once both are seen. If
     * id equals the current selectedId, the first branch matches, so only one position is notified. An
     * id absent from rows yields no position.
     */
    public void setSelectedId(int id) {
        // Example: rows with ids [7, 3, 9], selectedId 3 and id 9. At index 1,
        // selectedPositionFound becomes 1. At index 2, newSelectedPositionFound becomes 2 and the
        // loop breaks. Positions 1 and 2 are then rebound.
        int selectedPositionFound = Integer.MIN_VALUE;
        int newSelectedPositionFound = Integer.MIN_VALUE;

        int index = 0;
        for (Row row : (List<Row>) rows) {
            int rowId = row.getId();
            if (rowId == id) {
                newSelectedPositionFound = index;
                if (selectedPositionFound != Integer.MIN_VALUE) {
                    break;
                }
            } else if (rowId == selectedId) {
                selectedPositionFound = index;
                if (newSelectedPositionFound != Integer.MIN_VALUE) {
                    break;
                }
            }
            index++;
        }

        // Stored even when no row has this id, so a row added later with that id is highlighted
        // when it is bound.
        this.selectedId = id;

        if (selectedPositionFound != Integer.MIN_VALUE) {
            notifyItemChanged(selectedPositionFound);
        }
        if (newSelectedPositionFound != Integer.MIN_VALUE) {
            notifyItemChanged(newSelectedPositionFound);
        }
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setListener(RowClickListener listener) {
        this.listener = listener;
    }

    /**
     * The first column name decides the view type. With two columns, the second column's name
     * chooses between variants. Any column count other than two or three, or an unknown first
     * name, gives TYPE_DEFAULT. Examples: [name, icon] gives TYPE_NAME_ICON, [value, name] gives
     * TYPE_VALUE_NAME, and four columns give TYPE_DEFAULT with the icon color used.
     */
    public void setData(Column[] columns, List newRows, int iconColor) {
        boolean usesIconColor = false;
        boolean layoutTypeChanged = false;
        int newType = TYPE_DEFAULT;

        if (columns.length < 2 || columns.length > 3) {
            usesIconColor = true;
        } else if ("icon".equals(columns[0].getName())) {
            usesIconColor = true;
            if (columns.length == 3) {
                newType = TYPE_ICON_NAME_VALUE;
            } else {
                newType = TYPE_ICON_NAME;
            }
        } else if ("name".equals(columns[0].getName())) {
            if (columns.length == 3) {
                newType = TYPE_NAME_ICON_VALUE;
                usesIconColor = true;
            } else {
                if ("icon".equals(columns[1].getName())) {
                    newType = TYPE_NAME_ICON;
                    usesIconColor = true;
                } else {
                    newType = TYPE_NAME_VALUE;
                }
            }
        } else if ("value".equals(columns[0].getName())) {
            // When the first column is "value", only columns[1] is checked, whether there are two
            // or three columns.
            if ("icon".equals(columns[1].getName())) {
                newType = TYPE_VALUE_ICON;
                usesIconColor = true;
            } else {
                newType = TYPE_VALUE_NAME;
            }
        } else {
            usesIconColor = true;
        }

        // A new type makes the method skip the diff and reach the full reset below, since existing
        // holders were inflated for the old layout.
        if (newType != viewType) {
            viewType = newType;
            layoutTypeChanged = true;
        }

        // A changed icon color on an icon layout, a changed type, or null rows all lead to the
        // full reset at the end. Otherwise the rows are diffed. The color argument is ignored when
        // the layout uses no icon.
        if (usesIconColor && this.iconColor != iconColor) {
            this.iconColor = iconColor;
        } else if (!layoutTypeChanged && newRows != null) {
            int previousCount = rows.size();
            int newCount = newRows.size();

            // The current rows must be captured before rows is cleared below. setLists copies both
            // lists into DiffCallback's own lists.
            diffCallback.setLists(newRows, rows);
            DiffUtil.DiffResult diffResults = DiffUtil.calculateDiff(diffCallback);
            rows.clear();
            rows.addAll(copyRows(newRows));

            // Dispatched after rows holds the new data, so rebinds caused by these updates read
            // the new rows.
            diffResults.dispatchUpdatesTo(this);

            // Example: 3 rows grow to 5 and the row at index 2 keeps its id and content. The diff
            // then reports only inserts at 3 and 4. Only old index 2 against new index 2 is
            // compared.
            if (previousCount > 0 && newCount > previousCount) {
                int lastItemIndex = previousCount - 1;
                if (diffCallback.areItemsTheSame(lastItemIndex, lastItemIndex) && diffCallback.areContentsTheSame(lastItemIndex, lastItemIndex)) {
                    // rebind the former last row even though its content is unchanged
                    notifyItemChanged(lastItemIndex);
                }
            }

            // Drops the row references held for the diff.
            diffCallback.clearLists();
            return;
        }

        // Full reset. Null rows leave the table empty.
        rows.clear();
        if (newRows != null) {
            rows.addAll(copyRows(newRows));
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until setClickable(true) is called, because the field starts false.
        if (!clickable) {
            return;
        }

        // The tag holds the row id set by bindRow. A view with any other tag is ignored.
        Object id = v.getTag();
        if (id instanceof Integer) {
            int rowId = (Integer) id;
            Row row = null;
            int index = 0;
            // Linear search by id, so the click finds its row even if positions changed after
            // binding.
            for (Row rowToBind : (List<Row>) rows) {
                if (rowToBind.getId() == rowId) {
                    row = rowToBind;
                    break;
                }
                index++;
            }

            if (row != null) {
                // Toggles the stored row's selected flag, which is separate from the selectedId
                // highlight.
                boolean selected = !row.isSelected();
                row.setSelected(selected);
                // Requests a rebind of that position, then hands the toggled row to the listener.
                notifyItemChanged(index);
                if (this.listener != null) {
                    this.listener.onRowClick(row);
                }
            }
        }
    }

    /**
     * Callbacks to the adapter's owner. onRowClick receives the row after its selected flag has
     * flipped.
     */
    public interface RowClickListener {

        void onRowClick(Row row);

        /**
         * Receives the adapter's own live list after a drag swap, not a copy.
         */
        void onRowsChanged(ArrayList rows);

    }

    /**
     * Maps a view type to its row layout. Any type without a case falls back to the default
     * layout.
     */
    private static int layoutForType(int type) {
        switch (type) {
            case TYPE_ICON_NAME:
                return LayoutIds.tableRowIconName;
            case TYPE_NAME_ICON:
                return LayoutIds.tableRowNameIcon;
            case TYPE_NAME_VALUE:
                return LayoutIds.tableRowNameValue;
            case TYPE_NAME_ICON_VALUE:
                return LayoutIds.tableRowNameIconValue;
            case TYPE_VALUE_NAME:
                return LayoutIds.tableRowValueName;
            case TYPE_VALUE_ICON:
                return LayoutIds.tableRowValueIcon;
        }
        return LayoutIds.tableRowDefault;
    }

    /**
     * View types chosen by setData and turned into layouts by layoutForType.
     */
    private final static int TYPE_ICON_NAME = 0;
    private final static int TYPE_DEFAULT = 1;
    private final static int TYPE_ICON_NAME_VALUE = 1;
    private final static int TYPE_NAME_ICON = 2;
    private final static int TYPE_NAME_VALUE = 3;
    private final static int TYPE_NAME_ICON_VALUE = 4;
    private final static int TYPE_VALUE_NAME = 5;
    private final static int TYPE_VALUE_ICON = 6;

    /**
     * Diffs two snapshot lists held in its own ArrayLists. setLists must run before
     * DiffUtil.calculateDiff. Old positions index oldRows and new positions index newRows.
     */
    private static final class DiffCallback extends DiffUtil.Callback {
        private final ArrayList newRows = new ArrayList<>();
        private final ArrayList oldRows = new ArrayList<>();

        @Override
        public int getNewListSize() {
            return newRows.size();
        }

        @Override
        public int getOldListSize() {
            return oldRows.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows are the same item when their ids match, consistent with the stable ids from
            // getItemId.
            return ((Row) this.oldRows.get(oldItemPosition)).getId() == ((Row) newRows.get(newItemPosition)).getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Row oldRow = (Row) oldRows.get(oldItemPosition);
            Row newRow = (Row) newRows.get(newItemPosition);

            // Same content means equal name, equal value and the same selected flag.
            // TextUtils.equals treats two nulls as equal.
            return TextUtils.equals(oldRow.getName(), newRow.getName())
                    && TextUtils.equals(oldRow.getValue(), newRow.getValue())
                    && oldRow.isSelected() == newRow.isSelected();
        }

        void clearLists() {
            this.newRows.clear();
            this.oldRows.clear();
        }

        /**
         * Replaces both snapshots. The isEmpty checks only skip clearing lists that are already
         * empty.
         */
        void setLists(List newRows, List oldRows) {
            if (!this.newRows.isEmpty()) {
                this.newRows.clear();
            }
            this.newRows.addAll(newRows);
            if (!this.oldRows.isEmpty()) {
                this.oldRows.clear();
            }
            this.oldRows.addAll(oldRows);
        }
    }

}
