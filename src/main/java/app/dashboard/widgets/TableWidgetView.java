/*
 * Shows a table widget as a vertical list of rows and turns row clicks and drag reorders into
 * write actions for the dashboard listener. bindContent builds the list, adapter, drag helper and
 * one TableRowCallbacks per inflated view. bindWidget then pushes a Table's columns, rows and
 * flags into the adapter on each bind, and onRecycle tears all of that down. The callbacks object
 * holds the table, stream map and listener that the adapter, drag callback and touch listener
 * share, so bindContent has to run before onBindExtras or bindWidget.
 */
package app.dashboard.widgets;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.dashboard.adapters.BaseWidgetAdapter;
import app.dashboard.adapters.DashboardEventListener;

import app.decoration.PlanItemSpacingDecoration;

import app.drag.RowDragCallback;

import app.grid.DataStreamMap;

import app.table.TableRowAdapter;

import app.util2.DeviceUtils;

import cc.zenbefen.client.protocol.action.widget.WriteValueAction;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.interfaces.table.Row;
import cc.zenbefen.model.core.widget.interfaces.table.Table;

import java.util.ArrayList;
import java.util.List;

public final class TableWidgetView extends BaseWidgetAdapter {

    /**
     * Serves at once as row click listener, drag listener and touch interceptor. With no table
     * set, clicks and moves are ignored. With no listener or stream map, they only update the
     * local rows.
     */
    private static final class TableRowCallbacks implements
            TableRowAdapter.RowClickListener,
            RecyclerView.OnItemTouchListener,
            RowDragCallback.Listener {

        private Table table;
        private DataStreamMap dataResolver;
        private DashboardEventListener actionListener;

        void reset() {
            table = null;
            actionListener = null;
            dataResolver = null;
        }

        void setActionListener(DashboardEventListener listener) {
            actionListener = listener;
        }

        void setDataResolver(DataStreamMap dataResolver) {
            this.dataResolver = dataResolver;
        }

        void setTable(Table table) {
            this.table = table;
        }

        /**
         * Copies the clicked row's selected flag onto the equal entry in the table's own list. It
         * sends a select or deselect action only when a listener, a stream map, a pin and a stream
         * for this table are all present.
         */
        @Override
        public void onRowClick(Row row) {
            if (table == null) {
                return;
            }
            List<Row> list = table.getRows();
            int index = list.indexOf(row);
            if (index >= 0 && index < list.size()) {
                list.get(index).setSelected(row.isSelected());
            }
            if (actionListener != null && dataResolver != null && table.isPinNotEmpty()) {
                ValueDataStream stream = dataResolver.findForWidget(table);
                if (stream != null) {
                    actionListener.onServerAction(createSelectAction(table, stream, row));
                }
            }
        }

        /**
         * Mirrors a drag in the table's list: the row at from is removed and reinserted at to, or
         * appended when to reaches the shortened size. For example, with 4 rows, moving from 1 to
         * 3 leaves 3 rows, so the row is appended at index 3. from must be a valid index or remove
         * throws.
         */
        @Override
        public void onRowMoved(int from, int to) {
            if (table == null) {
                return;
            }
            List<Row> list = table.getRows();
            Row row = list.remove(from);
            int size = list.size();
            if (to < size) {
                list.add(to, row);
            } else {
                list.add(row);
            }
            if (actionListener != null && dataResolver != null && table.isPinNotEmpty()) {
                ValueDataStream stream = dataResolver.findForWidget(table);
                if (stream != null) {
                    actionListener.onServerAction(createMoveAction(table, stream, from, to));
                }
            }
        }

        @Override
        public void onRowsChanged(ArrayList approvalIds) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent event) {
        }

        /**
         * On down, this asks the parent not to intercept, so it cannot take over a gesture that
         * began on the list. It hands interception back on up, cancel or outside. It always
         * returns false, so the list still receives every event, and a disabled list leaves the
         * parent alone.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
            if (!rv.isEnabled()) {
                return false;
            }
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                rv.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_OUTSIDE) {
                rv.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
    }

    /**
     * Kept across recycles, which is why onRecycle removes it; otherwise a later bindContent would
     * add it a second time.
     */
    private final PlanItemSpacingDecoration itemDecoration = new PlanItemSpacingDecoration();
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ItemTouchHelper touchHelper;
    private TableRowCallbacks callbacks;

    public TableWidgetView() {
        super(LayoutIds.v0);
    }

    /**
     * The message is "order" with the original from and to positions, addressed to the table's
     * target.
     */
    public static WriteValueAction createMoveAction(Table table, ValueDataStream stream, int from, int to) {
        final String index = HardwareMessage.create("order", from, to);
        return WriteValueAction.obtain(table.getTargetId(), table, stream, index);
    }

