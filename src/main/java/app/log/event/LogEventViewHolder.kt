/*
 * Binds a log event into an info card: footer time, optional description, and a subtitle and mark
 * tint chosen by event type. ONLINE and OFFLINE fall back to string resources when the name is
 * empty and are tinted positive. WARNING and INACTIVE use warning, CRITICAL uses critical, and all
 * other types use divider. Every branch sets both the subtitle and the tint, so a reused holder
 * keeps nothing from its previous event.
 */
package app.log.event

import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import app.res3.ThemeAttrs
import app.resources5.DateTimeUtils
import app.resources5.RelativeDateFormatter
import app.resources5.ResourceIds
import app.ui.binding8.InfoCardBinding
import cc.zenbefen.model.core.device.EventType
import cc.zenbefen.model.core.device.LogEvent
import cc.zenbefen.theme.material.resolveColorStateList

class LogEventViewHolder(private val binding: InfoCardBinding) :
    RecyclerView.ViewHolder(binding.root), ViewProvider {

    fun bind(logEvent: LogEvent) {
        binding.footer.text = RelativeDateFormatter.formatDayAndTime(
            binding.footer.context,
            DateTimeUtils.toSystemZonedDateTime(logEvent.ts)
        )
        val eventType = logEvent.eventType
        binding.eventDescription.text = logEvent.description
        binding.eventDescription.isGone = logEvent.description.isNullOrEmpty()
        // Only ONLINE and OFFLINE have a fallback subtitle; every other type shows the name as is,
        // even when it is empty.
        when (eventType) {
            EventType.ONLINE -> {
                if (logEvent.name.isNullOrEmpty()) {
                    binding.subtitle.setText(ResourceIds.wentToOnline)
                } else {
                    binding.subtitle.text = logEvent.name
                }
                binding.eventMark.backgroundTintList =
                    binding.eventMark.resolveColorStateList(ThemeAttrs.positive)
            }
            EventType.OFFLINE -> {
                if (logEvent.name.isNullOrEmpty()) {
                    binding.subtitle.setText(ResourceIds.wentToOffline)
                } else {
                    binding.subtitle.text = logEvent.name
                }
                binding.eventMark.backgroundTintList =
                    binding.eventMark.resolveColorStateList(ThemeAttrs.positive)
            }
            EventType.WARNING -> {
                binding.subtitle.text = logEvent.name
                binding.eventMark.backgroundTintList =
                    binding.eventMark.resolveColorStateList(ThemeAttrs.warning)
            }
            EventType.CRITICAL -> {
                binding.subtitle.text = logEvent.name
                binding.eventMark.backgroundTintList =
                    binding.eventMark.resolveColorStateList(ThemeAttrs.critical)
            }
            // INFORMATION, CONTENT and any unlisted type all get the neutral divider tint.
            EventType.INFORMATION, EventType.CONTENT -> {
                binding.eventMark.backgroundTintList =
                    binding.eventMark.resolveColorStateList(ThemeAttrs.divider)
                binding.subtitle.text = logEvent.name
            }
            EventType.INACTIVE -> {
                binding.eventMark.backgroundTintList =
                    binding.eventMark.resolveColorStateList(ThemeAttrs.warning)
                binding.subtitle.text = logEvent.name
            }
            else -> {
                binding.eventMark.backgroundTintList =
                    binding.eventMark.resolveColorStateList(ThemeAttrs.divider)
                binding.subtitle.text = logEvent.name
            }
        }
    }

    override fun getView() = binding.eventMark

}
