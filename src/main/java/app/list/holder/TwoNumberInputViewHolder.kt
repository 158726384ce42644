/*
 * Binds a row with two number inputs and reports each value through valueListener, keyed by the
 * Int tag that bindItem sets on that input. Both value callbacks are attached once in init and
 * read the tag and valueListener when they fire, so a rebind only updates tags and settings. Each
 * input gets the same setup: required, a label from a resource or a plain title, an optional
 * enforced range, decimal places from its format, and either a value with its unit suffix or the
 * suffix alone.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.TwoNumberInputItemBinding

class TwoNumberInputViewHolder(private val binding: TwoNumberInputItemBinding) : ListItemViewHolder(binding.root) {

    var valueListener: ((id: Any?, value: Double?) -> Unit)? = null

    init {
        // Reads the tag of the view passed to the callback and drops any value whose tag is not an
        // Int.
        binding.root.getNumberInput1().setOnValueChangedListener { editText, value ->
            val tag = editText.tag
            if (tag is Int) {
                valueListener?.invoke(tag, value)
            }
        }

        binding.root.getNumberInput1().editText.requestImmediateFinish(false)

        binding.root.getNumberInput2().setOnValueChangedListener { editText, value ->
            val tag = editText.tag
            if (tag is Int) {
                valueListener?.invoke(tag, value)
            }
        }

        binding.root.getNumberInput2().editText.requestImmediateFinish(false)
    }

    override fun clearListeners() {
        super.clearListeners()
        valueListener = null
        binding.root.getNumberInput1().clearFocus()
        binding.root.getNumberInput2().clearFocus()
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.TwoNumberInputListItem)
    }

    fun bindItem(item: ListItem.TwoNumberInputListItem) {
        val numberInput1 = binding.root.getNumberInput1()
        // The tag is the id reported with this input's values, while input2Id identifies the second
        // input.
        numberInput1.tag = item.input1Id
        numberInput1.setRequired(true)
        if (item.input1TitleResId != -1) {
            numberInput1.setLabel(item.input1TitleResId)
        } else {
            numberInput1.setLabel(item.input1Title)
        }

        val input1Min = item.input1Min
        val input1Max = item.input1Max
        // The range is enforced only when both bounds are set. If either is missing, it falls back
        // to an unenforced 0 to 100; for example, min 5 with a null max gives 0..100 without
        // enforcement.
        if (input1Min != null && input1Max != null) {
            numberInput1.setMinValue(input1Min)
            numberInput1.setMaxValue(input1Max)
            numberInput1.setMinMaxEnforced(true)
        } else {
            numberInput1.setMinValue(0.0)
            numberInput1.setMaxValue(100.0)
            numberInput1.setMinMaxEnforced(false)
        }
        // Zero digits after the point turns decimal input off; a format with 2 allows values such
        // as 1.25.
        numberInput1.setDecimalSupported(item.input1Format.digitsAfterZero > 0)
        numberInput1.setDigitsAfterZero(item.input1Format.digitsAfterZero)
        // setValue also takes the suffix, so the unit is shown on both paths.
        if (item.input1Value != null) {
            numberInput1.setValue(item.input1Value!!, item.input1Unit.suffix)
        } else {
            numberInput1.setSuffix(item.input1Unit.suffix)
        }

        // The second input repeats the first input's setup using its own fields.
        val numberInput2 = binding.root.getNumberInput2()
        numberInput2.tag = item.input2Id
        numberInput2.setRequired(true)
        if (item.input2TitleResId != -1) {
            numberInput2.setLabel(item.input2TitleResId)
        } else {
            numberInput2.setLabel(item.input2Title)
        }

        if (item.input2Min != null && item.input2Max != null) {
            numberInput2.setMinValue(item.input2Min)
            numberInput2.setMaxValue(item.input2Max)
            numberInput2.setMinMaxEnforced(true)
        } else {
            numberInput2.setMinValue(0.0)
            numberInput2.setMaxValue(100.0)
            numberInput2.setMinMaxEnforced(false)
        }
        numberInput2.setDecimalSupported(item.input2Format.digitsAfterZero > 0)
        numberInput2.setDigitsAfterZero(item.input2Format.digitsAfterZero)
        if (item.input2Value != null) {
            numberInput2.setValue(item.input2Value!!, item.input2Unit.suffix)
        } else {
            numberInput2.setSuffix(item.input2Unit.suffix)
        }
    }
}
