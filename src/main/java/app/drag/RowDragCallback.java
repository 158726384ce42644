/*
 * Connects ItemTouchHelper to an ActionMarkerE adapter. Each accepted drag step goes to the
 * adapter's onItemMoved and each swipe to onItemDismissed. Meanwhile dragFrom and dragTo track
 * where the current drag began and where it last landed, so clearView can send the Listener one
 * move per drop. Holders that are ActionEnabled are scaled up when a drag picks them and back when
 * they are released. The listener is optional; the adapter gets every step either way.
 */
package app.drag;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import reorder.ActionEnabled;
import reorder.ActionMarkerE;

/**
 * Drag (up and down, after a long press) and, where the adapter allows it, swipe of a list's rows.
 * Each step of a drag goes to the adapter; when the row is dropped the listener learns where it
 * started and where it ended.
 */
public class RowDragCallback extends ItemTouchHelper.Callback {

    public interface Listener {
        void onRowMoved(int from, int to);
    }

    private final ActionMarkerE adapter;
    private Listener listener;
    /**
     * NO_POSITION here means no drag step has been accepted yet; dragTo holds the latest accepted
     * target.
     */
    private int dragFrom = RecyclerView.NO_POSITION;
    private int dragTo = RecyclerView.NO_POSITION;

    public RowDragCallback(ActionMarkerE adapter) {
        this.adapter = adapter;
    }

    public ActionMarkerE getAdapter() {
        return adapter;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return adapter.isSwipeEnabled();
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The adapter is asked on every call, so swiping can be turned on or off between gestures.
        int swipeFlags = adapter.isSwipeEnabled() ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        // A holder that is being removed or not yet laid out reports NO_POSITION, so the step is
        // refused rather than sent to the adapter as -1.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        // A step the adapter refuses returns false and leaves dragFrom and dragTo unchanged.
        if (!adapter.onItemMoved(from, to)) {
            return false;
        }
        // Only the first accepted step sets the start; dragging 2 → 3 → 4 leaves dragFrom 2 and
        // dragTo 4.
        if (dragFrom == RecyclerView.NO_POSITION) {
            dragFrom = from;
        }
        dragTo = to;
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismissed(viewHolder.getBindingAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only a drag scales the row up, not a swipe; clearView scales it back.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof ActionEnabled) {
            ((ActionEnabled) viewHolder).scaleUp();
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ActionEnabled) {
            ((ActionEnabled) viewHolder).scaleToNormal();
        }
        // The row is dropped: one report for the whole drag.
        if (dragFrom != RecyclerView.NO_POSITION && dragFrom != dragTo && listener != null) {
            listener.onRowMoved(dragFrom, dragTo);
        }
        // A drag that ends where it began (2 → 3 → 2) has dragFrom equal to dragTo and reports
        // nothing. After a swipe, dragFrom is still NO_POSITION, so nothing is reported either.
        // The reset makes the next drag start clean.
        dragFrom = RecyclerView.NO_POSITION;
        dragTo = RecyclerView.NO_POSITION;
    }
}
