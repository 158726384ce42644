/*
 * Feeds an array of automation entries to a RecyclerView and picks one of five row layouts for
 * each entry from its running flag, status and scene flag. Each row is bound with the entry id
 * stored as a view tag. Shared click, button and switch listeners are attached when a row enters
 * the window and dropped when it leaves. Each listener maps the tapped view back to its entry
 * through that tag before calling the external listener. setEntries diffs the old and new arrays
 * through DiffCallback and stores copies, while removeById and clearItems edit the array and send
 * matching notifications.
 */
package automation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.automation.AutomationListEntry
import cc.zenbefen.model.core.automation.AutomationStatus
import cc.zenbefen.theme.material.ZenbefenSwitch
import databinding.AttentionRowBinding
import databinding.IncompleteRowBinding
import databinding.RunningRowBinding
import databinding.SceneRowBinding
import app.binding4.SwitchRowBinding
import app.res3.ViewIds

class AutomationListAdapter(
    private val serverData: ServerData,
) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Receives item clicks, scene button clicks and switch changes; while null, every event is
     * dropped.
     */
    var listener: AutomationActionListener? = null
    /**
     * When false, switch and button events are ignored and rows are bound with disabled controls,
     * but item clicks still go through. Rows already bound keep their look until they are rebound,
     * while the listeners read the flag live.
     */
    var enabled = true
    /**
     * Read only by scene rows at bind time, to show or hide their action button.
     */
    var buttonsVisible = false

    /**
     * Current rows in display order; RecyclerView positions index straight into this array.
     */
    private var entries = AutomationListEntry.EMPTY

    init {
        // Stable ids come from getItemId, so entry ids must be unique within the array for rows to
        // be tracked correctly.
        setHasStableIds(true)
    }

    private val itemClickListener = View.OnClickListener { view ->
        onItemClick(view)
    }

    private val buttonClickListener = View.OnClickListener { view ->
        onButtonClick(view)
    }

    /**
     * Shared by every switch row, it writes the new state into the stored entry before telling the
     * listener, so the adapter's entry matches the switch without a rebind.
     */
    private val switchListener = object : ZenbefenSwitch.OnCheckedChangeListener {
        override fun onCheckedChanged(button: ZenbefenSwitch, isChecked: Boolean) {
            if (!enabled) {
                return
            }
            // The id tag sits on the row root, so this lookup finds an entry only while the switch
            // is a direct child of that root.
            val parent = button.parent as View
            val id = parent.getTag(ViewIds.entryId)
            if (id is Int) {
                val entry = entries.find { it.id == id }
                if (entry != null) {
                    entry.isActive = isChecked
                    listener?.onSwitchChanged(entry, isChecked)
                }
            }
        }
    }

    private fun onButtonClick(view: View) {
        if (!enabled) {
            return
        }
        // As with the switch, the button's direct parent must be the tagged row root.
        val parent = view.parent as View
        val id = parent.getTag(ViewIds.entryId)
        if (id is Int) {
            val entry = entries.find { it.id == id }
            if (entry != null) {
                listener?.onButtonClick(entry)
            }
        }
    }

    /**
     * Unlike button and switch events, item clicks are not gated by enabled.
     */
    private fun onItemClick(view: View) {
        val id = view.getTag(ViewIds.entryId)
        if (id is Int) {
            val entry = entries.find { it.id == id }
            if (entry != null) {
                listener?.onItemClick(entry)
            }
        }
    }

    /**
     * Listeners are set on attach and cleared on detach rather than at bind time, so rows outside
     * the window keep no listener references.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.itemView.setOnClickListener(itemClickListener)
        if (holder is SwitchViewHolder) {
            holder.toggleListener = switchListener
        } else if (holder is SceneViewHolder) {
            holder.buttonListener = buttonClickListener
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.itemView.setOnClickListener(null)
        if (holder is SwitchViewHolder) {
            holder.toggleListener = null
        } else if (holder is SceneViewHolder) {
            holder.buttonListener = null
        }
    }

    /**
     * Cancels any pending image load and blanks the icon, so a recycled row does not keep the
     * previous entry's image.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        holder.clearImage()
    }

    /**
     * Example: with 5 entries this reports positions 0 to 4 as removed, and an already empty list
     * sends no notification.
     */
    fun clearItems() {
        val previousCount = entries.size
        entries = AutomationListEntry.EMPTY
        if (previousCount > 0) {
            notifyItemRangeRemoved(0, previousCount)
        }
    }

    /**
     * Any view type other than scene, running, incomplete and automation falls through to the
     * attention row, which in practice means VIEW_TYPE_ATTENTION.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == VIEW_TYPE_SCENE) {
            val itemBinding = SceneRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            SceneViewHolder(itemBinding)
        } else if (viewType == VIEW_TYPE_RUNNING) {
            val itemBinding = RunningRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            RunningViewHolder(itemBinding)
        } else if (viewType == VIEW_TYPE_INCOMPLETE) {
            val itemBinding = IncompleteRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            IncompleteViewHolder(itemBinding)
        } else if (viewType != VIEW_TYPE_AUTOMATION) {
            val itemBinding = AttentionRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            AttentionViewHolder(itemBinding)
        } else {
            val itemBinding = SwitchRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            SwitchViewHolder(itemBinding)
        }
    }

    /**
     * The diff runs against the previous array before it is replaced, and then the callback's
     * references are released. The copies are stored before dispatch, so item counts and binds
     * that follow the notifications see the new array.
     */
    fun setEntries(entries: Array<AutomationListEntry>) {
        val diffCallback = DiffCallback()
        diffCallback.setItems(this.entries, entries)
        val result = DiffUtil.calculateDiff(diffCallback)
        diffCallback.reset()
        // Entries are rebuilt through AutomationListEntry's constructor, so later switch toggles
        // set isActive on these instances and not on the caller's array elements.
        this.entries = copyEntries(entries)
        result.dispatchUpdatesTo(this)
    }

    /**
     * Only the first entry with a matching id is removed, and an unknown id sends no notification.
     */
    fun removeById(id: Int) {
        entries.forEachIndexed { index, automation ->
            if (automation.id == id) {
                // The return right after the reassignment leaves removeById, so iteration stops at
                // the first match.
                entries = entries.filterIndexed { i, _ -> i != index }.toTypedArray()
                notifyItemRemoved(index)
                return
            }
        }
    }

    override fun getItemCount(): Int {
        return entries.size
    }

    override fun getItemId(position: Int): Long {
        return entries[position].id.toLong()
    }

    /**
     * The checks run in order, so a running entry always gets the running row whatever its status.
     * The scene flag decides the row only for entries that are not running, INCOMPLETE or
     * ATTENTION.
     */
    override fun getItemViewType(position: Int): Int {
        val entry = entries[position]
        return when {
            entry.isRunning -> VIEW_TYPE_RUNNING
            entry.status == AutomationStatus.INCOMPLETE -> VIEW_TYPE_INCOMPLETE
            entry.status == AutomationStatus.ATTENTION -> VIEW_TYPE_ATTENTION
            entry.isScene -> VIEW_TYPE_SCENE
            else -> VIEW_TYPE_AUTOMATION
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The click and switch listeners find the entry through this tag
        holder.itemView.setTag(ViewIds.entryId, entries[position].id)
        // Switch and scene rows also get the enabled flag, while running, incomplete and attention
        // rows bind only icon, name and action count.
        if (holder is SwitchViewHolder) {
            holder.bindSwitch(entries[position], serverData, enabled)
        } else if (holder is SceneViewHolder) {
            holder.bindScene(entries[position], serverData, enabled, buttonsVisible)
        } else {
            holder.bindAutomation(entries[position], serverData)
        }
    }

    companion object {
        private const val VIEW_TYPE_AUTOMATION = 0
        private const val VIEW_TYPE_SCENE = 1
        private const val VIEW_TYPE_RUNNING = 2
        private const val VIEW_TYPE_INCOMPLETE = 3
        private const val VIEW_TYPE_ATTENTION = 4

        /**
         * Builds the result one rebuilt entry at a time and keeps the input order.
         */
        private fun copyEntries(entries: Array<AutomationListEntry>): Array<AutomationListEntry> {
            var result = emptyArray<AutomationListEntry>()
            entries.forEach { entry ->
                result += AutomationListEntry(entry)
            }
            return result
        }
    }
}
