/*
 * Row holder for plain automations, with an on/off switch and a line of run times. It registers
 * itself as the switch's checked-change listener, mirrors the state on the secondary icon and
 * forwards each change to toggleListener, which the adapter sets on attach. bindSwitch first fills
 * the base fields into the icon, captionView and subtitleView, then writes the next and last run
 * times into titleView.
 */
package automation

import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.automation.AutomationListEntry
import cc.zenbefen.theme.material.ZenbefenSwitch
import cc.zenbefen.theme.utils.TouchDelegateExpander
import java.time.ZoneId
import app.resources5.DateTimeUtils
import app.resources5.RelativeDateFormatter
import app.resources5.ResourceIds
import app.binding4.SwitchRowBinding
import app.util2.DeviceUtils

class SwitchViewHolder(
    private val binding: SwitchRowBinding,
) : BaseViewHolder(
    binding.iconView,
    binding.captionView,
    binding.subtitleView,
    binding.root
), ZenbefenSwitch.OnCheckedChangeListener {

    /**
     * Null while the row is detached; changes then still update the secondary icon but reach
     * nothing else.
     */
    var toggleListener: ZenbefenSwitch.OnCheckedChangeListener? = null

    init {
        // The layout-change listener receives the switch, the row and 12 dp converted to pixels
        // for the current display.
        itemView.addOnLayoutChangeListener(
            TouchDelegateExpander(
                binding.switchView,
                itemView,
                DeviceUtils.dpToPxInt(12f, itemView.context)
            )
        )
    }

    fun bindSwitch(automation: AutomationListEntry, serverData: ServerData, enabled: Boolean) {
        bindAutomation(automation, serverData)
        val switchView = binding.switchView
        // isChecked is set before this holder is registered again, so restoring a recycled row's
        // state does not flow through toggleListener into the adapter and change the stored entry.
        switchView.clearOnCheckedChangeListener()
        switchView.isChecked = automation.isActive
        switchView.setOnCheckedChangeListener(this)
        switchView.isEnabled = enabled
        switchView.alpha = if (enabled) 1.0f else 0.5f
        binding.secondaryIconView.isEnabled = automation.isActive

        // Example: with both times present, the text is the next-run line, a newline, then the
        // last-run line. With only one time, it is that line alone, and with neither it is the
        // neverTriggered string.
        val builder = StringBuilder()
        if (automation.nextTriggeredAt != null) {
            val context = itemView.context
            val st = DateTimeUtils.toSystemLocalDateTime(automation.nextTriggeredAt)
            val zoneId = ZoneId.systemDefault()
            val relResult = RelativeDateFormatter.formatWithTemplate(
                context,
                ResourceIds.nextRunTemplate,
                st,
                zoneId
            )
            builder.append(relResult)
        }
        if (automation.lastTriggeredAt != null) {
            if (builder.isNotEmpty()) {
                builder.append('\n')
            }
            val context = itemView.context
            val st = DateTimeUtils.toSystemLocalDateTime(automation.lastTriggeredAt)
            val zoneId = ZoneId.systemDefault()
            val relResult = RelativeDateFormatter.formatWithTemplate(
                context,
                ResourceIds.lastRunTemplate,
                st,
                zoneId
            )
            builder.append(relResult)
        } else if (builder.isEmpty()) {
            builder.append(itemView.context.resources.getString(ResourceIds.neverTriggered))
        }
        binding.titleView.text = builder.toString()
    }

    override fun onCheckedChanged(button: ZenbefenSwitch, isChecked: Boolean) {
        binding.secondaryIconView.isEnabled = isChecked
        toggleListener?.onCheckedChanged(button, isChecked)
    }
}
