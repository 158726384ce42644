package app.touch

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.util.ZenbefenListAdapter

/**
 * Drag and swipe of the rows of a ZenbefenListAdapter. Rows move up and down by a long press when
 * dragEnabled and the adapter's rows are draggable; they are swiped away sideways when
 * swipeEnabled and the adapter allows it. Disabled rows stay put. Moves and dismissals go through the
 * adapter, which reports them to its listeners.
 */
class ItemTouchCallback(
    private val adapter: ZenbefenListAdapter,
    private val dragEnabled: Boolean,
    private val swipeEnabled: Boolean
) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled(): Boolean = dragEnabled && adapter.itemsDraggable

    override fun isItemViewSwipeEnabled(): Boolean = swipeEnabled && adapter.itemSwipeEnabled

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val item = adapter.items.getOrNull(viewHolder.bindingAdapterPosition) ?: return 0
        val drag = if (dragEnabled && adapter.itemsDraggable && item.isEnabled) {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN
        } else {
            0
        }
        val swipe = if (swipeEnabled && adapter.itemSwipeEnabled && item.isEnabled) {
            ItemTouchHelper.START or ItemTouchHelper.END
        } else {
            0
        }
        return makeMovementFlags(drag, swipe)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = adapter.moveItem(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.dismissItem(viewHolder.bindingAdapterPosition)
    }
}
