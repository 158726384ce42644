/*
 * Binds a check-switch item and reports switch changes as a number instead of a boolean. The init
 * block installs one switch listener for the holder's whole life. It reads checkedValue and
 * uncheckedValue, which each bind overwrites from the item, and passes the chosen number to
 * onChangeListener, which callers set from outside. clearListeners nulls onChangeListener and the
 * root's onCheckedChangeListener, but the switch listener from init stays on the view.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemCheckSwitchBinding
import cc.zenbefen.theme.list.widget.ZenbefenListItemCheckSwitchLayout
import cc.zenbefen.theme.material.ZenbefenSwitch

class CheckSwitchViewHolder(val binding: ListItemCheckSwitchBinding) : ListItemViewHolder(binding.root) {

    /**
     * The defaults 1.0 and 0.0 apply only until the first bindCheckSwitch.
     */
    private var checkedValue: Double = 1.0
    var onChangeListener: ((ZenbefenListItemCheckSwitchLayout, Double) -> Unit)? = null
    private var uncheckedValue: Double = 0.0

    init {
        binding.root.onSwitchChangeListener =
            object : ZenbefenSwitch.OnCheckedChangeListener {
                override fun onCheckedChanged(button: ZenbefenSwitch, isChecked: Boolean) {
                    // Example: after binding an item with checkedValue 5 and uncheckedValue 0,
                    // switching on passes 5.0 and switching off passes 0.0.
                    onChangeListener?.invoke(binding.root, if (isChecked) checkedValue else uncheckedValue)
                }
            }
    }

    override fun clearListeners() {
        super.clearListeners()
        binding.root.onCheckedChangeListener = null
        onChangeListener = null
    }

    public override fun bindItem(item: ListItem) {
        bindCheckSwitch(item as ListItem.SwitchCheckListItem)
    }

    fun bindCheckSwitch(item: ListItem.SwitchCheckListItem) {
        with(binding.root) {
            setTitleMode(item.titleMode)
            if (item.titleResId != -1) {
                setTitle(item.titleResId)
            } else {
                setTitle(item.title)
            }
            setSubtitleMode(item.subtitleMode)
            if (item.subtitleResId != -1) {
                setSubtitle(item.subtitleResId)
            } else {
                setSubtitle(item.subtitle)
            }
            // The switch follows whether item.value equals checkedValue, while isChecked is set
            // separately from item.isChecked.
            binding.root.setSwitchChecked(item.value == item.checkedValue)
            isChecked = item.isChecked
        }
        // These stored numbers are what the switch listener from init reads on every later change.
        uncheckedValue = item.uncheckedValue.toDouble()
        checkedValue = item.checkedValue.toDouble()
    }
}
