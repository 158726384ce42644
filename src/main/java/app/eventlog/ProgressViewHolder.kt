package app.eventlog

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding8.ProgressBinding

/**
 * The loading row at the end of the event list while more pages can be loaded; nothing is bound
 * to it.
 */
class ProgressViewHolder(binding: ProgressBinding) : RecyclerView.ViewHolder(binding.root)