    /**
     * "select" or "deselect" is chosen from the row's current flag and sent with the row id.
     */
    public static WriteValueAction createSelectAction(Table table, ValueDataStream stream, Row row) {
        String index = HardwareMessage.create(row.isSelected() ? "select" : "deselect", row.getId());
        return WriteValueAction.obtain(table.getTargetId(), table, stream, index);
    }

    /**
     * callbacks is used without a null check, so bindContent must already have created it.
     */
    @Override
    public void onBindExtras(View view, DashboardEventListener listener) {
        super.onBindExtras(view, listener);
        callbacks.setActionListener(listener);
    }

    /**
     * Before bindContent there are no callbacks yet, so only the base class keeps the map;
     * bindContent later copies getValueStreamMapper() into the new callbacks.
     */
    @Override
    public void setValueStreamMapper(DataStreamMap dataStreamMap) {
        super.setValueStreamMapper(dataStreamMap);
        if (callbacks != null) {
            callbacks.setDataResolver(dataStreamMap);
        }
    }

    @Override
    public void bindWidget(View view, Widget widget) {
        super.bindWidget(view, widget);

        final Table table = (Table) widget;
        final List<Row> rows = table.getRows();

        callbacks.setTable(table);

        TableRowAdapter adapter = (TableRowAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setData(
                    table.getColumns(),
                    table.getRows(),
                    table.getColor()
            );
            adapter.setClickable(table.isClickableRows());
            // The drag callback reads isCheckable to allow long-press dragging, so rows can be
            // reordered only for tables that allow reordering.
            adapter.setCheckable(table.isReorderingAllowed());
            adapter.setSelectedId(table.getCurrentRowIndex());
        }

        // Show empty state when no rows available
        if (rows.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }

        // The current index is matched against row ids, not positions; a negative value skips
        // auto-scroll.
        int currentIndex = table.getCurrentRowIndex();
        if (currentIndex >= 0) {
            // The last value handled is kept as the list's tag, so scrolling runs once per change,
            // and a rebind with the same value returns early.
            Object tag = recyclerView.getTag();
            if (tag instanceof Integer && (int) tag == currentIndex) {
                return;
            }
            recyclerView.setTag(currentIndex);
            // Counts the rows before the matching id. For example, ids 5, 7, 9 with current index
            // 9 give position 2. An absent id gives rows.size(), so there is no scroll, though the
            // tag is still updated.
            int rowsCount = 0;
            for (Row row : rows) {
                if (row.getId() == currentIndex) {
                    break;
                }
                rowsCount++;
            }
            if (rowsCount < rows.size()) {
                // Auto-scroll only if the current row is not visible
                final LinearLayoutManager layoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();

                // Only scroll if target row is outside visible range
                if (rowsCount < firstVisible || rowsCount > lastVisible) {
                    // For example, with positions 0 to 1 on screen, position 2 is brought to the
                    // top with offset 0.
                    layoutManager.scrollToPositionWithOffset(rowsCount, 0);
                }
            }
        }
    }

    @Override
    protected void bindContent(Context context, View view, Widget widget) {
        emptyView = view.findViewById(ViewIds.d0);
        recyclerView = view.findViewById(ViewIds.C0);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);

        // Without this, the animator would cross-fade each row whose data is rebound in place.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // A fresh instance per bindContent; the map is copied in because setValueStreamMapper
        // could not reach callbacks earlier.
        callbacks = new TableRowCallbacks();
        callbacks.setDataResolver(getValueStreamMapper());

        TableRowAdapter adapter = new TableRowAdapter();
        adapter.setListener(callbacks);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        itemDecoration.setSpacing(DeviceUtils.dpToPxInt(1f, context));
        recyclerView.addItemDecoration(itemDecoration);

        // Long-press drag follows the adapter's checkable flag; any other adapter gets the base
        // behaviour.
        RowDragCallback ithCallback = new RowDragCallback(adapter) {
            @Override
            public boolean isLongPressDragEnabled() {
                if (getAdapter() instanceof TableRowAdapter) {
                    return ((TableRowAdapter) getAdapter()).isCheckable();
                }
                return super.isLongPressDragEnabled();
            }
        };

        ithCallback.setListener(callbacks);

        touchHelper = new ItemTouchHelper(ithCallback);
        touchHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnItemTouchListener(callbacks);
    }

    /**
     * Detaches everything bindContent attached and clears the adapter's rows and listener, so no
     * event reaches the callbacks afterwards. It then resets the callbacks and nulls both views,
     * so bindWidget must not run again before bindContent.
     */
    @Override
    protected void onRecycle(View view) {
        touchHelper.attachToRecyclerView(null);
        recyclerView.getRecycledViewPool().clear();
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.removeOnItemTouchListener(callbacks);

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof TableRowAdapter) {
            ((TableRowAdapter) adapter).clearRows();
            ((TableRowAdapter) adapter).setListener(null);
        }

        callbacks.reset();
        recyclerView = null;
        emptyView = null;
    }
}
