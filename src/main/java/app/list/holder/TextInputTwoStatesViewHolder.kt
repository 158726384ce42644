/*
 * Binds a TwoStatesTextInputListItem to a row with a label, a label icon and two text inputs. Each
 * input gets its own label, hint, text and id tag, with validation mode 0 and not required.
 * Validation listeners are attached once in init. Each forwards to its own nullable callback only
 * when that input is visible and tagged with an Int, so clearListeners can null the callbacks
 * while the listeners stay in place.
 */
package app.list.holder

import android.view.View
import app.listitem.ListItem
import app.ui.binding9.TextInputTwoStatesItemBinding
import app.util2.StringUtils

class TextInputTwoStatesViewHolder(val binding: TextInputTwoStatesItemBinding) : ListItemViewHolder(binding.root) {
    /**
     * Receives textInput1's Int tag, text and validation error; textInput2Callback does the same
     * for the second input.
     */
    var textInput1Callback: ((id: Any, value: String, validationError: String?) -> Unit)? = null
    var textInput2Callback: ((id: Any, value: String, validationError: String?) -> Unit)? = null

    override fun clearListeners() {
        super.clearListeners()
        textInput1Callback = null
        textInput2Callback = null
    }

    override fun bindItem(item: ListItem) {
        bindTextInputs(item as ListItem.TwoStatesTextInputListItem)
    }

    fun bindTextInputs(item: ListItem.TwoStatesTextInputListItem) {
        if (item.labelResId != -1) {
            binding.root.setLabel(item.labelResId)
        } else {
            binding.root.setLabel(item.label)
        }
        binding.root.setLabelIconColor(item.labelIconColor)
        if (item.labelIconResId != -1) {
            binding.root.setLabelIcon(binding.root.resources.getString(item.labelIconResId))
        } else {
            // With no string resource, the icon text comes from labelIcon after passing it through
            // StringUtils.unescapeHexChar.
            binding.root.setLabelIcon(StringUtils.unescapeHexChar(item.labelIcon))
        }

        val ti = binding.root.textInput1
        if (item.firstLabelResId != -1) {
            ti.setLabel(item.firstLabelResId)
        } else {
            ti.setLabel(item.firstLabel)
        }
        // With no hint resource the hint is set to null, rather than to a literal field.
        if (item.firstHintResId != -1) {
            ti.setHint(item.firstHintResId)
        } else {
            ti.setHint(null)
        }
        ti.setValidationMode(0)
        ti.setRequired(false)
        ti.setText(item.firstText)
        // The tag is firstId, which the init listener forwards only when it is an Int.
        ti.setTag(item.firstId)

        val ti2 = binding.root.textInput2
        if (item.secondLabelResId != -1) {
            ti2.setLabel(item.secondLabelResId)
        } else {
            ti2.setLabel(item.secondLabel)
        }
        if (item.secondHintResId != -1) {
            ti2.setHint(item.secondHintResId)
        } else {
            ti2.setHint(null)
        }
        ti2.setValidationMode(0)
        ti2.setRequired(false)
        ti2.setText(item.secondText)
        ti2.setTag(item.secondId)
    }

    /**
     * Registered once per holder. The lambdas read the callback fields at call time, so rebinding
     * with new callbacks needs no re-registration.
     */
    init {
        binding.root.textInput1.setOnTextValidationChanged { value, validationError ->
            if (binding.root.textInput1.visibility == View.VISIBLE) {
                val tag = binding.root.textInput1.tag
                if (tag is Int) {
                    textInput1Callback?.invoke(tag, value, validationError)
                }
            }
        }

        binding.root.textInput2.setOnTextValidationChanged { value, validationError ->
            if (binding.root.textInput2.visibility == View.VISIBLE) {
                val tag = binding.root.textInput2.tag
                if (tag is Int) {
                    textInput2Callback?.invoke(tag, value, validationError)
                }
            }
        }
    }
}
