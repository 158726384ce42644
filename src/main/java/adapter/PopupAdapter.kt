/*
 * Keeps its own list of HeaderAction rows, replaced whole by setItems, and maps each subclass to a
 * view type. onCreateViewHolder builds a bare CheckBox, TextView or plain View for that type in
 * code, with no layout file. onBindViewHolder casts the holder's view back to the class built for
 * the row's type. The holders cache nothing, so every bind reads the row from the list again and
 * attaches a fresh click listener.
 */
package adapter

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res3.DimenIds
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.setStartIconRes
import ui.popup.HeaderAction
import ui.popup.ItemActionListener

/**
 * Rows of a popup menu of header actions: a titled action is a text row with its icon, a
 * checkable one a check box, a header item a section title and an empty action a divider. A tap
 * goes to listener: onItemClick with the action id, or onItemAction with the group and the action
 * id of a check box.
 */
class PopupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read when the row is tapped, not when it is bound, so a listener set after binding still
     * gets taps; while it is null, taps do nothing.
     */
    var listener: ItemActionListener? = null

    private val items = ArrayList<HeaderAction>()

    /**
     * Copies the given rows into the adapter's own list, so later changes to the caller's list
     * show only after the next call; every row is then rebound.
     */
    fun setItems(items: List<HeaderAction>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The type chosen here decides which view class onCreateViewHolder builds, and the casts in
     * onBindViewHolder rely on that pairing.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is HeaderAction.TitledAction -> TYPE_ACTION
        is HeaderAction.CheckableAction -> TYPE_CHECKABLE
        is HeaderAction.HeaderItem -> TYPE_HEADER
        is HeaderAction.EmptyAction -> TYPE_DIVIDER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val padding = context.resources.getDimensionPixelSize(DimenIds.popupItemPadding)
        val view: View = when (viewType) {
            TYPE_CHECKABLE -> CheckBox(context)
            // A divider gets no padding and a fixed height of 1 dp, set both as its minimum height
            // and in its layout params.
            TYPE_DIVIDER -> View(context).apply {
                minimumHeight = 1.dpToPxInt()
                setBackgroundColor(0x1F000000)
            }
            else -> TextView(context)
        }
        if (viewType != TYPE_DIVIDER) {
            view.setPadding(padding, padding, padding, padding)
        }
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (viewType == TYPE_DIVIDER) 1.dpToPxInt() else ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is HeaderAction.TitledAction -> (holder.itemView as TextView).apply {
                text = item.title ?: item.textResId?.let { context.getString(it) }
                item.iconResId?.let { setStartIconRes(it) }
                setOnClickListener { listener?.onItemClick(item.actionId) }
            }
            is HeaderAction.CheckableAction -> (holder.itemView as CheckBox).apply {
                // The old checked-change listener is dropped first, so setting isChecked on a
                // recycled box cannot fire a listener left from an earlier row.
                setOnCheckedChangeListener(null)
                item.textResId?.let { setText(it) }
                isChecked = item.isSelected
                // Only the ids are reported; the box toggles its own checked state on click, and
                // this code does not write that state back to the action.
                setOnClickListener { listener?.onItemAction(item.groupId, item.actionId) }
            }
            is HeaderAction.HeaderItem -> (holder.itemView as TextView).setText(item.textResId)
            is HeaderAction.EmptyAction -> Unit
        }
    }

    private companion object {
        const val TYPE_ACTION = 0
        const val TYPE_CHECKABLE = 1
        const val TYPE_HEADER = 2
        const val TYPE_DIVIDER = 3
    }
}
