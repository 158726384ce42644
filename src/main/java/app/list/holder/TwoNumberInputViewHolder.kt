package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.TwoNumberInputItemBinding

/**
 * Two numeric inputs share one valueListener, and each input's Int tag tells the caller which
 * value changed.
 */
class TwoNumberInputViewHolder(private val binding: TwoNumberInputItemBinding) : ListItemViewHolder(binding.rootView) {

    var valueListener: ((id: Any?, value: Double?) -> Unit)? = null

    init {
        binding.rootView.numberInput1.setOnValueChangedListener { editText, value ->
            val tag = editText.tag
            if (tag is Int) {
                valueListener?.invoke(tag, value)
            }
        }

        binding.rootView.numberInput1.editText.requestImmediateFinish(false)

        binding.rootView.numberInput2.setOnValueChangedListener { editText, value ->
            val tag = editText.tag
            if (tag is Int) {
                valueListener?.invoke(tag, value)
            }
        }

        binding.rootView.numberInput2.editText.requestImmediateFinish(false)
    }

    override fun clearListeners() {
        super.clearListeners()
        valueListener = null
        // Focus is cleared on recycle so neither input stays focused when the holder is reused for
        // another item.
        binding.rootView.numberInput1.clearFocus()
        binding.rootView.numberInput2.clearFocus()
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.TwoNumberInputListItem)
    }

    fun bindItem(item: ListItem.TwoNumberInputListItem) {
        val numberInput1 = binding.rootView.numberInput1
        // The tag is the id reported with this input's values, while linkify identifies the second
        // input.
        numberInput1.tag = item.emptyErrorStyle
        numberInput1.isRequired = true
        if (item.index != -1) {
            numberInput1.setLabel(item.index)
        } else {
            numberInput1.setLabel(item.emptyTitleResId)
        }

        // Bounds are enforced only when both are present. Otherwise the range is 0 to 100 and is
        // not enforced.
        if (item.labelIcon != null && item.label != null) {
            numberInput1.setMinValue(item.labelIcon)
            numberInput1.setMaxValue(item.label)
            numberInput1.setMinMaxEnforced(true)
        } else {
            numberInput1.setMinValue(0.0)
            numberInput1.setMaxValue(100.0)
            numberInput1.setMinMaxEnforced(false)
        }
        // Decimals are allowed only for a positive digit count: 0 gives integers only, while 2
        // allows values like 1.25.
        numberInput1.isDecimalSupported = item.checked.digitsAfterZero > 0
        numberInput1.setDigitsAfterZero(item.checked.digitsAfterZero)
        // With no initial value, only the suffix is applied.
        if (item.labelIconResId != null) {
            numberInput1.setValue(item.labelIconResId, item.labelIconColor.suffix)
        } else {
            numberInput1.setSuffix(item.labelIconColor.suffix)
        }

        val numberInput2 = binding.rootView.numberInput2
        numberInput2.tag = item.linkify
        numberInput2.isRequired = true
        if (item.state != -1) {
            numberInput2.setLabel(item.state)
        } else {
            numberInput2.setLabel(item.linksClickable)
        }

        // This uses the same both-or-nothing rule for bounds as the first input.
        if (item.stateResId != null && item.stateMode != null) {
            numberInput2.setMinValue(item.stateResId)
            numberInput2.setMaxValue(item.stateMode)
            numberInput2.setMinMaxEnforced(true)
        } else {
            numberInput2.setMinValue(0.0)
            numberInput2.setMaxValue(100.0)
            numberInput2.setMinMaxEnforced(false)
        }
        numberInput2.isDecimalSupported = item.labelResId.digitsAfterZero > 0
        numberInput2.setDigitsAfterZero(item.labelResId.digitsAfterZero)
        if (item.subtitleMode != null) {
            numberInput2.setValue(item.subtitleMode, item.subtitle.suffix)
        } else {
            numberInput2.setSuffix(item.subtitle.suffix)
        }
    }
}
