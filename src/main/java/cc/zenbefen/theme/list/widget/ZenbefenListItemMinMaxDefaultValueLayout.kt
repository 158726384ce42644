package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.listitem2.MinMaxDefaultValueListItemDTO
import app.res3.ThemeAttrs
import app.ui.binding9.ThreeNumberInputBinding
import cc.zenbefen.theme.input.ZenbefenNumberInputLayout
import java.text.DecimalFormat

/**
 * The read-only min, max and default of a data stream: the three labelled inputs of the editable
 * range row (ZenbefenListItemNumberMinMaxDefaultValueInputLayout), kept disabled, showing the
 * values in the stream's decimal format.
 */
class ZenbefenListItemMinMaxDefaultValueLayout @JvmOverloads constructor(context: Context,
                                                                       attrs: AttributeSet? = null)
    : ZenbefenListItemLayout(context, attrs, ThemeAttrs.listItemStyle) {

    private lateinit var binding: ThreeNumberInputBinding

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = ThreeNumberInputBinding.inflate(LayoutInflater.from(context), this)
        binding.firstInputLayout.isEnabled = false
        binding.secondInputLayout.isEnabled = false
        binding.thirdInputLayout.isEnabled = false
    }

    /**
     * Shows each value through format; a missing DTO or value leaves its input empty.
     */
    fun bindValues(dto: MinMaxDefaultValueListItemDTO?, format: DecimalFormat) {
        show(binding.firstInputLayout, dto?.min, format)
        show(binding.secondInputLayout, dto?.max, format)
        show(binding.thirdInputLayout, dto?.defaultValue, format)
    }

    private fun show(input: ZenbefenNumberInputLayout, value: Double?, format: DecimalFormat) {
        // The input's digit filter passes any text into an empty field, so it is emptied first.
        input.editText.setTextValue("")
        input.editText.setTextValue(value?.let { format.format(it) } ?: "")
    }
}
