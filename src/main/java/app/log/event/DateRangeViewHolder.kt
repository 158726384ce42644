/*
 * Shows the time between an online event and an offline event as a duration label, or blanks the
 * label.
 */
package app.log.event

import androidx.recyclerview.widget.RecyclerView
import app.resources5.DateTimeUtils
import app.resources5.RelativeDateFormatter
import app.resources5.ResourceIds
import app.ui.binding8.TextOnlyBinding
import cc.zenbefen.model.core.device.LogEvent

class DateRangeViewHolder(private val binding: TextOnlyBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun clearDuration() {
        binding.text.text = ""
    }

    /**
     * Both timestamps are converted to the system zone. An empty elapsed string gives empty text
     * instead of the template with nothing filled in.
     */
    fun bindDuration(online: LogEvent, offline: LogEvent) {
        val from = DateTimeUtils.toSystemZonedDateTime(online.ts)
        val to = DateTimeUtils.toSystemZonedDateTime(offline.ts)
        val duration = RelativeDateFormatter.formatElapsed(from, to)
        binding.text.text = if (duration.isNotEmpty()) {
            binding.text.resources.getString(ResourceIds.duration_x, duration)
        } else {
            ""
        }
    }

}
