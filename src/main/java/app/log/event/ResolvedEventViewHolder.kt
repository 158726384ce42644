/*
 * Binds a resolved event into a chip card. The badge holds the resolution time, followed by either
 * an automatic-resolution note or the resolver's name; the caption holds the original event time;
 * and the description holds the resolution comment. Each bind first resets the separator to
 * divider and the mark to the layout's default tint. Then ONLINE, OFFLINE, WARNING and CRITICAL
 * recolour only the separator, while the other types recolour only the mark.
 */
package app.log.event

import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import app.res3.ThemeAttrs
import app.resources5.DateTimeUtils
import app.resources5.RelativeDateFormatter
import app.resources5.ResourceIds
import app.ui.binding8.ChipCardBinding
import cc.zenbefen.model.core.device.EventType
import cc.zenbefen.model.core.device.LogEvent
import cc.zenbefen.theme.material.resolveColorStateList

class ResolvedEventViewHolder(
    private val binding: ChipCardBinding
) : RecyclerView.ViewHolder(binding.root), ViewProvider {

    /**
     * Captured from the freshly inflated layout before any bind alters it, so it can be restored
     * on each bind.
     */
    private val defaultMarkTint = binding.eventMark.backgroundTintList

    fun bind(event: LogEvent) {
        val res = DateTimeUtils.toSystemZonedDateTime(event.resolvedAt)
        val ts = DateTimeUtils.toSystemZonedDateTime(event.ts)
        // The auto-resolved template takes only the resolution time; the other template also takes
        // resolvedBy.
        binding.badge.text = if (event.isAutoResolved) {
            binding.badge.resources
                .getString(ResourceIds.resolved_automatically_x, RelativeDateFormatter
                    .formatDayAndTime(binding.badge.context, res))
        } else {
            binding.badge.resources
                .getString(ResourceIds.resolved_x_by_x, RelativeDateFormatter
                    .formatDayAndTime(binding.badge.context, res), event.resolvedBy)
        }
        binding.separator.backgroundTintList =
            binding.eventMark.resolveColorStateList(ThemeAttrs.divider)
        // Restores the default tint so a mark coloured by an earlier bind does not carry over.
        binding.eventMark.backgroundTintList = defaultMarkTint
        binding.caption.text = RelativeDateFormatter.formatDayAndTime(
            binding.caption.context,
            ts
        )
        binding.eventDescription.text = event.resolvedComment
        binding.eventDescription.isGone = event.resolvedComment.isNullOrEmpty()
        when (event.eventType) {
            // Unlike LogEventViewHolder, ONLINE and OFFLINE always use the string resources and
            // ignore the event name.
            EventType.ONLINE -> {
                binding.subtitle.setText(ResourceIds.wentToOnline)
                binding.separator.backgroundTintList =
                    binding.eventMark.resolveColorStateList(ThemeAttrs.positive)
            }
            EventType.OFFLINE -> {
                binding.subtitle.setText(ResourceIds.wentToOffline)
                binding.separator.backgroundTintList =
                    binding.eventMark.resolveColorStateList(ThemeAttrs.positive)
            }
            EventType.WARNING -> {
                binding.subtitle.text = event.name
                binding.separator.backgroundTintList =
                    binding.eventMark.resolveColorStateList(ThemeAttrs.warning)
            }
            EventType.CRITICAL -> {
                binding.subtitle.text = event.name
                binding.separator.backgroundTintList =
                    binding.eventMark.resolveColorStateList(ThemeAttrs.critical)
            }
            // Here the separator stays divider and only the mark is recoloured, as in the INACTIVE
            // and fallback branches.
            EventType.INFORMATION, EventType.CONTENT -> {
                binding.subtitle.text = event.name
                binding.eventMark.backgroundTintList =
                    binding.eventMark.resolveColorStateList(ThemeAttrs.divider)
            }
            EventType.INACTIVE -> {
                binding.eventMark.backgroundTintList =
                    binding.eventMark.resolveColorStateList(ThemeAttrs.warning)
                binding.subtitle.text = event.name
            }
            else -> {
                binding.subtitle.text = event.name
                binding.eventMark.backgroundTintList =
                    binding.eventMark.resolveColorStateList(ThemeAttrs.divider)
            }
        }
    }

    override fun getView() = binding.eventMark

}
