/*
 * Binds a log event into a card showing its time, description and name, plus an optional action
 * button for content events. The action URL is stored in the button's tag, and the single click
 * listener reads that tag when clicked, so rebinding only has to update the tag and text. Each
 * bind sets or hides every optional view, because the holder is reused for different events.
 */
package app.log.event

import android.view.View
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.res3.ThemeAttrs
import app.resources5.DateTimeUtils
import app.resources5.RelativeDateFormatter
import app.ui.binding8.ConstraintCardBinding
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.model.core.device.ContentEvent
import cc.zenbefen.model.core.device.LogEvent
import cc.zenbefen.theme.material.resolveColorStateList

class ActionEventViewHolder(
    private val binding: ConstraintCardBinding
) : RecyclerView.ViewHolder(binding.root), ViewProvider {

    init {
        // Registered once per holder; the URL is read from the tag at click time, not at bind
        // time.
        binding.eventAction.setOnClickListener { openActionUrl(it) }
    }

    /**
     * Only a String tag opens the page, and the button's own text is passed as the title.
     */
    private fun openActionUrl(v: View) {
        val tag = v.tag
        if (tag is String) {
            val context = v.context
            WebViewActivity.openUrl(context, tag, (v as TextView).text.toString(), true)
        }
    }

    fun bind(logEvent: LogEvent) {
        val time = DateTimeUtils.toSystemZonedDateTime(logEvent.ts)
        binding.footer.text =
            RelativeDateFormatter.formatDayAndTime(binding.footer.context, time)
        binding.eventDescription.text = logEvent.description
        binding.eventDescription.isGone = logEvent.description.isNullOrEmpty()
        // The mark always gets the divider tint, whatever the event type.
        binding.eventMark.backgroundTintList =
            binding.eventMark.resolveColorStateList(ThemeAttrs.divider)
        binding.subtitle.text = logEvent.name
        if (logEvent is ContentEvent) {
            binding.eventSubtitle.text = logEvent.subtitle
            binding.eventSubtitle.isGone = logEvent.subtitle.isNullOrEmpty()
            // The button is shown only when both the title and the URL are non-empty. Otherwise it
            // is hidden, and its tag keeps whatever an earlier bind left.
            if (!logEvent.actionTitle.isNullOrEmpty() && !logEvent.actionUrl.isNullOrEmpty()) {
                binding.eventAction.tag = logEvent.actionUrl
                binding.eventAction.text = logEvent.actionTitle
                binding.eventAction.isVisible = true
            } else {
                binding.eventAction.isVisible = false
            }

        } else {
            // Non-content events hide both views, which an earlier bind of this reused holder may
            // have shown.
            binding.eventSubtitle.isGone = true
            binding.eventAction.isGone = true
        }
    }

    override fun getView() = binding.eventMark

}
