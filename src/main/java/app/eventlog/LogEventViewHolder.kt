/*
 * Binds one log event into a card: device icon and name, a relative day-and-time footer, an
 * optional description, a title chosen by event type, and fill and stroke colors taken from theme
 * attributes. A click on the card reports the holder's adapter position to whatever
 * ItemClickListener the adapter has set.
 */
package app.eventlog

import android.content.res.ColorStateList
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.color.MaterialColors
import app.res3.ThemeAttrs
import app.resources5.DateTimeUtils
import app.resources5.RelativeDateFormatter
import app.resources5.ResourceIds
import app.ui.binding8.CardBinding
import cc.zenbefen.model.core.device.EventType
import cc.zenbefen.model.core.device.LogEvent
import cc.zenbefen.theme.utils.ThemeIcons
import com.google.android.material.shape.MaterialShapeDrawable

class LogEventViewHolder(private val binding: CardBinding) :
    RecyclerView.ViewHolder(
        binding.root
    ),
    View.OnClickListener {

    companion object {
        /**
         * Maps an event type to a theme color attribute for the card fill; WARNING and INACTIVE
         * share one color and unlisted types use the default event color.
         */
        private fun fillColorAttr(type: EventType): Int {
            return when (type) {
                EventType.WARNING, EventType.INACTIVE -> ThemeAttrs.warningFillColor
                EventType.CRITICAL -> ThemeAttrs.criticalFillColor
                EventType.INFORMATION -> ThemeAttrs.informationFillColor
                else -> ThemeAttrs.defaultEventColor
            }
        }

        /**
         * Same grouping as fillColorAttr, for the card outline.
         */
        private fun strokeColorAttr(type: EventType): Int {
            return when (type) {
                EventType.WARNING, EventType.INACTIVE -> ThemeAttrs.warningStrokeColor
                EventType.CRITICAL -> ThemeAttrs.criticalStrokeColor
                EventType.INFORMATION -> ThemeAttrs.informationStrokeColor
                else -> ThemeAttrs.defaultEventColor
            }
        }
    }

    var listener: ItemClickListener? = null

    init {
        binding.root.setOnClickListener(this)
    }

    fun bind(logEvent: LogEvent) {
        // Falls back to the theme's default icon code when the event carries none.
        binding.primaryText.setStartIcon(logEvent.deviceIcon ?: ThemeIcons.getDefaultIcon().code)
        binding.primaryText.text = logEvent.deviceName
        val footerTextView = binding.footerText
        val zonedDateTime =
            DateTimeUtils.toSystemZonedDateTime(logEvent.ts)
        footerTextView.text =
            RelativeDateFormatter.formatDayAndTime(footerTextView.context, zonedDateTime)
        binding.eventDescription.text = logEvent.description
        // Hidden rather than left blank so an empty description takes no space.
        binding.eventDescription.visibility =
            if (logEvent.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        when (logEvent.eventType) {
            EventType.ONLINE -> {
                // Connection events always show a title, using a built-in string when the event
                // has no name of its own.
                if (logEvent.name.isNullOrEmpty()) {
                    binding.eventTitle.setText(ResourceIds.eventOnline)
                } else {
                    binding.eventTitle.text = logEvent.name
                }
                binding.eventTitle.visibility = View.VISIBLE
            }
            EventType.OFFLINE -> {
                if (logEvent.name.isNullOrEmpty()) {
                    binding.eventTitle.setText(ResourceIds.eventOffline)
                } else {
                    binding.eventTitle.text = logEvent.name
                }
                binding.eventTitle.visibility = View.VISIBLE
            }
            else -> {
                // Resolved events get the resolved label appended in parentheses, e.g. the name
                // Door gives "Door (label)", or just "(label)" without a name; unresolved events
                // show the bare name.
                binding.eventTitle.text = if (logEvent.isResolved) {
                    val resolvedString =
                        binding.eventTitle.resources.getString(ResourceIds.eventResolved)
                    if (logEvent.name.isNullOrEmpty()) {
                        "($resolvedString)"
                    } else {
                        "${logEvent.name} ($resolvedString)"
                    }
                } else {
                    logEvent.name
                }
                // Hidden when the resulting title is empty, which here only happens for an
                // unresolved event without a name.
                binding.eventTitle.visibility =
                    if (binding.eventTitle.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
        val background = binding.root.background
        // Colors are applied only when the root background is a MaterialShapeDrawable; any other
        // background keeps its current colors.
        if (background != null && background is MaterialShapeDrawable) {
            val drawable = background
            drawable.fillColor =
                ColorStateList.valueOf(
                    MaterialColors.getColor(
                        binding.root,
                        fillColorAttr(logEvent.eventType)
                    )
                )
            drawable.strokeColor = ColorStateList.valueOf(
                MaterialColors.getColor(
                    binding.root,
                    strokeColorAttr(logEvent.eventType)
                )
            )
        }
    }

    override fun onClick(view: View) {
        // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) while the holder is not bound,
        // so the listener has to ignore negative positions.
        listener?.onItemClick(bindingAdapterPosition)
    }
}
