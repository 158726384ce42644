/*
 * Shows a read-only list of automation actions in a RecyclerView. Each action's subtype picks one
 * of three view types, onCreateViewHolder inflates the matching binding and holder, and
 * onBindViewHolder passes the action to that holder's bind. The list is replaced as a whole
 * through setActions, and each item id comes from the action's data stream id.
 */
package app.ui.actions

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listitem.AutomationAction
import app.listitem.ColorAutomationAction
import app.listitem.SwitchAutomationAction
import app.listitem.ValueAutomationAction
import app.ui.binding9.ColorCircleItemBinding2
import app.ui.binding9.SwitchItemBinding
import app.ui.binding9.ThreeTextItemBinding

internal class ActionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var actions: Array<AutomationAction> = arrayOf()

    override fun getItemViewType(position: Int): Int {
        // This when is an expression without else, so the compiler requires it to cover every
        // subtype of AutomationAction.
        return when(actions[position]) {
            is ValueAutomationAction -> VIEW_TYPE_TEXT
            is SwitchAutomationAction -> VIEW_TYPE_CHECK
            is ColorAutomationAction -> VIEW_TYPE_COLOR
        }
    }

    init {
        // With stable ids on, each action in the array needs a distinct dataStreamId.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return actions[position].dataStreamId.toLong()
    }

    override fun getItemCount(): Int {
        return actions.size
    }

    fun setActions(actions: Array<AutomationAction>) {
        this.actions = actions
        // No per-item change notices are sent, so every replacement rebinds the whole list.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            VIEW_TYPE_CHECK -> {
                CheckActionViewHolder(SwitchItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
            VIEW_TYPE_COLOR -> {
                ColorActionViewHolder(ColorCircleItemBinding2.inflate(LayoutInflater.from(parent.context), parent, false))
            }
            else -> {
                TextActionViewHolder(ThreeTextItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ActionViewHolder) {
            holder.bind(actions[position])
        }
    }

    companion object {
        private const val VIEW_TYPE_TEXT = 0
        private const val VIEW_TYPE_CHECK = 1
        private const val VIEW_TYPE_COLOR = 2
    }

}
